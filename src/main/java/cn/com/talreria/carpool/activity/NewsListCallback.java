/*
 * Request callback for the news list: send fetches the list through NewsListActivity, and
 * handleResult parses a successful reply into the activity and refreshes the list. The dark
 * background is used when the list has entries; the empty-list background is used otherwise or on
 * failure.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RequestSender;

final class NewsListCallback
    implements RequestSender
{

    final NewsListActivity activity;

    NewsListCallback(NewsListActivity newslistactivity)
    {
        super();
        activity = newslistactivity;
    }

    public final ApiResponse send(Object aobj[])
    {
        return NewsListActivity.requestNewsList();
    }

    public final boolean handleResult(boolean flag, Object obj)
    {
        if(flag && obj != null)
        {
            // obj must be the String reply, and it is parsed before refreshList so that the list
            // shows the new data.
            NewsListActivity.parseNewsList(activity, (String)obj);
            activity.refreshList();
            if(activity.newsList != null && activity.newsList.size() > 0)
                activity.bgLayout.setBackgroundResource(R.drawable.background_dark);
            else
                activity.bgLayout.setBackgroundResource(R.drawable.xiaoxbg);
        } else
        {
            activity.bgLayout.setBackgroundResource(R.drawable.xiaoxbg);
        }
        return false;
    }
}
