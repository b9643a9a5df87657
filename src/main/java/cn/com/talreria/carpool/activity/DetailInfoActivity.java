/*
 * Shows the detail of one trip passed in the "carPool" intent extra and offers ways to contact its
 * owner. onCreate fills the distance, time and contact views from the extra. It then makes two
 * blocking requests in order: loadRoute fetches the trip by route id for its points and note, and
 * loadUserInfo fetches the owner's profile XML and parses it with DOM. The fields routeId, userId,
 * role, remark and contact are set once in onCreate. The call, talk and message handlers read them
 * later. btnInfoClick hands them on to NewsDialogActivity as a NewsMessage.
 */
package cn.com.talreria.carpool.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.CarPoolXmlParser;
import cn.com.talreria.carpool.HeadImageLoader;
import cn.com.talreria.carpool.ParseUtils;
import cn.com.talreria.carpool.PhoneValidator;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RideUtils;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.NewsMessage;
import cn.com.talreria.carpool.bean.Route;
import cn.com.talreria.carpool.bean.RoutePoint;
import cn.com.talreria.carpool.bean.UserInfo;

import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DetailInfoActivity extends TitleBarActivity {
	/** 名字 */
	TextView nameView;
	/** 积分详情 */
	TextView totalView;
	/** 共同好友数量 */
	TextView commonCountView;
	/** 共同好友名字 */
	TextView commonView;
	/** 头像 */
	ImageView userImage;
	/** 距离 */
	TextView distanceView;
	/** 出发 */
	TextView startView;
	/** 途经点 */
	TextView byView;
	/** 目的地 */
	TextView endView;
	/** 时间 */
	TextView timeView;
	/** 性别 */
	TextView sexView;
	/** 电话 */
	Button callButton;
	/** 备注 */
	TextView markView;
	/** 共同好友数量标题(如果共同好友为0不显示) */
	TextView commonCountTitleView;
	/** 途经点布局 */
	View passByLayout;
	/** 备注布局 */
	View markLayout;
	View distanceLayout;
	/** 车票信息 */
	CarPoolTrip carPool;
	/** 附近出行/个人出行 */
	boolean nearBy;

	/**
	 * These defaults remain when the intent has no "carPool" extra; the two loads then still run
	 * with id "0".
	 */
	String routeId = "0";
	String userId = "0";
	String role = "1";
	String remark = "0";
	String contact = "";

	/**
	 * onCreate
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailinfoactivity);
		// 获取控件
		passByLayout = findViewById(R.id.detail_llytPassBy);
		distanceLayout = findViewById(R.id.detail_llytDistance);
		markLayout = findViewById(R.id.detail_llytMark);
		nameView = (TextView) findViewById(R.id.tvName);
		totalView = (TextView) findViewById(R.id.tvTotal);
		commonCountView = (TextView) findViewById(R.id.tvCommomCount);
		commonView = (TextView) findViewById(R.id.tvCommom);
		userImage = (ImageView) findViewById(R.id.imgvUser);
		distanceView = (TextView) findViewById(R.id.tvDistance);
		startView = (TextView) findViewById(R.id.tvStart);
		byView = (TextView) findViewById(R.id.tvBy);
		endView = (TextView) findViewById(R.id.tvEnd);
		timeView = (TextView) findViewById(R.id.tvTime);
		sexView = (TextView) findViewById(R.id.tvSex);
		callButton = (Button) findViewById(R.id.detail_btnCall);
		markView = (TextView) findViewById(R.id.tvMark);
		commonCountTitleView = (TextView) findViewById(R.id.tvCommomCountTitle);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("carPool")) {
				nearBy = intent.getBooleanExtra("isNearByCarPool", false);
				carPool = (CarPoolTrip) intent.getSerializableExtra("carPool");
				Route route = carPool.getRoute();
				routeId = route.getId() + "";
				UserInfo userInfo = carPool.user;
				userId = userInfo.getId() + "";
				distanceView.setText(carPool.distance + "米");
				timeView.setText(RideUtils.getDisplayTime(carPool));
				remark = carPool.getRemark();
				contact = RideUtils.getContact(carPool);
				// The call button is shown only when the contact passes PhoneValidator.
				if (PhoneValidator.isValid(RideUtils
						.getContact(carPool))) {
					callButton.setVisibility(View.VISIBLE);
				} else {
					callButton.setVisibility(View.GONE);
				}
				// Any pool type other than "master" becomes role "2"; btnInfoClick sends the role
				// as tradeType.
				if (carPool.getPoolType().equals("master")) {
					role = "1";
				} else {
					role = "2";
				}
			}
		}
		// Both loads run synchronously on this thread, so the screen appears only after both
		// requests return.
		loadRoute(routeId);
		loadUserInfo(userId);
	}

	/** 取消 */
	public void dialog_btnReturnonClick(View view) {
		finish();
	}

	/**
	 * 按钮监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes and consumes the key. Search returns false without reaching the
		// superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 拨打电话 */
	public void btnCallClick(View view) {
		// The number is dialed whenever contact is non-empty. An empty contact instead opens a
		// dialog offering to send an in-app message.
		if (!"".equals(contact))
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ contact)));
		else
			new AlertDialog.Builder(this).setTitle("")
					.setMessage("对方没有留联系电话，是否给对方发站内消息？").setIcon(R.drawable.icon)
					.setPositiveButton("是", new TalkButtonClickListener(this))
					.setNegativeButton("否", new NoOpClickListener(this))
					.create().show();

	}
	
	/**
	 * 发送信息给对方
	 * 
	 * @param view
	 */
	public void btnTalkClick(View view) {
		// The dialog opens only when requireLogin returns false. The text box is prefilled with
		// the share message built from this trip.
		if (!SesameApp.requireLogin()) {
			String shareMessage = RideUtils.buildShareMessage(carPool);
			String recipientId = userId + "";
			LayoutInflater inflater = LayoutInflater.from(this);
			final View layout = inflater.inflate(R.layout.send_msg, null,
					false);
			EditText text = (EditText) layout.findViewById(R.id.send_msg_etMsg);
			text.setText(shareMessage);
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("发送信息给TA：").setView(layout)
					.setPositiveButton("发送",
							new SendMessageClickListener(this, text, this, recipientId))
					.setNegativeButton("取消",
							new DismissClickListener(this))
					.setOnCancelListener(new DismissCancelListener(this))
					.create().show();
		}
	}

	/** 站内消息交流 */
	public void btnInfoClick(View view) {
		if (!SesameApp.requireLogin()) {
		Intent intent = new Intent(this, NewsDialogActivity.class);
		NewsMessage message = new NewsMessage();
		// The message carries status "0", the owner's id and the displayed name, this trip's route
		// id as frid, the role as tradeType and the remark set by the result list as mrid.
		message.status = "0";
		message.userId = userId;
		message.userName = nameView.getText().toString();
		message.frid = routeId;
		message.tradeType = role;
		message.mrid = remark;
		intent.putExtra("newMsgs", message);
		startActivity(intent);
		// This screen finishes right after the message screen starts.
		finish();
		}
	}

	/**
	 * 载入路线数据
	 * 
	 * @param routeId
	 *            路线id
	 */
	private void loadRoute(String routeId) {
		CarPoolXmlParser xmlParser = new CarPoolXmlParser();
		// The route id is placed into the request XML as the nid value.
		String xml = "<?xml version='1.0' encoding='utf-8'?>"
				+ "<request  name='note.ajax_getNoteById' method='get'>" + "<nid>"
				+ routeId + "</nid>" + "</request>";
		// 返回执行结果
		ApiResponse response = ApiManager.getInstance().request(xml);
		CarPoolTrip reCarPool = null;
		// 通信正常
		if (0 == response.getResponseCode()) {
			reCarPool = CarPoolXmlParser.parseCarPool(response.getResponseData());
		}
		if (reCarPool == null) {
			Log.e("[DetailInfoActivity]", "[setRoutInfo] reCarPool is null...");
		} else {
			Route route = reCarPool.getRoute();
			if (route != null) {
				ArrayList routePoints = route.getPoints();
				String passBy = "";
				// The first point fills the start, the last fills the end and the middle points
				// are joined with spaces. For example, points A, B, C, D give start A, end D and
				// pass-by "B C". With a single point only the start is set.
				for (int j = 0; j < routePoints.size(); j++) {
					if (j == 0) {
						RoutePoint routeStart = (RoutePoint) routePoints.get(j);
						startView.setText(routeStart
								.getName());
					} else if (j == routePoints.size() - 1) {
						RoutePoint routeEnd = (RoutePoint) routePoints.get(j);
						endView.setText(routeEnd.getName());
					} else {
						RoutePoint routeBy = (RoutePoint) routePoints.get(j);
						passBy += routeBy.getName() + " ";
					}

				}
				byView.setText(passBy.trim());
				// With two points or fewer the pass-by text is empty, so its row is hidden.
				if ("".equals(passBy.trim())) {
					passByLayout.setVisibility(View.GONE);
				}
				markView.setText(reCarPool.getNote());
				// An empty note hides the remark row, restyles the distance row as the bottom
				// rounded box and swaps which divider is visible.
				if ("".equals(reCarPool.getNote())) {
					markLayout.setVisibility(View.GONE);
					distanceLayout
							.setBackgroundResource(R.drawable.edittext_round_down);
					findViewById(R.id.detail_llytMidLine1)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.detail_llytMidLine2).setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 载入用户相关数据
	 * 
	 * @param userId
	 *            用户id
	 */
	private void loadUserInfo(String userId) {
		String name = "";
		String sex = "";
		String total = "";
		String common = "";
		int friendCount = 0;// 共同好友列表数量
		int commonCount = 0;// 共同好友数量
		// The request sends the session token with the user id as uids.
		String xml = "<?xml version='1.0' encoding='utf-8'?>"
				+ "<request  name='user.ajax_users_info' method='get'>"
				+ "<token>" + Session.getToken() + "</token>"
				+ "<uids>" + userId + "</uids>" + "</request>";
		// 返回执行结果
		ApiResponse response = ApiManager.getInstance().request(xml);
		// 通信正常
		if (0 == response.getResponseCode() && !response.getResponseData().equals("")) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// 禁止 DOCTYPE 声明, 防止解析外部实体
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException pce) {
					// 解析器不支持该特性时按默认设置解析
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dt = db.parse(new InputSource(new StringReader(response
						.getResponseData())));
				// The user record is reached by taking the first child of the first "list"
				// element, then that child's children. If either level is empty, the loop below
				// walks whatever list it stopped at.
				NodeList dataList = dt.getElementsByTagName("list");
				if (dataList.getLength() > 0) {
					dataList = dataList.item(0).getChildNodes();
				}
				if (dataList.getLength() > 0) {
					dataList = dataList.item(0).getChildNodes();
				}
				int size = dataList.getLength();
				for (int i = 0; i < size; i++) {
					if (dataList.item(i).getNodeName().equals("nick")) {
						if (dataList.item(i).hasChildNodes()){
							name = dataList.item(i).getFirstChild().getNodeValue();
						}
					} else if (dataList.item(i).getNodeName().equals("gender")) {
						if (dataList.item(i).hasChildNodes()){
							sex = dataList.item(i).getFirstChild().getNodeValue();
							// Gender "M" maps to 男 and "F" to 女; any other value shows as empty.
							if (sex.equals("M")) {
								sex = "男";
							} else if (sex.equals("F")) {
								sex = "女";
							} else 
								sex = "";
						}
					} else if (dataList.item(i).getNodeName()
							.equals("credit_info")) {
						NodeList credits = dataList.item(i).getChildNodes();
						int creditSize = credits.getLength();
						// Every child of credit_info is searched for a "total" element; if several
						// exist, the last one read wins.
						for (int j = 0; j < creditSize; j++) {
							NodeList credit = credits.item(j).getChildNodes();
							for (int k = 0; k < credit.getLength(); k++) {
								if (credit.item(k).getNodeName().equals("total")) {
									if (credit.item(k).hasChildNodes()){
										total = credit.item(k).getFirstChild().getNodeValue();
									}
								}
							}
						}
					} else if (dataList.item(i).getNodeName()
							.equals("common_friends")) {
						NodeList friends = dataList.item(i).getChildNodes();
						// friendCount is the number of child nodes under common_friends. Each
						// child's "nick" is appended with a trailing space.
						friendCount = friends.getLength();
						for (int j = 0; j < friendCount; j++) {
							NodeList friend = friends.item(j).getChildNodes();
							for (int k = 0; k < friend.getLength(); k++) {
								if (friend.item(k).getNodeName().equals("nick")) {
									if (friend.item(k).hasChildNodes()){
										common += friend.item(k).getFirstChild()
												.getNodeValue() + " ";
									}
								}
							}
						}
					} else if (dataList.item(i).getNodeName()
							.equals("friend_count")) {
						if (dataList.item(i).hasChildNodes()){
							// A friend_count that cannot be parsed as an integer counts as 0.
							commonCount = ParseUtils.parseIntOr(dataList.item(i)
									.getFirstChild().getNodeValue(), 0);
						}
					}
				}
			} catch (Exception e) {
				// A parse failure is only logged; values read before the failure are still
				// displayed below.
				Log.e("xmlPara", "[xmlPara]xml=" + response.getResponseData(), e);
			}
		} else {
			// 通信异常
			new AlertDialog.Builder(this).setTitle("提示").setMessage(
					"获取失败！(" + response.getResponseCode() + ")"
							+ response.getResponseMsg()).setPositiveButton("确定",
					null).show();
		}
		// These views are set on every path, so after a failed request or parse they show the
		// empty defaults or the partial values.
		nameView.setText(name);
		sexView.setText(sex);
		totalView.setText(total);
		//有共同好友
		if (commonCount <= 0) {
			commonCountTitleView.setVisibility(View.GONE);
		} else {
			commonCountView.setText(commonCount + "");
			commonCountTitleView.setVisibility(View.VISIBLE);
		}
		// 等 is appended when the reported count exceeds the listed friends. For example,
		// friend_count 5 with three listed nicks A, B, C gives "A B C 等".
		commonView.setText(common + (commonCount > friendCount ? "等" : ""));
		// The avatar is loaded asynchronously by user id, even when the profile request failed.
		new HeadImageLoader(userImage).execute(new String[] { userId });
	}

	@Override
	public final void onBackButtonClick() {
		finish();
	}
	/**
	 * onResume
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * onPause
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
