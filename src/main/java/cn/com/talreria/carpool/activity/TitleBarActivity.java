/*
 * Base screen with a title bar built in code. onCreate makes a no-title window whose header frame
 * holds a row with the back button, a spacer and the view from createHeaderRightView, with a
 * centred title layered over that row; contentHolder fills the rest. setContentView(int) is
 * overridden to inflate the layout into contentHolder rather than replace the window, so a
 * subclass calls it after super.onCreate. Calling it or setTitleText earlier hits a null field.
 */
package cn.com.talreria.carpool.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.R;

public class TitleBarActivity extends BaseActivity {
	
	TextView titleView;
	
	public Button backButton;
	
	private LinearLayout contentHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the setContentView(mainContainer) call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout mainContainer = new LinearLayout(this);
		mainContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mainContainer.setOrientation(LinearLayout.VERTICAL);	
		
		FrameLayout headerRoot = new FrameLayout(this);
		headerRoot.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout headerTop = new LinearLayout(this);
		headerTop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (100 * AppConfig.scaleHeight)));
		headerTop.setOrientation(LinearLayout.HORIZONTAL);
		headerTop.setBackgroundResource(R.drawable.bg_header);
		headerTop.setGravity(Gravity.CENTER_VERTICAL);
					
		LayoutParams lpBackBtn = new LayoutParams(
				(int) (104 * AppConfig.scaleWidth),(int) (54 * AppConfig.scaleHeight));
		lpBackBtn.setMargins(5, 0, 0, 0);
		backButton = new Button(this);
		backButton.setId(0);
		backButton.setBackgroundResource(R.drawable.btn_title_back);
		backButton.setLayoutParams(lpBackBtn);
		backButton.setOnClickListener(new TitleBackClickListener(this));
		
		
		View leftSpacer = new View(TitleBarActivity.this);
		// This spacer and the default right view both have weight 1 and the same width spec, so
		// they split the free width evenly.
		leftSpacer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		
		headerTop.addView(backButton);
		headerTop.addView(leftSpacer);
		headerTop.addView(createHeaderRightView());	
		
		LinearLayout headerBottom = new LinearLayout(this);
		headerBottom.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (100 * AppConfig.scaleHeight)));
		headerBottom.setOrientation(LinearLayout.VERTICAL);
		headerBottom.setGravity(Gravity.CENTER);
		
		titleView = new TextView(this);
		// Takes the title current at onCreate; later changes go through setTitleText.
		titleView.setText(getTitle());
		titleView.setTextColor(Color.WHITE); 
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);  
		// Typeface.create falls back to the default family when this family name is not available.
		titleView.setTypeface(Typeface.create("宋体", Typeface.BOLD));
		titleView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		headerBottom.addView(titleView);
		
		headerRoot.addView(headerTop);
		// Added last, so the title layer draws over the button row. Because that layer is not
		// clickable, touches pass through to the back button.
		headerRoot.addView(headerBottom);
		
		contentHolder = new LinearLayout(this);
		contentHolder.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
		contentHolder.setOrientation(LinearLayout.VERTICAL);
		
		mainContainer.addView(headerRoot);
		mainContainer.addView(contentHolder);
		
		// This is the View overload, so it sets the window content and does not reach the override
		// below.
		setContentView(mainContainer);
		
	}
	 
	public void onBackButtonClick() {
	}
	
	/**
	 * The default right view is an empty weighted spacer; overriding this method replaces it.
	 */
	public View createHeaderRightView() {
		View spacer = new View(this);
		spacer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		return spacer;
	}
	
	final public void setTitleText(String text) {
		titleView.setText(text);
	}
	
	@Override
	public void setContentView(int layoutResBase) {
		
		// Inflated with no parent, then given FILL_PARENT params and added under the header, so
		// repeated calls stack layouts vertically in contentHolder.
		View contentView = LayoutInflater.from(this)
				.inflate(layoutResBase, null);
		contentView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentHolder.addView(contentView);	
	}
	
}
