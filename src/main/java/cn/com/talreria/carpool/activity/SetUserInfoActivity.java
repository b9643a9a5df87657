/*
 * Settings screen for the signed-in user. When AppConfig.sessionState is 1, it shows the avatar,
 * loaded by HeadImageLoader for the session user id, and the session mobile number; otherwise the
 * avatar is hidden. The button handlers open password update (or login when not signed in),
 * feedback, help and about pages, and btnVisonClick checks for updates against the local APK
 * version. onResume repeats the header setup, so a sign-in made on another screen shows when the
 * user returns.
 */
package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.HeadImageLoader;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.UpdateXmlParser;
import cn.com.talreria.carpool.VersionLocalDao;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.bean.VersionInfo;
import cn.com.talreria.carpool.update.ApkUpdateActivity;
import cn.com.talreria.carpool.update.Updater;
import cn.com.talreria.carpool.welcome.LoginActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SetUserInfoActivity extends Activity implements
		View.OnFocusChangeListener {

	ImageView avatarView;
	TextView nameView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setuserinfoactivity);
		avatarView = (ImageView) findViewById(R.id.imgvUser);
		nameView = (TextView) findViewById(R.id.MyName);
		if (AppConfig.sessionState != 1) {
			avatarView.setVisibility(View.GONE);
		} else {
			avatarView.setVisibility(View.VISIBLE);
			new HeadImageLoader(avatarView).execute(Session.getUserId());
			nameView.setText(Session.getMobile());
		}
	}

	/**
	 * Password update needs a session; without one, the user is sent to LoginActivity instead.
	 */
	public void btnUpdatePwdClick(View view) {
			if (AppConfig.sessionState != 1) {		
				Intent _Intent = new Intent();
				_Intent.setClass(SetUserInfoActivity.this, LoginActivity.class);				
				this.startActivity(_Intent);
			} else {
				Intent _Intent = new Intent();
				_Intent.setClass(SetUserInfoActivity.this, UpdateInfo.class);				
				this.startActivity(_Intent);		
			}
	}

	public void btnFeedbackClick(View v) {
		 Intent _Intent = new Intent();
			_Intent.setClass(SetUserInfoActivity.this, FeedBackActivity.class);				
			this.startActivity(_Intent);
	}

	public void btnHelpClick(View v) {
		 Intent _Intent = new Intent();
		 // HelpActivity and AboutActivity each receive a type extra naming the page to show.
		 _Intent.putExtra("type", "help");
		 _Intent.setClass(SetUserInfoActivity.this, HelpActivity.class);
			this.startActivity(_Intent);
	}
	
	public void btnAboutClick(View v) {
		 Intent _Intent = new Intent();
		 _Intent.putExtra("type", "about");
		 _Intent.setClass(SetUserInfoActivity.this, AboutActivity.class);
			this.startActivity(_Intent);
	}

	/**
	 * Trace for a list [a, apk, b] with apkUpdateDisabled false: a goes to Updater.update, the apk
	 * entry opens ApkUpdateActivity and the method returns, so b is never handled. With
	 * apkUpdateDisabled true, every entry, apk ones included, goes to Updater.
	 */
	public void btnVisonClick(View v) {

		UpdateXmlParser parser = new UpdateXmlParser();
		String localApkVersion = VersionLocalDao.getLocalApkVersion();
		// A null or empty list means there is no update, and the no-new-version dialog is shown.
		ArrayList<VersionInfo> updateList = parser.fetchUpdateList(localApkVersion);

		if (updateList != null && updateList.size() > 0) {
			for(VersionInfo versionItem : updateList) {
				if("apk".equalsIgnoreCase(versionItem.getType())
						&& (!SesameApp.apkUpdateDisabled)) {
					
					Intent intent = new Intent();
					intent.setClass(this, ApkUpdateActivity.class);
					// The whole VersionInfo is passed as an extra, so it must be Serializable or
					// Parcelable.
					intent.putExtra("apkUpdateItem", versionItem);
					// SINGLE_TOP reuses an ApkUpdateActivity already at the top instead of
					// stacking a second one.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					return;
				}
				Updater up = new Updater(this);
				up.update(versionItem);
			}
		} else {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("没有检测到新版本！")
					.setPositiveButton("确定", null).show();
		}

	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back and Search skip super.onKeyDown and return false, so these keys are reported as
		// unhandled.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			return false;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Losing focus hides the soft keyboard for the view's window; gaining focus asks to show
		// it for that view.
		if (hasFocus == false) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		} else {
			imm.showSoftInput(v, 0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		if (AppConfig.sessionState != 1) {
			avatarView.setVisibility(View.GONE);
		} else {
			avatarView.setVisibility(View.VISIBLE);
			new HeadImageLoader(avatarView).execute(Session.getUserId());
			nameView.setText(Session.getMobile());
		}
	}
	
	@Override
	public void onPause() {	
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
