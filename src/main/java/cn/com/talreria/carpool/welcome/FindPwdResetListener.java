/*
 * Dialog button handler that moves FindPwdActivity to its second step by showing the reset views
 * and hiding the account, send button and tab views.
 */
package cn.com.talreria.carpool.welcome;

import android.content.DialogInterface;
import android.view.View;

final class FindPwdResetListener implements DialogInterface.OnClickListener {

  final FindPwdActivity activity;

  FindPwdResetListener(FindPwdActivity ac) {
    activity = ac;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    activity.resetButtonLayout.setVisibility(View.VISIBLE);
    activity.resetLayout.setVisibility(View.VISIBLE);
    activity.accountLayout.setVisibility(View.GONE);
    activity.sendButtonLayout.setVisibility(View.GONE);
    activity.tabLayout.setVisibility(View.GONE);
    // Clearing before focusing leaves an empty code field ready for a new code.
    activity.codeEdit.setText("");
    activity.codeEdit.requestFocus();
    // stepMode is a String, so the step is stored as the text "2".
    activity.stepMode = "2";
  }

}
