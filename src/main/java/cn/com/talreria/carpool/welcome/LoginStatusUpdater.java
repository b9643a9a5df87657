/*
 * Dismisses LoginActivity's progress dialog if it is showing, then writes the stored text and
 * detail into the two message views.
 */
package cn.com.talreria.carpool.welcome;

final class LoginStatusUpdater implements Runnable {

  final LoginActivity activity;
  private final String text;
  private final String detail;

  LoginStatusUpdater(LoginActivity activity, String text, String detail) {
    this.activity = activity;
    this.text = text;
    this.detail = detail;
  }

  @Override
  public void run() {
    // A dialog that is already closed is left alone.
    if (activity.progressDialog.isShowing()) {
      activity.progressDialog.dismiss();
    }
    activity.baseMessageView.setText(text);
    activity.messageView.setText(detail);
  }
  
}
