/*
 * RequestSender for HelpActivity: send delegates the request to requestArticle, and handleResult
 * passes the response text to HelpActivity.showContent only when the flag is true and the payload
 * is non-null.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.RequestSender;

final class HelpCallback implements RequestSender
{
    final HelpActivity helpActivity;

    HelpCallback(HelpActivity helpactivity)
    {
        helpActivity = helpactivity;
    }

    @Override
    public final ApiResponse send(Object... aobj)
    {
        return helpActivity.requestArticle();
    }

    @Override
    public final boolean handleResult(boolean flag, Object obj)
    {
        if(flag && obj != null)
            HelpActivity.showContent(helpActivity, (String)obj);
        return false;
    }
}
