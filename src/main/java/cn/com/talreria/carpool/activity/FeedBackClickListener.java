/*
 * Forwards a click on any view it is attached to to FeedBackActivity.btnOkClick; the clicked view
 * itself is ignored.
 */
package cn.com.talreria.carpool.activity;

import android.view.View;

final class FeedBackClickListener implements View.OnClickListener
{
    final FeedBackActivity feedBackActivity;

    FeedBackClickListener(FeedBackActivity feedbackactivity)
    {
        feedBackActivity = feedbackactivity;
    }

    @Override
    public final void onClick(View view)
    {
        feedBackActivity.btnOkClick();
    }
}
