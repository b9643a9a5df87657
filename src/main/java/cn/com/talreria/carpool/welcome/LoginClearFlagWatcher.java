/*
 * Empties LoginActivity's password field when its watched text is edited away from either of two
 * marker strings. beforeTextChanged arms a flag when the old text is a marker, and
 * afterTextChanged clears the field if the new text is not one.
 */
package cn.com.talreria.carpool.welcome;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginClearFlagWatcher implements TextWatcher {

  final LoginActivity activity;
  boolean clearPending;

  LoginClearFlagWatcher(LoginActivity ac) {
    activity = ac;
    clearPending = false;
  }

  @Override
  public void afterTextChanged(Editable e) {
    // If the new text is still a marker, for example the other one, the flag is dropped and
    // nothing is cleared.
    if("已保存的密码".equals(e.toString()) || "*#SCCP#*".equals(e.toString())) {
      clearPending = false;
    }
    if(clearPending) {
      // The flag is reset before setText, so a re-entry into this watcher cannot clear the field
      // twice.
      clearPending = false;
      activity.pwdEdit.setText("");
    }
  } 
  
  @Override
  public void beforeTextChanged(CharSequence s , int start, int count,int after) { 
    if("已保存的密码".equals(s.toString()) || "*#SCCP#*".equals(s.toString())) {
      clearPending = true;
    }
  }
  
  @Override
  public void onTextChanged(CharSequence s , int start, int before, int count) {
  }

}
