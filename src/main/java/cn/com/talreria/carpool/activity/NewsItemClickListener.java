package cn.com.talreria.carpool.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.talreria.carpool.bean.NewsMessage;

final class NewsItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final NewsListActivity activity;

    NewsItemClickListener(NewsListActivity newslistactivity)
    {
        super();
        activity = newslistactivity;
    }

    /**
     * Opens the dialog for the tapped conversation. scope is set to "0" on the list's own
     * object before it is sent, so the list entry changes too.
     */
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        NewsMessage newsmessage = (NewsMessage)activity.newsList.get(position);
        Intent intent = new Intent(activity, NewsDialogActivity.class);
        newsmessage.scope = "0";
        intent.putExtra("newMsgs", newsmessage);
        activity.startActivity(intent);
    }
}
