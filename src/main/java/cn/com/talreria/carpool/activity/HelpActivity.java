/*
 * Shows help text for the page type named by the "type" extra, which defaults to "about". On
 * create it first shows the text cached in the "ZMC" preferences under "content", then starts a
 * RequestTask with a HelpCallback to refresh it. requestArticle builds the XML request for the
 * current helpType and sends it through ApiManager. showContent takes a response, pulls out the
 * text of the first content element, shows it and writes it back to the same cache. The activity's
 * content field and view are shared with showContent, so onCreate must have run first.
 */
package cn.com.talreria.carpool.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestTask;

import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 帮助信息展示页面，展示的说明类型由启动参数"type"指定，默认为"about"。
 */
public class HelpActivity extends TitleBarActivity {
	/** 页面标识 */
	String helpType = "about";
	TextView contentView;
	
    TextView userNameView;
    private SharedPreferences prefs = null;
    String content = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.helpactivity);
		
		contentView = (TextView)findViewById(R.id.view1);
		userNameView = (TextView) findViewById(R.id.dialog_tvUserName);
		prefs = getSharedPreferences("ZMC", MODE_PRIVATE);
		// One cache key serves every help type, so the text shown before the request returns is
		// whatever was saved last, for any type.
		content = prefs.getString("content", "");
		
        Intent mIntent = getIntent();
        if(mIntent!=null){
        	// The type is read only when the extra is present, so a plain launch keeps "about".
        	if(mIntent.hasExtra("type")){
        		helpType = mIntent.getStringExtra("type");
        	}
        }
		contentView.setText(content);
        
		// The cached text is already on screen here, so the view is filled even before the request
		// finishes.
		new RequestTask(this, "更新", new HelpCallback(this)).execute();
	}

	/**
	 * 解析返回的XML，展示并保存其中的content内容
	 */
	static void showContent(HelpActivity activity, String response) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// 禁止DOCTYPE声明，防止外部实体注入
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			NodeList contentNodes = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(response))).getElementsByTagName("content");
			// The old content is kept when there is no content element or it is empty. For
			// example, a response holding "<content> Hi </content>" sets the text to "Hi".
			if (contentNodes.getLength() > 0 && contentNodes.item(0).hasChildNodes()) {
				activity.content = contentNodes.item(0).getFirstChild().getNodeValue().trim();
			}
			// The text is shown and saved even when no new content was found, which rewrites the
			// current value.
			activity.contentView.setText(activity.content);
			activity.getSharedPreferences("ZMC", MODE_PRIVATE).edit().putString("content", activity.content).commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 请求数据获取内容
	 */
	public final ApiResponse requestArticle(){
		// helpType is placed as-is inside the html element. For example, "about" gives
		// "<html>about</html>".
		String requestBody = "<?xml version='1.0' encoding='utf-8'?>" +
				"<request  name='index.article' method='get'><html>"+helpType+
						"</html><is_ajax>1</is_ajax>"+
						"</request>";
		return ApiManager.getInstance().request(requestBody);
	}

    /**
     * 返回按钮的响应函数
     * @param v
     */
    public void btnCanleClick(View v){
    	this.finish();
    }
    
   /**
    * 返回键关闭页面，搜索键不做处理
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page. Back and search return without calling super, so the base class
		// never sees either key.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return false;
		case KeyEvent.KEYCODE_SEARCH:
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public final void onBackButtonClick() {
		this.finish();
	}
}
