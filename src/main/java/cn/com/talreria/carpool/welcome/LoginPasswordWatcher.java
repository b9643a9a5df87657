/*
 * Empties LoginActivity's password field whenever a text change leaves that field holding either
 * of two marker strings.
 */
package cn.com.talreria.carpool.welcome;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginPasswordWatcher implements TextWatcher {

  final LoginActivity activity;

  LoginPasswordWatcher(LoginActivity ac) {
    activity = ac;
  }

  @Override
  public void afterTextChanged(Editable e) {
  } 
  
  @Override
  public void beforeTextChanged(CharSequence s , int start, int count,int after) { 
  }
  
  @Override
  public void onTextChanged(CharSequence s , int start, int before, int count) {
    if("已保存的密码".equals(activity.pwdEdit.
        getText().toString()) || "*#SCCP#*".equals(
        activity.pwdEdit.getText().toString())) {
      // Empty text matches neither marker, so if this change re-enters the watcher it does nothing
      // more.
      activity.pwdEdit.setText("");
    }
  }  
  
}
