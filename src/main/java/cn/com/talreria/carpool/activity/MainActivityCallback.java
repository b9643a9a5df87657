/*
 * Callback bound to one tab index at construction; the object it receives is ignored, and
 * MainActivity.showTab is called with that index.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ObjectCallback;

final class MainActivityCallback implements ObjectCallback
{
    final MainActivity mainActivity;
    private final int index;

    MainActivityCallback(MainActivity mainactivity, int index)
    {
        mainActivity = mainactivity;
        this.index = index;
    }

    @Override
    public final void handleObject(Object obj)
    {
        mainActivity.showTab(index);
    }
}
