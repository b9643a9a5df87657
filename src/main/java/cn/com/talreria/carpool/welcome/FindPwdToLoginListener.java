/*
 * Sends the user from password recovery to LoginActivity, with the phone number they entered
 * already filled in.
 */
package cn.com.talreria.carpool.welcome;

import android.content.DialogInterface;
import android.content.Intent;

final class FindPwdToLoginListener implements DialogInterface.OnClickListener {

  final FindPwdActivity activity;

  FindPwdToLoginListener(FindPwdActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent();
    // Type 1 makes LoginActivity.onCreate put phonenum in the user field and clear the password
    // field.
    intent.putExtra("type", 1);
    intent.putExtra("phonenum", activity.mobileEdit.getText().toString());
    intent.setClass(activity, LoginActivity.class);
    activity.startActivity(intent);
    activity.finish();
  }
}
