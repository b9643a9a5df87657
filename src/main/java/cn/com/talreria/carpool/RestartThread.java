/*
 * Used by ApiManager after a session-expired reply: it waits about two seconds off the calling
 * thread, then calls SesameApp.requireLogin.
 */
package cn.com.talreria.carpool;

import cn.com.talreria.carpool.activity.SesameApp;

/**
 * 延时两秒后调用SesameApp.requireLogin()的线程
 */
final class RestartThread extends Thread {
  RestartThread(ApiManager manager) {
    super();
    owner = manager;
  }

  public final void run() {
    // If interrupted, the wait ends early but the login call still happens.
    try { Thread.sleep(2000); } catch (InterruptedException e) { e.printStackTrace(); }
    SesameApp.requireLogin();
  }

  final ApiManager owner;
}
