package cn.com.talreria.carpool.welcome;

import android.content.DialogInterface;
import android.view.View;

final class FindPwdResetListener implements DialogInterface.OnClickListener {

  final FindPwdActivity activity;

  FindPwdResetListener(FindPwdActivity ac) {
    activity = ac;
  }
  
  /**
   * Switches the screen to step two: shows the second button row and panel, hides the first and
   * the tab bar, and starts with an empty, focused code field.
   */
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    activity.btnLayout2.setVisibility(View.VISIBLE);
    activity.linear2.setVisibility(View.VISIBLE);
    activity.linear1.setVisibility(View.GONE);
    activity.btnLayout1.setVisibility(View.GONE);
    activity.tabLayout1.setVisibility(View.GONE);
    activity.codeEdit.setText("");
    activity.codeEdit.requestFocus();
    // The step is kept as the text "2", not a number.
    activity.stepMode = "2";
  }

}
