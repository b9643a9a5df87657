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
    Intent intent3 = new Intent();
    intent3.putExtra("type", 1);
    intent3.putExtra("phonenum", activity.mobileEdit.getText().toString());
    intent3.setClass(activity, LoginActivity.class);
    activity.startActivity(intent3);
    activity.finish();
  }
}
