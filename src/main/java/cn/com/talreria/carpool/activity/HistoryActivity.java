/*
 * Lists the user's route history in a ListView through a HistoryAdapter built on the carPools
 * list. Loading goes through loadHistory, which runs a RequestTask with a HistoryLoadCallback. It
 * runs in onCreate and in onResume, and both check AppConfig.sessionState first. When not logged
 * in, onCreate opens LoginActivity instead. mainActivity is set only when the activity is hosted
 * inside MainActivity, and sesameApp supplies the historyStale flag that onResume reads.
 */
package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.CarPoolXmlParser;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestTask;
import cn.com.talreria.carpool.bean.RoutePoint;
import cn.com.talreria.carpool.welcome.LoginActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HistoryActivity extends Activity
{
    private ListView resultListView;//历史线路列表视图
    HistoryAdapter adapter;

    ArrayList carPools = new ArrayList();//数据集合
    
    public RoutePoint searchCondition = new RoutePoint();
    
    CarPoolXmlParser routeList = new  CarPoolXmlParser();
    MainActivity mainActivity;
    SesameApp sesameApp;
    LinearLayout backgroundLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);
        
        resultListView = (ListView)findViewById(R.id.history_relust_list_lstvResult);
        backgroundLayout = (LinearLayout) findViewById(R.id.LL_bg);
        
        // The adapter is attached before any request is sent, so the list starts out empty.
        adapter = new HistoryAdapter(this, this, carPools);
        resultListView.setAdapter(adapter);
        

        // 判断是否为调用activityGroup
        if (this.getParent() instanceof MainActivity) {
            // mainActivity stays null when this activity is not running inside MainActivity.
            mainActivity = (MainActivity)this.getParent();
        }
        // 获取Application上下文
        sesameApp = (SesameApp)this.getApplication();

        // History is loaded only when sessionState is 1. Otherwise the login page is started and this
        // activity stays open underneath it.
        if(AppConfig.sessionState == 1){
        	loadHistory();
        } else {
        	Intent intent = new Intent();
            intent.setClass(HistoryActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 请求数据
     */
    private void loadHistory() {
    	new RequestTask(this,"", new HistoryLoadCallback(HistoryActivity.this)).execute();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and search return false without calling super, so this page does not close itself
        // on back.
        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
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

        // History also reloads on every resume while logged in and the history is stale. The first
        // resume after onCreate can therefore send a second request.
        if(AppConfig.sessionState == 1 && sesameApp.historyStale) {
        	loadHistory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
