/*
 * Shows the trips that match a selected trip and lets the user re-sort them by distance or by
 * time. In onResume, results prepared by the parent MainActivity are picked up once and handed to
 * showResults. showResults fills the list and starts a CarPoolListTask over the result and avatar
 * lists. The two sort buttons call loadResults, which asks CarPoolApi for a new search whose
 * callback receives the results. Tapping a row opens the detail screen through openDetail, using
 * the searched trip held in carPool.
 */
package cn.com.talreria.carpool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.CarPoolApi;
import cn.com.talreria.carpool.CarPoolListTask;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.bean.CarPoolTrip;

import com.baidu.mapapi.GeoPoint;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 搜索结果 Activity 类
 */
public class CarPoolResultListActivity extends BaseActivity implements View.OnClickListener {
	/**距离按钮*/
	private Button distanceButton;
	/**时间按钮*/
	private Button timeButton;
	/**结果ListView*/
	private ListView resultList;
	/**父 MainActivity*/
	MainActivity mainActivity;
	/**搜索车票*/
	CarPoolTrip carPool;
	/**车票列表*/
	ArrayList results;
	/**后台线程 **/
	private Thread loadThread = null;
	/**搜索模式 */
	private int searchMode;
	/**车票列表任务 */
	private CarPoolListTask listTask;
	/**头像列表*/
	ArrayList avatarBitmaps = new ArrayList();
	
	/**
	 * onCreate
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpool_result_list);
		// mainActivity stays null when this screen is not hosted by MainActivity; the title
		// updates and the result hand-off in onResume are then skipped.
		if(getParent() instanceof MainActivity) {
			mainActivity = (MainActivity)getParent();
		}
		// 获取控件
		distanceButton = (Button) findViewById(R.id.carpool_relust_list_btnDistance);
		timeButton = (Button) findViewById(R.id.carpool_relust_list_btnTime);
		resultList = (ListView) findViewById(R.id.carpool_relust_list_lstvResult);
		// 加入监听器
		distanceButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
	}
	
	/**
	 * 显示结果列表
	 */
	final void showResults() {
		// A null or empty result list only resets the title. A non-empty list sets the title to
		// the count, for example "匹配结果(3)", then refreshes the adapter and restarts avatar
		// loading.
		if (results != null && results.size() > 0) {
			if(mainActivity != null) {
				mainActivity.setTitleText("匹配结果("+results.size()+")    ");
			}
			avatarBitmaps.clear();
			// Each result's remark is overwritten with the searched trip's id, which
			// DetailInfoActivity later sends as mrid. One null avatar slot is added per result, so
			// avatarBitmaps matches results index for index before the task fills them.
			for (int i = 0; i < results.size(); i++) {
				((CarPoolTrip) results.get(i)).setRemark(carPool.getId()+"");
				avatarBitmaps.add(null);
			}
			// The adapter and item listener are created only on the first non-empty display; later
			// calls just notify the existing adapter that its data changed.
			if (resultList.getAdapter() == null) {
				resultList.setAdapter(new CarPoolResultAdapter(this, this));
				resultList.setOnItemClickListener(new ResultListItemClickListener(this));
			} else {
				((ArrayAdapter) resultList.getAdapter()).notifyDataSetChanged();
			}
			// Asks the previous task to stop, interrupting it if running, before a new one is
			// given the same avatarBitmaps list.
			if (this.listTask != null) {
				this.listTask.cancel(true);
			}
			this.listTask = new CarPoolListTask((ArrayAdapter) resultList.getAdapter(), this.avatarBitmaps, this.results);
			// The task covers the whole list, starting at index 0 with a count of results.size().
			int offset = 0;
			this.listTask.execute(offset, results.size());
		} else {
			if(mainActivity != null) {
				mainActivity.setTitleText("匹配结果    ");
			}
		}
	}

	@Override
	protected void onDestroy() {
		//中止线程
		if ((this.loadThread != null) && (this.loadThread.isAlive())
				&& (!this.loadThread.isInterrupted())) {
			try {
				//中止线程
				this.loadThread.interrupt();
			} catch (IllegalThreadStateException ie) {
				Log.e("[CarPoolResultListActivity]","[IllegalThreadStateException ]" + ie.getMessage(),ie);
			} catch (SecurityException se) {
				Log.e("[CarPoolResultListActivity]","[SecurityException]" + se.getMessage(),se);
			} catch (Exception e) {
				Log.e("[CarPoolResultListActivity]","[Exception]" + e.getMessage(),e);
			}
		}
		super.onDestroy();
	}

	/**
	 * onClick事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carpool_relust_list_btnDistance:
			// 更新界面控件
			distanceButton.setEnabled(false);
			timeButton.setEnabled(true);		
			// Sort type 0 sorts by distance and 1 by time; the disabled button marks the active
			// sort, and onResume starts with distance selected.
			loadResults(0);
			break;
		case R.id.carpool_relust_list_btnTime:
			// 更新界面控件
			timeButton.setEnabled(false);
			distanceButton.setEnabled(true);
			loadResults(1);			
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as unhandled without calling the superclass, so this activity does not
		// finish itself on back.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:		
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 加载结果
	 * 
	 * @param sortType
	 *            排列方式
	 */
	private void loadResults(int sortType) {
		//按搜索模式加载
		if (searchMode == 1) {
			//搜索拼车信息
			CarPoolApi.searchMatchesInRange(this, new CarPoolResultListCallback(this),
					carPool.getId(), AppConfig.expireMinutes, AppConfig.searchRadius,
					sortType);
		} else {
			// The start point is held in microdegrees; for example, a latitudeE6 of 39904200
			// divided by 1E6 gives 39.9042. The boolean argument is whether the string "master"
			// ends with the trip's pool type.
			GeoPoint point = carPool.getStartPoint().toGeoPoint();
			//搜索附近拼车信息
			CarPoolApi.searchByLocation(this, new NonNullResultListCallback(
					this), (float)point.getLongitudeE6() / 1E6, (float)point.getLatitudeE6() / 1E6,
					"master".endsWith(carPool.getPoolType()),
					sortType);
		}
	}

	/**
	 * 打开车票详细画面
	 */
	static void openDetail(CarPoolResultListActivity activity, CarPoolTrip selected) {
		Intent intent = new Intent(activity, DetailInfoActivity.class);
		intent.putExtra("carPool", selected);
		// The detail screen is flagged as nearby only when the searched trip's id is -100.
		intent.putExtra("isNearByCarPool", -100 == activity.carPool.getId());
		activity.startActivity(intent);
	}
	
	/**
	 * onResume
	 */
	public void onResume() {
		//检查结果是否准备好
		if (mainActivity != null && mainActivity.resultsReady && mainActivity.matchResults != null) {
			// Clearing the flag makes each batch of parent results display only once, even if the
			// screen resumes again later.
			mainActivity.resultsReady = false;
			carPool = mainActivity.selectedCarPool;
			//更新按钮状态
			distanceButton.setEnabled(false);
			timeButton.setEnabled(true);
			//获取匹配结果
			results = mainActivity.matchResults;
			searchMode = mainActivity.currentTab;
			//显示结果
			showResults();
		}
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
