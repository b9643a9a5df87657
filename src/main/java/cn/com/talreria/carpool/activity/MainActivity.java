/*
 * Main tabbed screen built on TabActivity, with map, route list, message and settings pages.
 * onCreate first offers to install an update package that was downloaded but not installed, then
 * registers a receiver for two broadcast actions. initHeaderViews builds a header with a top bar
 * (list/map toggle and publish button) and a bottom bar (arrow and title). onPageChanged and
 * onClick change that header to match the current tab and viewMode. Tab 0 switches between map
 * mode (0) and match-result list mode (1). showMatchResults stores a search's results and selected
 * trip, then returns to tab 0. onDestroy unbinds the interval service and ends the process.
 */
package cn.com.talreria.carpool.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.AppPath;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.RoutePoint;
import cn.com.talreria.carpool.services.IntervalService;
import cn.com.talreria.carpool.update.Updater;

import java.io.File;
import java.util.ArrayList;

/**
 * 程序主活动。使用标签页按钮切换页面，主要页面有：
 * <ul>
 * <li>地图展示
 * <li>线路列表
 * <li>消息列表
 * <li>用户设置
 * </ul>
 */
public class MainActivity extends TabActivity implements View.OnClickListener {
	/** TAG */
	private static final String TAG = "MainActivity";

	/** 主界面头部的顶部布局 */
	private LinearLayout buttonBar;
	/** 主界面头部的底部布局 */
	private LinearLayout headerLayout;
	/** 地图和列表视图切换按钮 */
	private Button mapButton;
	private Button listButton;
	/**
	 * 标题栏的箭头按钮
	 */
	public Button arrowButton;
	/** 标题，用于显示与展示内容对应的标题 */
	private TextView titleView;
	/** 用户列表发布线路时使用的按键 */
	private Button publishButton;

	/** 程序绑定的间隔服务对象 */
    IntervalService intervalService;
	/** 内部定义的服务连接 */
    ServiceConnection serviceConnection;

    /** 当前的模块标识，也就是页面索引 */
    public int currentTab = 0;
    /** 当前的展示类型，地图浏览时值为0，列表浏览时为1 */
    public int viewMode = 0;
    /**
     * 匹配结果车辆集合列表
     */
    public ArrayList matchResults;
    /**
     * 匹配条件
     */
    public RoutePoint searchParams;
    /**
     * 当前选择的拼车线路
     */
    public CarPoolTrip selectedCarPool;
    /**
     * 是否请求过数据，即匹配搜索过，无论是否有后续结果
     */
    public boolean hasResults;
    /**
     * 是否已有结果数据
     */
    public boolean resultsReady;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "==========onCreate===========");
		// Set before super.onCreate so the flag is already in place while the base class's
		// onCreate runs.
		noTitleBar = true;
		super.onCreate(savedInstanceState);
		try {
			//检查是否下载安装包需要安装
			String apkPath = AppPath.UPDATE.toString() + "SesameCity.apk";
			File apkFile = new File(apkPath);
			if (apkFile.exists()) {
				String curVersion = Updater.getApkVersion(this);
				String apkVersion = "";
				
				PackageManager manager = this.getPackageManager();
				PackageInfo info = manager.getPackageArchiveInfo(apkPath,
						PackageManager.GET_ACTIVITIES);
				if(info != null) {
					apkVersion = info.versionName;
				}
				Log.d("[LoginActivity]", "当前版本号为：" + curVersion);
				Log.d("[LoginActivity]", "APK版本号为：" + apkVersion);

				// The file is deleted only when both versions are non-empty and equal, ignoring
				// case, for example "2.1" and "2.1". If the archive cannot be read, info is null
				// and apkVersion stays "", so the install prompt is shown.
				if(!"".equals(curVersion) && !"".equals(apkVersion) && curVersion.equalsIgnoreCase(apkVersion)) {
					apkFile.delete();
				} else {
					new AlertDialog.Builder(this)
					.setMessage("检测到更新已下载完成但未安装，是否开始安装？")
					.setPositiveButton("确定",
							new InstallApkClickListener(this,
									apkFile))
									.setNegativeButton("取消", null).create()
									.show();
				}
			}
		} catch(Exception e) {
			// Any failure in the update check is only logged, and startup goes on to register the
			// receiver.
			Log.e("[LoginActivity]", "检查APK版本时出错：", e);
		}

	    IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("BROADCAST_SHOW_CARPOOL_RESULT");
        iFilter.addAction("BROADCAST_START_INTERVAL_SERVICE");

        // The receiver is created after the update check and stored in the field declared below.
        receiver = new MainBroadcastReceiver(this);
    	this.registerReceiver(receiver, iFilter);
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver receiver = null;

	@Override
	public void onDestroy(){
		// serviceConnection is null when no service was bound, and unbindService with a connection
		// that was never bound throws.
		if(serviceConnection != null) {
		    unbindService(serviceConnection);
		}
		super.onDestroy();
		// Killing its own pid after super.onDestroy ends the whole app process, along with any
		// other activity or service in it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
    /**
     * 初始化头部布局的视图。将地图和列表视图切换按钮初始化。
     */
	@Override
	final void initHeaderViews() {
		/** 按钮栏的布局 */
		LayoutParams buttonParams = new LayoutParams(
				LayoutParams.FILL_PARENT, (int)(100 * AppConfig.scaleHeight));
		// Every size below is a design value times AppConfig.scaleWidth or scaleHeight, cut to an
		// int. For example, a height of 75 with a scaleHeight of 1.3 gives 97 px.
		buttonBar = new LinearLayout(this);
		buttonBar.setLayoutParams(buttonParams);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setVerticalGravity(Gravity.CENTER_VERTICAL);

		// 添加标签按钮
		View blankView = new View(this);
		// Weight 1 makes the blank view take the spare width, which pushes the buttons to the
		// right end of the bar.
		LayoutParams blankLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		blankView.setLayoutParams(blankLayoutParams);
		buttonBar.addView(blankView);

		/** 列表界面按钮 */
		LayoutParams buttonLayoutParams = new LayoutParams(
				(int)(85 * AppConfig.scaleWidth), (int)(75 * AppConfig.scaleHeight));
		listButton = new Button(this);
		// The hand-set ids (arrow 10, list 11, map 12, publish 13, title 14) are the values
		// onClick switches on, so they must stay the same.
		listButton.setId(11);
		listButton.setBackgroundResource(R.drawable.btn_listview_normal);
		listButton.setLayoutParams(buttonLayoutParams);
		
		buttonLayoutParams = new LayoutParams(
				(int)(85 * AppConfig.scaleWidth), (int)(75 * AppConfig.scaleHeight));
		buttonLayoutParams.setMargins(0, 0, (int)(15 * AppConfig.scaleWidth), 0);
		mapButton = new Button(this);
		mapButton.setId(12);
		// The starting backgrounds show map mode, which matches viewMode's starting value of 0.
		mapButton.setBackgroundResource(R.drawable.btn_mapiew_pressed);
		mapButton.setLayoutParams(buttonLayoutParams);

		/** 发布线路按钮 */
		buttonLayoutParams = new LayoutParams(
				(int)(186 * AppConfig.scaleWidth), (int)(60 * AppConfig.scaleHeight));
		buttonLayoutParams.setMargins(0, 0, (int)(15 * AppConfig.scaleWidth), 0);
		publishButton = new Button(this);
		publishButton.setId(13);
		publishButton.setBackgroundResource(R.drawable.btn_publish_route);
		publishButton.setLayoutParams(buttonLayoutParams);
		publishButton.setOnClickListener(this);
		// The publish button stays hidden until onPageChanged shows page 1.
		publishButton.setVisibility(View.GONE);

		// 添加按钮到按钮栏布局中
		buttonBar.addView(listButton);
		buttonBar.addView(mapButton);
		buttonBar.addView(publishButton);
		
		/** 标题和按钮的布局 */
		LayoutParams headerParams = new LayoutParams(
				LayoutParams.FILL_PARENT, (int)(100 * AppConfig.scaleHeight));
		headerLayout = new LinearLayout(this);
		headerLayout.setLayoutParams(headerParams);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setBackgroundResource(R.drawable.bg_header);
		headerLayout.setGravity(Gravity.CENTER);

		/** 箭头按钮 */
		buttonParams = new LayoutParams((int)(72 * AppConfig.scaleWidth), (int)(67 * AppConfig.scaleHeight));
		/** 箭头按钮的外边距 */
		buttonParams.setMargins(0, 0, (int)(10 * AppConfig.scaleWidth), 0);
		arrowButton = new Button(this);
		arrowButton.setId(10);
		arrowButton.setBackgroundResource(R.drawable.btn_arrow_up);
		arrowButton.setLayoutParams(buttonParams);

		headerLayout.addView(arrowButton);

		// 文本标签
		titleView = new TextView(this);
		titleView.setId(14);
		titleView.setText("地图展示    ");
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
		titleView.setTypeface(Typeface.create("宋体", Typeface.BOLD));
		LayoutParams tvParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(tvParams);

		headerLayout.addView(titleView);

		// headerTop and headerBottom come from the base class and must exist before this method
		// runs.
		headerTop.addView(buttonBar);
		headerBottom.addView(headerLayout);

		listButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
	}

	protected final void setTitleText(final String title) {
	    // The four trailing spaces match every other title string set in this class.
	    titleView.setText(title + "    ");
	}

	/**
	 * 设置标题和箭头按钮的点击事件
	 * @param listener
	 */
	public final void setTitleClickListener(final View.OnClickListener listener) {
		// Arrow and title share one listener, and a new call replaces the one set before.
		arrowButton.setOnClickListener(listener);
		titleView.setOnClickListener(listener);
	}

	/**
	 * 检查是否允许切换
	 */
	@Override
	final boolean canSwitchTo(final int index) {
	    // Returns false for index 0 or lower without calling redirectToLogin. For other indexes
	    // the answer is that call's result, given a callback that holds the target index.
	    return index > 0 && SesameApp.redirectToLogin(new MainActivityCallback(MainActivity.this, index));
	}

	/**
	 * 页面切换事件的回调
	 */
	@Override
	final void onPageChanged(final int currentTab) {
	    // All four header buttons are hidden first, so each case only turns on the ones it needs.
	    arrowButton.setVisibility(View.GONE);
	    listButton.setVisibility(View.GONE);
	    mapButton.setVisibility(View.GONE);
	    publishButton.setVisibility(View.GONE);
		switch (currentTab) {
		case 1:
			titleView.setText("线路列表    ");
			publishButton.setVisibility(View.VISIBLE);
			break;
		case 3:
			titleView.setText("用户设置    ");
			break;
		case 2:
			titleView.setText("消息列表    ");
			break;
		case 0:
			// In map mode the arrow is shown. In list mode it stays hidden and the title shows the
			// result count, for example "匹配结果(3)" for three results, or no count when matchResults
			// is null.
			if (viewMode == 0) {
				arrowButton.setVisibility(View.VISIBLE);
		        listButton.setVisibility(View.VISIBLE);
		        mapButton.setVisibility(View.VISIBLE);

				listButton.setBackgroundResource(R.drawable.btn_listview_normal);
				mapButton.setBackgroundResource(R.drawable.btn_mapiew_pressed);
				titleView.setText("地图展示    ");
			} else {
			    listButton.setVisibility(View.VISIBLE);
			    mapButton.setVisibility(View.VISIBLE);

		        listButton.setBackgroundResource(R.drawable.btn_listview_pressed);
				mapButton.setBackgroundResource(R.drawable.btn_mapiew_normal);
				if(matchResults == null) {
					titleView.setText("匹配结果    ");
				} else {
					titleView.setText("匹配结果(" + matchResults.size() + ")    ");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Ids 0 and 1 open CarPoolActivity as driver (hasCar true) and as passenger respectively,
		// with no trip and not in history-edit mode.
		switch (v.getId()) {
		case 0: {
		    openCarPoolActivity(true, null, false);
		}
		break;
		case 1: {
			openCarPoolActivity(false, null, false);
		}
		break;
		/** 地图和列表切换按钮的事件 */
		case 11:
		case 12: {
            if (viewMode == 0) {
                // The list view needs a selected trip and at least one result. Otherwise a toast
                // is shown and viewMode stays 0.
                if (selectedCarPool != null && matchResults != null && matchResults.size() > 0) {
                    showTabPage(".activity.CarPoolResultListActivity");

                    listButton
                            .setBackgroundResource(R.drawable.btn_listview_pressed);
                    mapButton.setBackgroundResource(R.drawable.btn_mapiew_normal);
                    arrowButton.setVisibility(View.GONE);

                    titleView.setText("匹配结果(" + matchResults.size() + ")    ");
                    viewMode = 1;
                } else {
                    Toast.makeText(this, "暂无匹配结果...", Toast.LENGTH_LONG).show();
                }
            } else {
    			// From list mode, this goes back to the map page and shows the arrow again.
    			showTabPage(".map.SesameMapActivity");

    			listButton.setBackgroundResource(R.drawable.btn_listview_normal);
    			mapButton.setBackgroundResource(R.drawable.btn_mapiew_pressed);
    			arrowButton.setVisibility(View.VISIBLE);
    			titleView.setText("地图展示    ");

    			viewMode = 0;
            }
		}
		break;
		/** 发布线路按钮的事件 */
		case 13: {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, CarPoolTypeActivity.class);
            this.startActivity(intent);
		}
		break;
		}
	}

	/**
     * 未被处理的返回键弹出退出确认对话框
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The base class handles the key first. Only when it returns false does back open the exit
    	// confirmation. Result is true whenever the base handled the key or back was pressed.
    	boolean result = true;
		if (!super.onKeyDown(keyCode, event)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				new AlertDialog.Builder(this)
						.setMessage("确定退出？")
						.setPositiveButton("确定", new LogoutClickListener(this))
						.setNegativeButton("取消", null).create().show();
				break;
			default:
			    result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

    public final void showMatchResults(final ArrayList results,final CarPoolTrip carPool) {
        // Both flags are set together. carPool must not be null, because its start point is read
        // on the next lines.
        resultsReady = true;
        hasResults = true;
        matchResults = results;
        selectedCarPool = carPool;
        searchParams = carPool.getStartPoint();
        // Tab 0 is selected without changing viewMode, so the page shown depends on the mode that
        // was last chosen.
        super.selectTab(0);
    }

    public final void showTab(final int index) {
        super.selectTab(index);
    }

    public final void openCarPoolActivity(final boolean hasCar, final CarPoolTrip carPool, final boolean isEditHistory) {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, CarPoolActivity.class);
        // pageNames, btnImgs, pageNum and classNames describe the same two pages in the same
        // order, with a normal and a selected image for each page. Any change must keep their
        // lengths in step.
        intent.putExtra("pageNames", new String[] {
            "线路信息", "其它信息"
        });
        intent.putExtra("btnImgs", new int[]{
                R.drawable.tab_routeinfo_normal, R.drawable.tab_routeinfo_selected,
                R.drawable.tab_otherinfo_normal, R.drawable.tab_otherinfo_selected
        });
        intent.putExtra("pageNum", 2);
        intent.putExtra("classNames", new String[] {
                ".map.SesameMapActivity",
                ".activity.CarPoolInfoActivity"
        });
        if (hasCar) {
            intent.putExtra("title", "车主拼车");
        } else {
            intent.putExtra("title", "乘客拼车");
        }
        intent.putExtra("hasCar", hasCar);
        intent.putExtra("isEditHistory", isEditHistory);
        // 传递拼车线路数据
        if(carPool != null) {
            intent.putExtra("carPool", carPool);
        }
        startActivity(intent);
    }
}
