/*
 * Builds and drives the map screen's widgets for a SesameMapActivity, which becomes the click
 * listener of every control looked up here. The zoom, location and map controls are always found.
 * The search bar, history row, range arrays and carpool result card are set up only for a
 * MainActivity parent that is not a CarPoolActivity; otherwise those fields stay null. The
 * point-selection view and the result card live in static fields shared by all instances, so the
 * static show and hide methods work without an instance. showPointView must place the point view
 * before showPointInfo runs, and the card filled by showCarPoolResult appears on the map once
 * attachResultView has added it.
 */
package cn.com.talreria.carpool.map;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.activity.CarPoolActivity;
import cn.com.talreria.carpool.activity.MainActivity;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.RoutePoint;
import cn.com.talreria.carpool.bean.UserInfo;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MapView.LayoutParams;

import java.text.SimpleDateFormat;

public final class CarPoolMapPanel {

	public FrameLayout contentFrame;
	public LinearLayout toolBar;
	public Button zoomInButton, zoomOutButton, locationButton;
	public MapView mapView;

	public LinearLayout hasCarLayout, historyLayout;
	public Button passengerButton, driverButton;
	public TextView timeText;
	public Button timeArrowButton;
	public TextView distanceText;
	public Button distanceArrowButton, searchButton;
	public TextView historyText;
	public Button historyArrowButton;

	public String[] timeRangeNames;
	public String[] timeRangeValues;
	public String[] distanceRangeNames;
	public String[] distanceRangeValues;

	public LinearLayout resultContentLayout;
	/**
	 * These are static so the static showCarPoolResult can fill them. Each construction under a
	 * MainActivity parent replaces them with the widgets of a newly inflated result card.
	 */
	private static ImageView userImage;
	private static TextView infoLine1, infoLine2, infoLine3;
	private static Button dialPhoneButton, chatButton, carpoolButton,
			resultArrowButton;

	/**
	 * Set by showCarPoolResult to the trip on display. It keeps that value after the card is
	 * hidden.
	 */
	public static CarPoolTrip selectedCarPool;

	/**
	 * Created once, on the first showPointView call, then reused for every later call.
	 */
	private static ProgressBar progressBar;
	private static TextView addressText;
	private static Button okButton;

	private Context context;

	/**
	 * resultView is re-inflated by each qualifying constructor call, while pointView is inflated
	 * only once and then moved between containers.
	 */
	private static View resultView, pointView;

	/**
	 * The parent is both the view source and the click listener, so every click here is routed to
	 * the parent's onClick.
	 */
	public CarPoolMapPanel(SesameMapActivity parent) {
		this.context = parent;
		contentFrame = (FrameLayout) parent.findViewById(R.id.map_flytContent);
		toolBar = (LinearLayout) parent.findViewById(R.id.map_llytToolBar);
		zoomInButton = (Button) parent.findViewById(R.id.map_btnZoomIn);
		zoomInButton.setOnClickListener(parent);
		zoomOutButton = (Button) parent.findViewById(R.id.map_btnZoomOut);
		zoomOutButton.setOnClickListener(parent);
		locationButton = (Button) parent.findViewById(R.id.map_btnLocation);
		locationButton.setOnClickListener(parent);
		mapView = (MapView) parent.findViewById(R.id.map_mapView);

		// When this is false, the search, history and result fields stay null. setSearchMode,
		// attachResultView and showCarPoolResult must then not be called.
		if (!(parent.getParent() instanceof CarPoolActivity)
				&& parent.getParent() instanceof MainActivity) {
			hasCarLayout = (LinearLayout) parent
					.findViewById(R.id.map_llytHasCar);
			historyLayout = (LinearLayout) parent
					.findViewById(R.id.map_llytHistory);
			passengerButton = (Button) parent.findViewById(R.id.map_btnPassenger);
			driverButton = (Button) parent.findViewById(R.id.map_btnDriver);
			timeText = (TextView) parent.findViewById(R.id.map_tvTime);
			timeArrowButton = (Button) parent.findViewById(R.id.map_tvTime_arrow);
			distanceText = (TextView) parent.findViewById(R.id.map_tvDistance);
			distanceArrowButton = (Button) parent
					.findViewById(R.id.map_tvDistance_arrow);
			searchButton = (Button) parent.findViewById(R.id.map_btnSearchCarPool);

			historyText = (TextView) parent.findViewById(R.id.map_tvHistory);
			historyArrowButton = (Button) parent
					.findViewById(R.id.map_tvHistory_arrow);
			passengerButton.setOnClickListener(parent);
			driverButton.setOnClickListener(parent);
			timeText.setOnClickListener(parent);
			timeArrowButton.setOnClickListener(parent);
			distanceText.setOnClickListener(parent);
			distanceArrowButton.setOnClickListener(parent);
			searchButton.setOnClickListener(parent);
			historyText.setOnClickListener(parent);
			historyArrowButton.setOnClickListener(parent);

			// Names and values are read in pairs by the same index in TimeRangeClickListener and
			// DistanceRangeClickListener, so each pair of arrays must match in length and order.
			timeRangeNames = context.getResources().getStringArray(
					R.array.carpool_search_time_range);
			timeRangeValues = context.getResources().getStringArray(
					R.array.carpool_search_time_range_value);
			distanceRangeNames = context.getResources().getStringArray(
					R.array.carpool_search_distance_range);
			distanceRangeValues = context.getResources().getStringArray(
					R.array.carpool_search_distance_range_value);

			// Inflated with no root, so the card has no parent until attachResultView adds it to
			// the map.
			resultView = parent.getLayoutInflater().inflate(
					R.layout.carpool_result_select, null);
			resultContentLayout = (LinearLayout) resultView
					.findViewById(R.id.carpool_result_select_llytContent);
			userImage = (ImageView) resultView
					.findViewById(R.id.carpool_result_select_imgvUser);
			infoLine1 = (TextView) resultView
					.findViewById(R.id.carpool_result_select_tvInfo1);
			infoLine2 = (TextView) resultView
					.findViewById(R.id.carpool_result_select_tvInfo2);
			infoLine3 = (TextView) resultView
					.findViewById(R.id.carpool_result_select_tvInfo3);
			dialPhoneButton = (Button) resultView
					.findViewById(R.id.carpool_result_select_btnDailPhone);
			chatButton = (Button) resultView
					.findViewById(R.id.carpool_result_select_btnToChat);
			carpoolButton = (Button) resultView
					.findViewById(R.id.carpool_result_select_btnCarpool);
			resultArrowButton = (Button) resultView
					.findViewById(R.id.carpool_result_select_btnArrow);

			userImage.setOnClickListener(parent);
			dialPhoneButton.setOnClickListener(parent);
			chatButton.setOnClickListener(parent);
			carpoolButton.setOnClickListener(parent);
			resultArrowButton.setOnClickListener(parent);
			resultContentLayout.setOnClickListener(parent);

			// The tag lets attachResultView find whichever result card is currently inside the
			// map.
			resultView.setTag("resultView");
			resultView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call flips the toolbar's visibility with a slide animation and swaps the arrow's
	 * drawable to match: down when hidden, up when shown.
	 */
	public final void toggleToolBar(View arrowButton) {
		if (toolBar.getVisibility() == View.VISIBLE) {
			toolBar.setAnimation(AnimationUtils.loadAnimation(this.context,
					R.anim.slide_out_top));
			toolBar.setVisibility(View.GONE);
			arrowButton.setBackgroundResource(R.drawable.btn_arrow_down);
		} else {
			toolBar.setAnimation(AnimationUtils.loadAnimation(this.context,
					R.anim.slide_in_top));
			toolBar.setVisibility(View.VISIBLE);
			arrowButton.setBackgroundResource(R.drawable.btn_arrow_up);
		}
	}

	/**
	 * Only mode 0 shows the has-car and history rows with the around-search button; any other
	 * value hides them and uses the big search button.
	 */
	public final void setSearchMode(int searchMode) {
		if (searchMode == 0) {
			hasCarLayout.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.VISIBLE);
			searchButton.setBackgroundResource(R.drawable.btn_search_around);
		} else {
			hasCarLayout.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
			searchButton.setBackgroundResource(R.drawable.btn_search_big);
		}
	}

	/**
	 * Later calls detach the view from its current parent and rebind both listeners, so only the
	 * most recent caller's listener receives clicks. The view keeps whatever visibility it had,
	 * and it starts hidden until showPointInfo.
	 */
	public static void showPointView(Activity activity,
			ViewGroup container, final View.OnClickListener listener) {
		if (pointView == null) {
			pointView = activity.getLayoutInflater().inflate(
					R.layout.point_select, null);
			progressBar = (ProgressBar) pointView
					.findViewById(R.id.point_select_ProgressBar);
			addressText = (TextView) pointView
					.findViewById(R.id.point_select_tvAddress);
			okButton = (Button) pointView
					.findViewById(R.id.point_select_btnOK);
			okButton.setOnClickListener(listener);
			addressText.setOnClickListener(listener);
			pointView.setTag("pointView");
			// The view is added hidden; showPointInfo is what makes it visible.
			pointView.setVisibility(View.GONE);
		} else {
			((ViewGroup) pointView.getParent()).removeView(pointView);
			okButton.setOnClickListener(listener);
			addressText.setOnClickListener(listener);
		}
		container.addView(pointView);
	}

	public static boolean isPointViewShowing() {
		return pointView != null && pointView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Requires a prior showPointView call, since the widgets it uses are created there.
	 */
	public static void showPointInfo(RoutePoint routePoint,
			boolean waiting) {
		// The waiting path does not read routePoint, so a point whose address is still being
		// looked up can be passed.
		if (waiting) {
			progressBar.setVisibility(View.VISIBLE);
			addressText.setText("请稍候...");
		} else {
			progressBar.setVisibility(View.GONE);
			addressText.setText(routePoint.getAddress());
		}
		// Setting the selected state on both paths lets a marquee-style TextView scroll a long
		// address.
		addressText.setSelected(true);
		pointView.setVisibility(View.VISIBLE);
	}

	public static void showCarPoolResult(CarPoolTrip carPoolTrip) {
		// Requires the result widgets from a MainActivity-hosted constructor, and a trip with a
		// user, a route and a start point.
		selectedCarPool = carPoolTrip;
		UserInfo userInfo = carPoolTrip.user;
		infoLine1.setText(userInfo.getName() + "  " + userInfo.getGenderLabel()
				+ "  信用(" + userInfo.score + ")");

		// The destination is the part after "-" or "至" in the route text
		String endAddress = "";
		// For the route "Xizhimen-Airport", idx is 8 and endAddress becomes "Airport". Only the
		// first "-" counts, so "A-B-C" gives "B-C".
		String fullAddress = carPoolTrip.getRoute().getName();
		if (fullAddress != null && !"".equals(fullAddress)) {
			int idx = fullAddress.indexOf("-");
			// idx must be above 0, so a separator at the very start, or no separator at all,
			// leaves endAddress empty.
			if (idx > 0) {
				endAddress = fullAddress.substring(idx + 1);
			} else {
				idx = fullAddress.indexOf("至");
				if (idx > 0) {
					endAddress = fullAddress.substring(idx + 1);
				}
			}
		}
		
		infoLine2.setText(new StringBuilder("终点：").append(endAddress)
				.toString());
		// Only the hour and minute of the leave time are shown, with no date.
		String leaveTime = new SimpleDateFormat("HH点mm分").format(carPoolTrip
				.getLeaveTime());
		infoLine3.setText("时间：" + leaveTime);

		resultView.setVisibility(View.VISIBLE);
		// The card is anchored to the trip's start point on the map and aligned by its bottom
		// centre. It takes effect once the card sits inside the map.
		resultView.setLayoutParams(new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, carPoolTrip
				.getStartPoint().toGeoPoint(), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL));
	}

	/**
	 * Returns true only when a visible point view was actually hidden. It returns false if the
	 * view was never created or is already hidden.
	 */
	public static boolean hidePointView() {
		if (pointView != null && pointView.getVisibility() == View.VISIBLE) {
			pointView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Same contract as hidePointView: true only when a visible card was hidden.
	 */
	public static boolean hideCarPoolResult() {
		if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
			resultView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Puts the current result card into the map at most once and keeps it above the map's other
	 * children.
	 */
	public final void attachResultView() {
		View view = mapView.findViewWithTag("resultView");
		if (view != null) {
			// A tagged child with a different id is removed; one with the same id counts as
			// already attached, and the method stops there.
			if (view.getId() != resultView.getId()) {
				mapView.removeView(view);
			} else {
				return;
			}
		}
		// A view may have only one parent, so the card is first taken out of any MapView that
		// still holds it before being added.
		if (resultView.getParent() != null
				&& resultView.getParent() instanceof MapView) {
			((MapView) resultView.getParent()).removeView(resultView);
		}
		mapView.addView(resultView);
		// Brought to the front so the card draws over the map's overlays and other children.
		mapView.bringChildToFront(resultView);
	}

}
