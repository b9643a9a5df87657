/*
 * Runs the resend-code countdown on RegisterActivity's btnResend. A background thread counts from
 * 90 down to 0, one step a second, and each value is shown in the button label through progress
 * updates. When the loop ends, the button is made clickable again, turned black and given its
 * plain label.
 */
package cn.com.talreria.carpool.welcome;

import android.graphics.Color;
import android.os.AsyncTask;

final class RegisterCountdownTask extends AsyncTask<Object, Integer, Object> {

  final RegisterActivity activity;

  RegisterCountdownTask(RegisterActivity ac) {
    activity = ac;
  }

  @Override
  protected Object doInBackground(Object... params) {
      return runCountdown();  
  }

  @Override
  protected void onPreExecute() {        
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
      activity.btnResend.setText("重发验证码(" + values[0] + ")");
  }
    
  @Override
  protected void onPostExecute(Object result) {
    activity.btnResend.setClickable(true);
    activity.btnResend.setTextColor(Color.BLACK);
    activity.btnResend.setText("重发验证码");
  }
  
  @Override
  protected void onCancelled() {        
  }
  
  private String runCountdown() {
    // Publishing 90 down to 0 inclusive gives 91 updates and 91 one-second sleeps, about 91
    // seconds in all.
    int i = 90;
    try {
      while (i >= 0) {
        publishProgress(new Integer[]{i});  
        Thread.sleep(1 * 1000);
        --i;
      }
    } catch (Exception e) {
      // interrupted: stop counting down
    }        
    return null;
  }

}
