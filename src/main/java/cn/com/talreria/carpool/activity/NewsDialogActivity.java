/*
 * Shows a conversation with one other user and, for trade-linked conversations, the state of a
 * carpool trade with its action buttons. onCreate reads the NewsMessage passed in the intent, then
 * by its scope and enterType loads the message list or creates or fetches the trade through
 * RequestTask callbacks, and always starts a NewsPollTask. The request methods build XML strings
 * and call ApiManager synchronously, with ready false while the call runs. The static parse
 * methods fill messages, tradeStatus, role, hasData and isNew, which updateButtons and refreshList
 * then read. buttonState records what the right-hand button currently means for dialog_btnRClick.
 */
package cn.com.talreria.carpool.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.bean.BitmapLoader;
import cn.com.talreria.carpool.bean.NewsMessage;
import cn.com.talreria.carpool.broadcastreceiver.NewMsgBroadcast;

import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NewsDialogActivity extends BaseActivity implements View.OnClickListener {

	LinearLayout bgLayout;

	/** 对话列表 */
	private ListView listView;

	Bitmap avatarBitmap, iconBitmap;

	private String text = "";

	/** 用户Name */
	private TextView userNameView;
	
	private EditText newInfoEdit;

	/** 同意、拒绝 */
	Button acceptButton, rejectButton;

	/**
	 * Created on first use by any parse method or by sending; the adapter is built once over it
	 * and later additions are signalled with notifyDataSetChanged.
	 */
	ArrayList<NewsMessage> messages;

	private NewsDialogAdapter adapter;

	/**
	 * Taken from the intent; every request reads it. Scope "0" marks a plain chat, any other value
	 * a trade-linked conversation whose tradeId parseTrade may fill in.
	 */
	NewsMessage currentMessage;// 当前的对话信息

	private NewsPollTask loadTask;

	private CountdownTask rejectTask;

	/**
	 * Set by parseTrade; role holds the messageType worked out there, "1" or "2", and
	 * updateButtons compares both against fixed codes.
	 */
	String tradeStatus = "", role = "";
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	BitmapLoader bitmapLoader = new BitmapLoader();

	private boolean firstLoad = true;

	/**
	 * ready is false while a request method is running; closing turns true once the user leaves
	 * (back key, return button or onDestroy).
	 */
	boolean ready = false, closing = false;

	String enterType = "1";// 1：从交易消息进入，其他：查看聊天记录进入

	private NotificationManager notificationManager = null;

	/**
	 * hasData turns false when the last list parse found no items; isNew turns false when
	 * parseTrade finds a message with the same status and type, and updateButtons then leaves the
	 * buttons alone.
	 */
	boolean hasData = true, isNew = true;

	String buttonState = "";// 右侧按钮当前状态：jy_ask、jy_canle、jy_no 或空

	/**
	 * Sent only with the plain-chat session list request in fetchMessages.
	 */
	private int page = 1, pageSize = 12;

	/**
	 * Sets the same flag the request methods set after their call returns.
	 */
	static void markReady(NewsDialogActivity activity) {
		activity.ready = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.news_dialog_list);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 绑定控件
		listView = (ListView) this.findViewById(R.id.history_relust_list_lstvResult);
		userNameView = (TextView) this
				.findViewById(R.id.dialog_tvUserName);
		newInfoEdit = (EditText) this.findViewById(R.id.dialog_list_tvNewInfo);
		acceptButton = (Button) this.findViewById(R.id.dialog_btnjyAccept);
		rejectButton = (Button) this.findViewById(R.id.dialog_btnR);
		bgLayout = (LinearLayout) this.findViewById(R.id.LL_bg);

		Intent intent = this.getIntent();
		if (intent != null) {

			if (intent.hasExtra("enterType"))
				enterType = intent.getStringExtra("enterType");

			if (intent.hasExtra("newMsgs")) {
				currentMessage = (NewsMessage) intent.getSerializableExtra("newMsgs");

				userNameView.setText(currentMessage.userName);
			}
		}

		// Both action buttons start blank and unclickable until the trade state is known.
		acceptButton.setBackgroundDrawable(null);
		rejectButton.setBackgroundDrawable(null);
		acceptButton.setClickable(false);
		rejectButton.setClickable(false);
		closing = false;
		// Plain chat: only the message list is loaded and no trade request is made.
		if (currentMessage.scope.equals("0")) {
			updateDialogList();
		} else {
			// Entered from a trade message: the trade is created and the right button offers "ask"
			// at once, before any trade state arrives.
			if (enterType.equals("1")) {// 交易消息进入（判断状态）
				new RequestTask(this, "提交请求", new NewsDialogCreateTradeCallback(
						this)).execute();
				rejectButton.setBackgroundResource(R.drawable.jy_ask);
				rejectButton.setClickable(true);
				buttonState = "jy_ask";
				// These widths are in pixels; a width of 1 effectively hides the accept button
				// while keeping it in the layout.
				acceptButton.getLayoutParams().width = 1;
				rejectButton.getLayoutParams().width = 115;
			} else {// 查看聊天记录进入
				// Entered from history: the list load and the trade query run as two separate
				// tasks.
				updateDialogList();
				new RequestTask(this, "下载信息", new NewsDialogGetTradeCallback(this))
						.execute();
			}
		}

		// Polling starts on every entry path and runs until closing is set.
		loadTask = new NewsPollTask(this);
		loadTask.execute();
	}

	/**
	 * 根据交易状态和角色更新按钮
	 */
	static void updateButtons(NewsDialogActivity activity) {
		// Buttons change only when parseTrade has just added a new trade message. For status "1"
		// and role "2" the user gets accept and reject, so buttonState "jy_no" makes the right
		// button send "3". Role "1" gets cancel. Status "2" or "3" blanks both buttons. Status "0"
		// offers "ask" to role "1" only. Status "4" disables the right button but keeps its image.
		// Any other status changes nothing.
		if (activity.isNew) {
			if (activity.tradeStatus.equals("1")) {
				if (activity.role.equals("2")) {
					activity.acceptButton.setBackgroundResource(R.drawable.jy_ok);
					activity.rejectButton.setBackgroundResource(R.drawable.jy_no);
					activity.acceptButton.setClickable(true);
					activity.rejectButton.setClickable(true);
					activity.buttonState = "jy_no";
				} else {
					activity.acceptButton.setBackgroundDrawable(null);
					activity.rejectButton.setBackgroundResource(R.drawable.jy_canle);
					activity.rejectButton.getLayoutParams().width = 130;
					activity.acceptButton.setClickable(false);
					activity.rejectButton.setClickable(true);
					activity.buttonState = "jy_canle";
				}
			} else if (!activity.tradeStatus.equals("2") && !activity.tradeStatus.equals("3")) {
				if (activity.tradeStatus.equals("0")) {
					activity.acceptButton.setBackgroundDrawable(null);
					activity.acceptButton.setClickable(false);
					if (activity.role.equals("2")) {
						activity.rejectButton.setBackgroundDrawable(null);
						activity.rejectButton.setClickable(false);
						activity.buttonState = "";
					} else {
						activity.rejectButton.setBackgroundResource(R.drawable.jy_ask);
						activity.rejectButton.setClickable(true);
						activity.buttonState = "jy_ask";
					}
				} else if (activity.tradeStatus.equals("4")) {
					activity.acceptButton.setBackgroundDrawable(null);
					activity.acceptButton.setClickable(false);
					activity.rejectButton.setClickable(false);
					activity.buttonState = "";
				}
			} else {
				activity.acceptButton.setBackgroundDrawable(null);
				activity.rejectButton.setBackgroundDrawable(null);
				activity.acceptButton.setClickable(false);
				activity.rejectButton.setClickable(false);
				activity.buttonState = "";
			}
		}
	}

	/**
	 * 创建交易
	 */
	protected final ApiResponse createTrade() {
		// Sends mrid, the other user's id as fid, frid and tradeType from currentMessage; the call
		// blocks until the server answers.
		ready = false;
		String xml = "<?xml version='1.0' encoding='utf-8'?><request  name='trade.ajax_create_trade' method='post'><token>"
				+ Session.getToken() + "</token><mrid>" + currentMessage.mrid + "</mrid><fid>"
				+ currentMessage.userId + "</fid><frid>" + currentMessage.frid + "</frid><type>"
				+ currentMessage.tradeType + "</type></request>";
		ApiResponse response = ApiManager.getInstance().request(xml);
		ready = true;
		return response;
	}

	/**
	 * 修改交易状态
	 * 
	 * @param status
	 */
	protected final ApiResponse editTrade(String status) {
		// The status codes used in this class are "1" ask, "2" accept, "3" reject and "4" cancel,
		// passed from the button handlers through updateTradeStatus.
		ready = false;
		String xml = "<?xml version='1.0' encoding='utf-8'?><request  name='trade.ajax_edit_trade' method='get'><token>"
				+ Session.getToken() + "</token><user_id>" + currentMessage.userId + "</user_id><trade_id>"
				+ currentMessage.tradeId + "</trade_id><status>" + status + "</status></request>";
		ApiResponse response = ApiManager.getInstance().request(xml);
		ready = true;
		return response;
	}

	/**
	 * 查询交易消息状态
	 */
	protected final ApiResponse getTrade() {
		ready = false;
		String request = "<?xml version='1.0' encoding='utf-8'?><request  name='trade.ajax_get_trade' method='get'><token>"
				+ Session.getToken() + "</token><trade_id>" + currentMessage.tradeId + "</trade_id></request>";
		// The trade query's response is returned; the clear request that follows is sent only for
		// its effect, and its response is ignored.
		ApiResponse response = ApiManager.getInstance().request(request);

		// 清除交易消息
		String xml = "<?xml version='1.0' encoding='utf-8'?><request  name='message.ajax_trade_clear' method='post'><token>"
				+ Session.getToken() + "</token><trade_id>" + currentMessage.tradeId + "</trade_id></request>";
		ApiManager.getInstance().request(xml);

		// 取消状态栏提示
		cancelNotification();

		ready = true;
		return response;
	}

	private void cancelNotification() {
		// The id compared is the other user's id followed by the scope: userId "57" with scope "1"
		// gives "571", which is parsed to 571. parseInt throws if the joined string is not numeric
		// or exceeds the int range. An empty id list cancels nothing.
		for (int i = 0; i < NewMsgBroadcast.notificationIds.size(); i++) {
			int noticeId = (Integer) NewMsgBroadcast.notificationIds.get(i);
			// 对话ID
			String dialogId = String.valueOf(currentMessage.userId)
					+ currentMessage.scope;
			if (Integer.parseInt(dialogId) == noticeId) {
				notificationManager.cancel(noticeId);
				// The loop stops right after removing, so the index shift caused by remove never
				// affects it.
				NewMsgBroadcast.notificationIds.remove(i);// 从列表剔除通知栏ID
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void dialog_edittextClick(View view) {
	}

	/**
	 * 同意交易
	 */
	public void dialog_btnAcceptClick(View view) {
		// Accepting sends status "2" and then blanks both buttons, since no further action follows
		// acceptance.
		updateTradeStatus("2");// 发送交易信息状态

		acceptButton.setBackgroundDrawable(null);
		rejectButton.setBackgroundDrawable(null);
		acceptButton.setClickable(false);
		rejectButton.setClickable(false);
		buttonState = "";
	}

	/**
	 * 右侧按钮：按当前状态提交交易状态
	 */
	public void dialog_btnRClick(View view) {

		// Dispatches on buttonState: "jy_ask" sends "1" and switches to cancel, "jy_canle" sends
		// "4" and starts a CountdownTask, and "jy_no" sends "3". An empty state does nothing.
		if (buttonState.equals("jy_ask")) {
			updateTradeStatus("1");// 发送交易信息状态

			acceptButton.setBackgroundDrawable(null);
			rejectButton.setBackgroundResource(R.drawable.jy_canle);
			rejectButton.getLayoutParams().width = 130;
			acceptButton.setClickable(false);
			rejectButton.setClickable(true);
			buttonState = "jy_canle";
		} else if (buttonState.equals("jy_canle")) {
			updateTradeStatus("4");// 发送交易信息状态

			acceptButton.setBackgroundDrawable(null);
			acceptButton.setClickable(false);
			rejectButton.setClickable(false);
			buttonState = "";

			rejectTask = new CountdownTask(this);
			rejectTask.execute();

		} else if (buttonState.equals("jy_no")) {
			updateTradeStatus("3");// 发送交易信息状态

			acceptButton.setBackgroundDrawable(null);
			rejectButton.setBackgroundDrawable(null);
			acceptButton.setClickable(false);
			rejectButton.setClickable(false);
			buttonState = "";
		}
	}

	private void updateDialogList() {
		new RequestTask(this, "更新对话列表", new NewsDialogLoadCallback(this)).execute();
	}

	private void updateTradeStatus(String status) {
		// The status string is passed as the task argument instead of being stored in a field.
		new RequestTask(this, "提交请求", new NewsDialogEditTradeCallback(this)).execute(status);
	}

	protected final void refreshList() {

		// Nothing happens when both hasData and isNew are false. The adapter is created the first
		// time messages is non-empty; after that it is notified only once onResume has cleared
		// firstLoad.
		if (hasData || isNew) {
			if (messages != null && messages.size() > 0 && adapter == null) {
				adapter = new NewsDialogAdapter(this, this, messages);
				listView.setAdapter(adapter);
			} else if (!firstLoad && adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public final ApiResponse fetchMessages() {
		ready = false;

		ApiResponse response;
		// Plain chat fetches one page of the session history and clears its notification; a trade
		// conversation asks for new messages under scope 1 and the trade id.
		if (currentMessage.scope.equals("0")) {// 查询消息记录
			String request = "<?xml version='1.0' encoding='utf-8'?><request  name='message.ajax_session_list' method='get'><token>"
					+ Session.getToken() + "</token><uid>" + currentMessage.userId + "</uid><page>" + page
					+ "</page><size>" + pageSize + "</size></request>";
			response = ApiManager.getInstance().request(request);
			cancelNotification();
		} else {// 更新消息记录

			String request = "<?xml version='1.0' encoding='utf-8'?><request  name='message.ajax_new_list' method='get'><token>"
					+ Session.getToken() + "</token><uid>" + currentMessage.userId
					+ "</uid><scope>1</scope><scope_id>" + currentMessage.tradeId + "</scope_id></request>";
			response = ApiManager.getInstance().request(request);
		}

		ready = true;
		return response;
	}

	/**
	 * 解析对话列表，倒序加入列表
	 */
	static void parseMessageList(NewsDialogActivity activity, String xml) {
		try {
			// hasData is reset for each parse, so an empty reply marks only the latest fetch as
			// empty.
			activity.hasData = true;
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("item");
			int count = items.getLength();
			if (count <= 0) {
				activity.hasData = false;
			} else {
				// In plain chat each parse replaces the whole list; in a trade conversation new
				// items are appended after what is already there.
				if (activity.messages == null) {
					activity.messages = new ArrayList<NewsMessage>();
				} else if (activity.currentMessage.scope.equals("0")) {
					activity.messages.clear();
				}
				// Items are walked from last to first, so server order A, B, C is added as C, B,
				// A.
				for (int index = count - 1; index >= 0; index--) {
					NewsMessage message = new NewsMessage();
					NodeList childNodes = items.item(index).getChildNodes();
					int childCount = childNodes.getLength();
					for (int i = 0; i < childCount; i++) {
						if (childNodes.item(i).getNodeName().equals("user_id_other")) {
							if (childNodes.item(i).hasChildNodes()) {
								message.userId = childNodes.item(i).getFirstChild().getNodeValue();
							}
						} else if (childNodes.item(i).getNodeName().equals("message_type")) {
							if (childNodes.item(i).hasChildNodes()) {
								message.messageType = childNodes.item(i).getFirstChild().getNodeValue();
							}
						} else if (childNodes.item(i).getNodeName().equals("utime")) {
							if (childNodes.item(i).hasChildNodes()) {
								// utime is in seconds and is scaled to milliseconds before
								// formatting; for example 1000 becomes 1000000, a moment on the
								// first day of 1970 UTC.
								long time = Long.parseLong(childNodes.item(i).getFirstChild().getNodeValue()) * 1000L;
								message.time = activity.dateFormat.format(Long.valueOf(time));
							}
						} else if (childNodes.item(i).getNodeName().equals("content")
								&& childNodes.item(i).hasChildNodes()) {
							message.content = childNodes.item(i).getFirstChild().getNodeValue();
						}
					}
					// Every entry parsed here is marked scope "0", even inside a trade
					// conversation.
					message.scope = "0";
					// In a trade conversation, a blank type defaults to "2" and a blank sender
					// defaults to the other user.
					if (!activity.currentMessage.scope.equals("0")) {
						if (message.messageType.trim().equals("")) {
							message.messageType = "2";
						}
						if (message.userId.trim().equals("")) {
							message.userId = activity.currentMessage.userId;
						}
					}
					activity.messages.add(message);
				}
			}
		} catch (Exception e) {
			// Any parse error is logged with the full XML, and messages added before the error
			// stay in the list.
			Log.e("xmlPara", "[NewsDialogActivity]xml=" + xml, e);
		}
	}

	/**
	 * 解析交易信息
	 */
	static void parseTrade(NewsDialogActivity activity, String xml) {
		try {
			if (activity.messages == null) {
				activity.messages = new ArrayList<NewsMessage>();
			}
			NewsMessage message = new NewsMessage();
			NodeList childNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getFirstChild().getChildNodes();
			String passengerUid = "";
			String masterStatus = "";
			String masterUid = "";
			// Children are read in reverse order; each element name is handled independently, so
			// the order changes nothing except which value wins when a name repeats.
			for (int i = childNodes.getLength() - 1; i >= 0; i--) {
				if (childNodes.item(i).getNodeName().equals("message")) {
					if (childNodes.item(i).hasChildNodes()) {
						message.content = childNodes.item(i).getFirstChild().getNodeValue();
					}
				} else if (activity.currentMessage.tradeId.equals("")
						&& childNodes.item(i).getNodeName().equals("trade_id")) {
					if (childNodes.item(i).hasChildNodes()) {
						activity.currentMessage.tradeId = childNodes.item(i).getFirstChild().getNodeValue();
					}
				} else if (childNodes.item(i).getNodeName().equals("status")) {
					if (childNodes.item(i).hasChildNodes()) {
						activity.tradeStatus = childNodes.item(i).getFirstChild().getNodeValue();
					}
					// When the status element is empty, the message takes the previous
					// tradeStatus.
					message.status = activity.tradeStatus;
				} else if (childNodes.item(i).getNodeName().equals("master")) {
					NodeList masterNodes = childNodes.item(i).getChildNodes();
					for (int j = 0; j < masterNodes.getLength(); j++) {
						if (masterNodes.item(j).getNodeName().equals("uid")) {
							if (masterNodes.item(j).hasChildNodes()) {
								masterUid = masterNodes.item(j).getFirstChild().getNodeValue();
							}
						} else if (masterNodes.item(j).getNodeName().equals("status")
								&& masterNodes.item(j).hasChildNodes()) {
							masterStatus = masterNodes.item(j).getFirstChild().getNodeValue();
						}
					}
				} else if (childNodes.item(i).getNodeName().equals("passengers")) {
					NodeList passengerNodes = childNodes.item(i).getChildNodes();
					for (int j = 0; j < passengerNodes.getLength(); j++) {
						if (passengerNodes.item(j).getNodeName().equals("uid")) {
							if (passengerNodes.item(j).hasChildNodes()) {
								passengerUid = passengerNodes.item(j).getFirstChild().getNodeValue();
							}
						} else if (passengerNodes.item(j).getNodeName().equals("status")
								&& passengerNodes.item(j).hasChildNodes()) {
							passengerNodes.item(j).getFirstChild().getNodeValue();
						}
					}
				}
			}
			message.scope = "1";
			// Type "1" is chosen when the master has no status, when status "0" was reached from a
			// trade message, when the master's status matches and the master is the current user,
			// or when the current user is the passenger; every other case is "2". Example: status
			// "1", master status "1", master uid equals the session user, so the type is "1".
			if (masterStatus.equals("")) {
				message.messageType = "1";
			} else if (message.status.equals("0")) {
				if (activity.enterType.equals("1")) {
					message.messageType = "1";
				} else {
					message.messageType = "2";
				}
			} else if (masterStatus.equals(message.status)) {
				if (masterUid.equals(Session.getUserId())) {
					message.messageType = "1";
				} else {
					message.messageType = "2";
				}
			} else if (passengerUid.equals(Session.getUserId())) {
				message.messageType = "1";
			} else {
				message.messageType = "2";
			}
			// role follows this message's type, and updateButtons reads it.
			activity.role = message.messageType;
			activity.isNew = true;
			// 已有相同状态和类型的消息时不再加入
			for (int i = 0; i < activity.messages.size(); i++) {
				NewsMessage existing = activity.messages.get(i);
				if (existing.status.equals(message.status) && existing.messageType.equals(message.messageType)) {
					activity.isNew = false;
					break;
				}
			}
			if (activity.isNew) {
				activity.messages.add(message);
			}
		} catch (Exception e) {
			Log.e("xmlPara_jy", "xml=" + xml, e);
		}
	}

	/**
	 * 解析提交结果消息
	 */
	static void parseUpdate(NewsDialogActivity activity, String xml) {
		try {
			if (activity.messages == null) {
				activity.messages = new ArrayList<NewsMessage>();
			}
			NewsMessage message = new NewsMessage();
			NodeList childNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getFirstChild().getChildNodes();
			// Only the server's message text is kept; the result always counts as data for
			// refreshList.
			for (int i = childNodes.getLength() - 1; i >= 0; i--) {
				if (childNodes.item(i).getNodeName().equals("message") && childNodes.item(i).hasChildNodes()) {
					message.content = childNodes.item(i).getFirstChild().getNodeValue();
				}
			}
			activity.hasData = true;
			message.scope = "1";
			activity.messages.add(message);
		} catch (Exception e) {
			Log.e("xmlPara_update", "xml=" + xml, e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = true;
		switch (keyCode) {
		// Back clears ready, sets closing and finishes, and returns true so the key counts as
		// handled.
		case KeyEvent.KEYCODE_BACK:
			ready = false;
			closing = true;
			finish();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			// Search is reported as unhandled without reaching super.onKeyDown.
			flag = false;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;

	}

	/**
	 * Behaves exactly like the back key.
	 */
	public void dialog_btnReturnonClick(View view) {
		ready = false;
		closing = true;
		finish();
	}

	/**
	 * 发送新信息
	 */
	public void dialog_btnSendClick(View view) {
		// Blank or whitespace-only input shows a notice and sends nothing.
		if (newInfoEdit.getText().toString().trim().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("不能发送空消息。")
					.setPositiveButton("确定", null).show();
		} else {
			ready = false;
			// 追加新发送的消息到列表
			NewsMessage message1 = new NewsMessage();
			message1.content = newInfoEdit.getText().toString();
			// The local copy gets the device's current time and type "1", the type that parseTrade
			// gives the current user's own side.
			message1.time = dateFormat.format(new Date());
			message1.messageType = "1";
			message1.userId = currentMessage.userId;
			message1.scope = "0";

			// & is escaped first so the &lt; added next is not escaped again: "a<b&c" becomes
			// "a&lt;b&amp;c".
			String newMsg = message1.content.replace("&", "&amp;").replace("<", "&lt;");

			// 服务器发送消息
			String request = "<?xml version='1.0' encoding='utf-8'?><request  name='message.ajax_send' method='post'><token>"
					+ Session.getToken() + "</token><uid>" + currentMessage.userId + "</uid><scope>"
					+ currentMessage.scope + "</scope><scope_id>" + currentMessage.tradeId + "</scope_id><content>"
					+ newMsg + "</content></request>";

			// The send blocks until the server replies; the message is added only when the code is
			// 0 and the reply data is non-empty.
			ApiResponse response = ApiManager.getInstance().request(request);
			if (response.getResponseCode() == 0
					&& !response.getResponseData().equals("")) {

				// 将新消息加入列表
				if (messages == null)
					messages = new ArrayList<NewsMessage>();
				messages.add(message1);
				// Same adapter rule as refreshList, but without the hasData and isNew check.
				if (messages != null && messages.size() > 0 && adapter == null) {
					adapter = new NewsDialogAdapter(this, this, messages);
					listView.setAdapter(adapter);
				} else if (!firstLoad && adapter != null) {
					adapter.notifyDataSetChanged();
				}

				// The input is cleared only on success, so failed text stays in the box to be sent
				// again.
				newInfoEdit.setText("");
			} else {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("发送消息失败,请检查网络。")
						.setPositiveButton("确定", null).show();
			}

			ready = true;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Clearing firstLoad on the first resume lets later list changes notify the adapter.
		if (firstLoad) {
			firstLoad = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Setting closing here also covers exits that bypass the back key and the return button.
		closing = true;// 停止轮询
		super.onDestroy();
	}

	@Override
	public void onPause() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard opened by the message input before the activity leaves the
		// foreground.
		inputMethodManager.hideSoftInputFromWindow(newInfoEdit.getWindowToken(), 0);

		super.onPause();
		MobclickAgent.onPause(this);
	}

}
