package cn.com.talreria.carpool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestTask;

/**
 * 发布用拼车/不用拼车画面
 */
public class CarPoolTypeActivity extends TitleBarActivity implements View.OnClickListener {
	/**拼车Xml*/
	CarPoolXml xml;
	/**有车发布按钮*/
	private Button hasCarButton;
	/**无车发布按钮*/
	private Button noCarButton;
	/** 有车成功拼车次数显示 */
	TextView hasCarTimes;
	/** 无车成功拼车次数显示 */
	TextView noCarTimes;
	
	SesameApp app;
	
	private boolean needLoad = true;

	/**
	 * onCreate method
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_pool_type);
		Intent intent = getIntent();
		if (intent != null) {
			// needLoad stays true unless the extra is present.
			if (intent.hasExtra("isNeedLoad")) {
				needLoad = intent.getBooleanExtra("isNeedLoad", true);
			}
		}
		xml = new CarPoolXml();
		// 获取控件
		hasCarButton = (Button) findViewById(R.id.car_pool_type_btnPublishHasCar);
		noCarButton = (Button) findViewById(R.id.car_pool_type_btnPublishNoCar);
		hasCarTimes = (TextView) findViewById(R.id.car_pool_type_tvTimesHasCar);
		noCarTimes = (TextView) findViewById(R.id.car_pool_type_tvTimesNoCar);
		// 加入监听器
		hasCarButton.setOnClickListener(this);
		noCarButton.setOnClickListener(this);
		
		// The count request starts only when app.tradeCountsStale is set. The texts are filled
		// immediately from app.tradeCounts, so they show whatever values it holds at this moment,
		// and tradeCounts needs at least two entries.
		app = (SesameApp) getApplication();
		if(app.tradeCountsStale) {
			new RequestTask(CarPoolTypeActivity.this,"获取成功拼车次数", new TradeCountCallback(this)).execute();
		}
		hasCarTimes.setText(app.tradeCounts[0]  + "次");// 取出成功拼车次数
		noCarTimes.setText(app.tradeCounts[1] + "次");

	}

	@Override
	public final void onBackButtonClick() {
		// Content becoming ready closes this screen.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 有车拼车 */
		case R.id.car_pool_type_btnPublishHasCar:
			openPublish(true);
			break;
		/** 无车拼车 */
		case R.id.car_pool_type_btnPublishNoCar:
			openPublish(false);
			break;
		}
	}
	
	/**
	 * 打开快捷发布拼车画面 hasCar 有车无车
	 */
	private void openPublish(boolean hasCar) {
		Intent intent = new Intent();
		intent.setClass(this, CarPoolFastActivity.class);
		intent.putExtra("hasCar", hasCar);
		startActivity(intent);
		// Finishing after the start keeps this chooser off the back stack once a publish screen
		// opens.
		finish();
	}
	
}
