/*
 * Shows a static about or help screen: the title depends on the launching intent's "type" extra,
 * and the body is a fixed block of text. The title-bar back button, the hardware back key and the
 * view-click handler all close the screen, and each resume and pause is reported to Umeng
 * analytics.
 */
package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.talreria.carpool.R;

import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends TitleBarActivity {
   
    String type = "about";
    TextView contentView;
    TextView titleView2;
    private SharedPreferences preferences = null;
    private String content = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutactivity);
        contentView=(TextView) findViewById(R.id.view1);
        titleView2=(TextView)findViewById(R.id.dialog_tvUserName);
        preferences = getSharedPreferences("ZMC", Activity.MODE_PRIVATE);
        content=preferences.getString("content", "");
        Intent intent = getIntent();
        if (intent!=null && intent.hasExtra("type")){
            type = intent.getStringExtra("type");
        }
        // Only the exact value "help" picks the help title. Any other value, or a missing extra
        // (which leaves the default "about"), shows the about title.
        if (type.equals("help")){
            titleView2.setText("使用帮助");
        }
        else {
            titleView2.setText("关于芝麻拼车");
        }
        
        // This assignment replaces the value read from preferences above, so the text on screen is
        // always this fixed block.
        content="\n芝麻拼车是示例软件工作室研发的免费拼车软件。" +
        		"\n团队介绍：" +
        		"\n总策划：张三" +
        		"\n产品设计：刘四" +
        		"\n页面设计：陈五  " +
        		"\n开发：杨六、黄七" +
        		"\n网站接口：周八" +
        		"\n测试：吴九、徐十、孙一" +
        		"\n";
        
        contentView.setText(content);
    }

    @Override
    public final void onBackButtonClick() {
        finish();
    }
    
    /**
     * Public and taking a View, so it can be bound as a layout click handler. It closes the screen
     * just like back.
     */
    public void btnCanleClick(View view){
    	finish();
    }

    /** Back closes the screen; the search key is ignored. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            return false;
        case KeyEvent.KEYCODE_BACK:
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    
    /**
     * Umeng counts a session from onResume to onPause, so the two calls must stay paired in these
     * lifecycle methods.
     */
    public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
