/*
 * View click handler that forwards every click to RegisterActivity.btnOkClick, whichever view was
 * clicked.
 */
package cn.com.talreria.carpool.welcome;

import android.view.View;

final class RegisterOkClickListener implements View.OnClickListener {

  final RegisterActivity activity;

  RegisterOkClickListener(RegisterActivity ac) {
    activity = ac;
  }

  @Override
  public void onClick(View v) {
    activity.btnOkClick();
  }

}
