/*
 * Dialog button handler for RegisterActivity whose onClick takes no action of its own.
 */
package cn.com.talreria.carpool.welcome;

import android.content.DialogInterface;

final class RegisterCancelListener implements DialogInterface.OnClickListener {

  final RegisterActivity activity;

  RegisterCancelListener(RegisterActivity ac) {
    activity = ac;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
  }

}
