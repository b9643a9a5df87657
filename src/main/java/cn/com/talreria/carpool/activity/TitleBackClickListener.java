/*
 * Back-button listener for TitleBarActivity screens: it closes the soft keyboard and then hands
 * control to the activity's own back handling.
 */
package cn.com.talreria.carpool.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class TitleBackClickListener
    implements android.view.View.OnClickListener
{

    final TitleBarActivity activity;

    TitleBackClickListener(TitleBarActivity titlebaractivity)
    {
        super();
        activity = titlebaractivity;
    }

    /**
     * Hides the soft keyboard of titleView's window before calling onBackButtonClick.
     */
    public final void onClick(View view)
    {
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.titleView.getWindowToken(), 0);
        // Any view's window token identifies the whole window, so titleView's token closes the
        // keyboard whichever field had focus.
        activity.onBackButtonClick();
    }
}
