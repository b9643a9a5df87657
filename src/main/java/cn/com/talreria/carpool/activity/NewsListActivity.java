/*
 * Shows the user's message list and keeps it current. loadNews runs a RequestTask with a
 * NewsListCallback bound to this activity. requestNewsList builds the XML query for page 1 with up
 * to 100 entries, parseNewsList refills newsList from a reply, and refreshList binds or refreshes
 * the adapter and then starts a CarPoolListTask over the list. newsList, avatarBitmaps and
 * dateFormat are instance state shared by these steps. The list loads in onCreate only when
 * AppConfig.sessionState is 1, and each onResume after the first reloads it.
 */
package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.CarPoolListTask;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.bean.BitmapLoader;
import cn.com.talreria.carpool.bean.NewsMessage;
import cn.com.talreria.carpool.welcome.LoginActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Shows the message list: loads it once in onCreate, reloads on each later onResume, and feeds the
 * parsed NewsMessage list to a NewsListAdapter.
 */
public class NewsListActivity extends Activity implements View.OnClickListener {
	/**
	 * Created once, on the first refresh that has at least one message; later refreshes reuse it.
	 */
	private NewsListAdapter adapter;
	LinearLayout bgLayout;
	ArrayList newsList = new ArrayList();
	private BitmapLoader bitmapLoader = new BitmapLoader();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private ListView resultList;
	/**
	 * Lets onResume skip the resume that directly follows onCreate, since onCreate has already
	 * either started a load or opened login.
	 */
	private boolean firstResume = true;
	private String enterType = "1";
	/**
	 * Holds one slot per message and is rebuilt as nulls in refreshList before CarPoolListTask
	 * receives it.
	 */
	ArrayList avatarBitmaps = new ArrayList();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		resultList = (ListView) this
				.findViewById(R.id.history_relust_list_lstvResult);	
		bgLayout = (LinearLayout) this.findViewById(R.id.LL_bg);		
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("enterType")) {
			enterType = intent.getStringExtra("enterType");

		}
		// When not logged in, login is opened and nothing loads here. The first onResume only
		// clears firstResume, so the list loads on the resume after the user returns from login.
		if(AppConfig.sessionState != 1)
		{
			 Intent _Intent = new Intent();
				_Intent.setClass(NewsListActivity.this, LoginActivity.class);				
				this.startActivity(_Intent);
		}
		else
		{
			loadNews();
		}
	}

	private void loadNews() {		
		new RequestTask(this, "更新您的消息列表", new NewsListCallback(this)).execute();
	}

	protected final void refreshList() {

		// The adapter is built once, and only when there is something to show; an empty first
		// result leaves the list without an adapter until a later refresh has items.
		if (newsList != null && newsList.size() > 0 && adapter == null) {
			adapter = new NewsListAdapter(this, this, newsList);
			resultList.setAdapter(adapter);
			resultList
			.setOnItemClickListener(new NewsItemClickListener(this));

		} else if (!firstResume && adapter != null) {
			adapter.notifyDataSetChanged();
		}

		if(newsList != null && newsList.size() > 0){

			// Reset to exactly newsList.size() nulls, e.g. 3 messages give [null, null, null], so
			// the task has one slot per row.
			avatarBitmaps.clear();
			for(int i=0; i<newsList.size(); i++) {
				avatarBitmaps.add(null);
			}
			// This runs only for a non-empty list, and by then an adapter has been set above, so
			// getAdapter() is not null here.
			CarPoolListTask task = new CarPoolListTask(
					(ArrayAdapter) resultList.getAdapter(), avatarBitmaps, newsList
			);
			// The range passed is 0 to the list size, which covers every row.
			task.execute(new Integer[]{0, newsList.size()});
		}
	}
	/**
	 * Builds the request XML by string concatenation. The Session token is inserted as is, and
	 * page and size are fixed at 1 and 100, so only one page of up to 100 messages is requested.
	 */
	public static ApiResponse requestNewsList() {
		StringBuffer content = new StringBuffer();
		content.append("<?xml version='1.0' encoding='utf-8'?>");
		content.append("<request  name='message.ajax_index_list' method='get'>");
		content.append("<token>").append(Session.getToken()).append("</token>");
		content.append("<page>1</page>");
		content.append("<size>100</size>");

		content.append("</request>");

		return ApiManager.getInstance().request(content.toString());
	}

	static void parseNewsList(NewsListActivity activity, String xml) {
		try {
			// Cleared first, so a reply that fails partway through leaves only the items read
			// before the error.
			activity.newsList.clear();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// refuse DOCTYPE declarations so no external entity is resolved
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			// Each item element anywhere in the reply becomes one NewsMessage, in document order.
			NodeList items = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("item");
			int itemCount = items.getLength();
			for (int i = 0; i < itemCount; i++) {
				NewsMessage item = new NewsMessage();
				// Only direct children of the item are matched by name; text nodes and unknown
				// names are skipped.
				NodeList fields = items.item(i).getChildNodes();
				int fieldCount = fields.getLength();
				for (int j = 0; j < fieldCount; j++) {
					Node field = fields.item(j);
					// Only the first child node's value is read; an absent or empty field keeps
					// the NewsMessage default.
					if (field.getNodeName().equals("user_id_other")) {
						if (field.hasChildNodes()) {
							item.userId = field.getFirstChild().getNodeValue();
						}
					} else if (field.getNodeName().equals("amount")) {
						if (field.hasChildNodes()) {
							// For example, amount 5 gives "共5条信息".
							item.count = "共" + field.getFirstChild().getNodeValue().toString() + "条信息";
						}
					} else if (field.getNodeName().equals("last_message_type")) {
						if (field.hasChildNodes()) {
							item.messageType = field.getFirstChild().getNodeValue();
						}
					} else if (field.getNodeName().equals("utime")) {
						if (field.hasChildNodes()) {
							// utime is given in seconds
							long time = Long.parseLong(field.getFirstChild().getNodeValue()) * 1000L;
							// E.g. utime 60 gives 60000 ms, formatted with dateFormat in the
							// default time zone. A non-numeric utime throws NumberFormatException,
							// which ends the whole loop in the catch below.
							item.time = activity.dateFormat.format(Long.valueOf(time));
						}
					} else if (field.getNodeName().equals("content")) {
						if (field.hasChildNodes()) {
							item.content = field.getFirstChild().getNodeValue();
						}
					} else if (field.getNodeName().equals("user_info_other")) {
						// The name comes from the nick child of user_info_other; if there are
						// several nick children, the last one wins.
						NodeList userFields = field.getChildNodes();
						int userFieldCount = userFields.getLength();
						for (int k = 0; k < userFieldCount; k++) {
							if (userFields.item(k).getNodeName().equals("nick")
									&& userFields.item(k).hasChildNodes()) {
								item.userName = userFields.item(k).getFirstChild().getNodeValue();
							}
						}
					}
				}
				// Added even when no field matched, so each item element yields exactly one row.
				activity.newsList.add(item);
			}
		} catch (Exception e) {
			// Errors are logged with the full reply and then swallowed; callers see whatever
			// newsList holds at that point.
			Log.e("xmlPara", "[NewsListActivity]xml=" + xml, e);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back and Search bypass super.onKeyDown and are reported unhandled by returning false.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			return false;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);

	}
	public void onClick(View v) {
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The first resume comes right after onCreate, which has already decided whether to load;
		// only later resumes reload.
		if (!firstResume) {
			loadNews();
		} else {
			firstResume = false;
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

}
