/*
 * Dialog button handler that switches RegisterActivity to its code-entry step. It hides the user,
 * password, confirm-password and confirm sections, shows the middle and code sections with their
 * resend and register buttons, and sets step to "2".
 */
package cn.com.talreria.carpool.welcome;

import android.content.DialogInterface;
import android.view.View;

final class RegisterResetListener implements DialogInterface.OnClickListener {

  final RegisterActivity activity;

  RegisterResetListener(RegisterActivity ac) {
    activity = ac;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    activity.userLayout.setVisibility(View.GONE);
    activity.pwdLayout.setVisibility(View.GONE);
    activity.confirmPwdLayout.setVisibility(View.GONE);
    activity.confirmLayout.setVisibility(View.GONE);
    activity.regMidLayout.setVisibility(View.VISIBLE);
    activity.codeLayout.setVisibility(View.VISIBLE);
    activity.btnResend.setVisibility(View.VISIBLE);
    activity.btnRegOk.setVisibility(View.VISIBLE);
    // With no background and clicks turned off, btnOk cannot act while the second step is on
    // screen.
    activity.btnOk.setBackgroundDrawable(null);
    activity.btnOk.setClickable(false);
    activity.codeEdit.setText("");
    // The code field is emptied and focused so a new code can be typed at once.
    activity.codeEdit.requestFocus();
    activity.step = "2";
  }

}
