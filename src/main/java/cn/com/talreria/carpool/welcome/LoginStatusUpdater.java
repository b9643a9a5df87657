package cn.com.talreria.carpool.welcome;

/**
 * Dismisses the progress dialog if it is showing, then sets both message views. It changes views,
 * so it must run on the UI thread.
 */
final class LoginStatusUpdater implements Runnable {

  final LoginActivity activity;
  private final String firstText;
  private final String secondText;

  LoginStatusUpdater(LoginActivity ac1, String str1, String str2) {
    activity = ac1;
    firstText = str1;
    secondText = str2;
  }

  @Override
  public void run() {
    if (activity.progressDialog.isShowing()) {
      activity.progressDialog.dismiss();
    }
    activity.baseMessageView.setText(firstText);
    activity.messageView.setText(secondText);
  }
  
}
