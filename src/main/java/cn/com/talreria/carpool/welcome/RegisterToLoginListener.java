/*
 * Dialog button handler that opens LoginActivity with type 1 and the phone number typed into
 * RegisterActivity's mobile field, then finishes the registration screen.
 */
package cn.com.talreria.carpool.welcome;

import android.content.DialogInterface;
import android.content.Intent;

final class RegisterToLoginListener implements DialogInterface.OnClickListener {

  final RegisterActivity activity;

  RegisterToLoginListener(RegisterActivity ac) {
    activity = ac;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    Intent intent = new Intent();
    intent.putExtra("type", 1);
    // The number is read when the button is clicked, so it is whatever the field holds at that
    // moment.
    intent.putExtra("phonenum", activity.mobileEdit.getText().toString());
    intent.setClass(activity, LoginActivity.class);
    activity.startActivity(intent);
    activity.finish();
  }

}
