package cn.com.talreria.carpool.activity;

import android.os.AsyncTask;

final class NewsPollTask extends AsyncTask
{
    final NewsDialogActivity activity;

    protected final Object doInBackground(Object aobj[])
    {
        return pollServer();
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
    }

    protected final void onPreExecute()
    {
    }

    /**
     * Each tick refreshes the list. Non-"0" types also make one more call on the activity.
     */
    protected final void onProgressUpdate(Object aobj[])
    {
        if(activity.currentMessage.scope.equals("0"))
        {
            activity.refreshList();
            return;
        } else
        {
            activity.refreshList();
            NewsDialogActivity.updateButtons(activity);
            return;
        }
    }

    private NewsPollTask(NewsDialogActivity newsdialogactivity)
    {
        super();
        activity = newsdialogactivity;
    }

    NewsPollTask(NewsDialogActivity newsdialogactivity, byte unused)
    {
        this(newsdialogactivity);
    }

    // Every 8 seconds, while polling is active, fetches new messages and reports progress.
    private String pollServer()
    {
        // Counts completed polls. This count is the published progress value.
        int i = 0;
        NewsDialogActivity.markReady(activity);
        try
        {
            // The flags are checked only before each 8-second sleep, so stopping can lag by one
            // sleep plus one request.
            while(!activity.closing)
            {
                Thread.sleep(8000L);
                // Type "0" fetches only messages. Other types also fetch system messages, and both
                // are handled before progress is published.
                if(activity.currentMessage.scope.equals("0"))
                {
                    NewsDialogActivity.parseMessageList(activity, activity.fetchMessages().getResponseData());
                } else
                {
                    NewsDialogActivity.parseMessageList(activity, activity.fetchMessages().getResponseData());
                    NewsDialogActivity.parseTrade(activity, activity.getTrade().getResponseData());
                }
                publishProgress(new Integer[] {
                    Integer.valueOf(i)
                });
                i++;
            }
        }
        catch(Exception exception)
        {
        }
        return null;
    }

}
