/*
 * Holds the views of one conversation list row. They are found once when the row is inflated and
 * kept as the row's tag, so recycled rows skip the lookups.
 */
package cn.com.talreria.carpool.activity;

import android.widget.ImageView;
import android.widget.TextView;

public final class NewsItemViewHolder
{

    ImageView avatarView;
    TextView countView;
    TextView infoView;
    TextView nameView;
    TextView timeView;
    TextView typeView;
    final NewsListActivity activity;

    public NewsItemViewHolder(NewsListActivity newslistactivity)
    {
        super();
        activity = newslistactivity;
    }
}
