package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.talreria.carpool.AppConfig;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A sessionState of -100 closes the screen at once. Subclass onCreate code after super still
        // runs.
        if (AppConfig.sessionState == -100) {
            finish();
        }

    }
    
    protected void onStop() {
        super.onStop();
        
    }
}
