/*
 * Adapter that turns the activity's list of carpool trips into list rows, showing each trip's
 * avatar, user name, gender, score, distance, shared-friend count and leave time. It reads results
 * and avatarBitmaps from the activity on every call, and looks up both lists at the same position.
 * Each filled row wires its avatar, more button and content area to one ResultItemClickListener,
 * which opens that trip's detail.
 */
package cn.com.talreria.carpool.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RideUtils;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.UserInfo;

/**
 * getCount, getItem and getView read activity.results on every call rather than the list given
 * to the superclass, so replacing that field is picked up here.
 */
public final class CarPoolResultAdapter extends ArrayAdapter {

	public CarPoolResultAdapter(CarPoolResultListActivity activity, Context context) {
		super(context, 0, activity.results);
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return activity.results.size();
	}

	@Override
	public final Object getItem(int i) {
		return (CarPoolTrip) activity.results.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		// A new row is inflated on every call and the passed-in view is not reused, so no text or
		// visibility carries over from an earlier row.
		View itemView = inflater.inflate(R.layout.carpool_result_list_item, null);
		ImageView userImage = (ImageView) itemView.findViewById(R.id.carpool_result_list_item_imgvUser);
		LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.carpool_relust_list_item_llytContent);
		TextView userNameText = (TextView) itemView.findViewById(R.id.carpool_relust_list_item_tvUserName);
		TextView genderText = (TextView) itemView.findViewById(R.id.carpool_relust_list_item_tvGender);
		TextView honorText = (TextView) itemView.findViewById(R.id.carpool_relust_list_item_tvHonor);
		TextView distanceText = (TextView) itemView.findViewById(R.id.carpool_relust_list_item_tvDistance);
		TextView coFriendText = (TextView) itemView.findViewById(R.id.carpool_relust_list_item_tvCoFriend);
		TextView coFriendTitleText = (TextView) itemView.findViewById(R.id.carpool_relust_list_item_tvCoFriendtitle);
		TextView timeText = (TextView) itemView.findViewById(R.id.carpool_relust_list_item_tvTime);
		Button moreButton = (Button) itemView.findViewById(R.id.carpool_relust_list_item_btnMore);
		// TextView only runs a marquee while it is selected, so selecting these lets long text
		// scroll if the layout enables it.
		distanceText.setSelected(true);
		coFriendText.setSelected(true);
		userNameText.setSelected(true);
		honorText.setSelected(true);
		// A null entry gets the bare inflated row, with no text set and no click listeners.
		if (activity.results.get(i) != null) {
			CarPoolTrip carpooltrip = (CarPoolTrip) activity.results.get(i);
			UserInfo userinfo = carpooltrip.user;
			// The bitmap at the same position is shown only when the status is ok, in any letter
			// case, and that bitmap exists; otherwise the layout's image stays.
			if ("ok".equalsIgnoreCase(userinfo.status))
				if (activity.avatarBitmaps.get(i) != null)
					userImage.setImageBitmap((Bitmap) activity.avatarBitmaps.get(i));
			userNameText.setText(userinfo.getName());
			genderText.setText(userinfo.getGenderLabel());
			// The int is turned into text first, because TextView.setText(int) would treat it as a
			// string resource id.
			honorText.setText((new StringBuilder()).append("").append(userinfo.score).toString());
			// A double prints with a decimal point, so a distance of 350 shows as 350.0 between
			// the prefix and the unit.
			distanceText.setText((new StringBuilder()).append("距离：").append(carpooltrip.distance).append("米").toString());
			// A zero or negative count hides both the count and its title.
			if (userinfo.coFriendCount <= 0) {
				coFriendTitleText.setVisibility(View.GONE);
				coFriendText.setVisibility(View.GONE);
			} else {
				coFriendText.setText((new StringBuilder()).append(userinfo.coFriendCount).toString());
				coFriendText.setVisibility(View.VISIBLE);
				coFriendTitleText.setVisibility(View.VISIBLE);
			}
			timeText.setText((new StringBuilder()).append("出发：").append(RideUtils.getDisplayTime(carpooltrip)).toString());
			// One listener holding position i is shared by all three clickable areas of the row.
			ResultItemClickListener resultitemclicklistener = new ResultItemClickListener(this, i);
			userImage.setOnClickListener(resultitemclicklistener);
			moreButton.setOnClickListener(resultitemclicklistener);
			contentLayout.setOnClickListener(resultitemclicklistener);
		}
		return itemView;
	}

	private LayoutInflater inflater;
	/**
	 * Package-visible so ResultItemClickListener can reach the activity and its results.
	 */
	final CarPoolResultListActivity activity;
}
