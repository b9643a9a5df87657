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
     * Each tick parses the fetched replies into the list on the UI thread and refreshes it.
     * Non-"0" scopes also parse the trade and update the buttons.
     */
    protected final void onProgressUpdate(Object aobj[])
    {
        NewsDialogActivity.parseMessageList(activity, (String)aobj[0]);
        if(activity.currentMessage.scope.equals("0"))
        {
            activity.refreshList();
            return;
        } else
        {
            NewsDialogActivity.parseTrade(activity, (String)aobj[1]);
            activity.refreshList();
            NewsDialogActivity.updateButtons(activity);
            return;
        }
    }

    NewsPollTask(NewsDialogActivity newsdialogactivity)
    {
        super();
        activity = newsdialogactivity;
    }

    // Every 8 seconds, while polling is active, fetches new messages and publishes the replies.
    private String pollServer()
    {
        NewsDialogActivity.markReady(activity);
        try
        {
            // closing is checked only before each 8-second sleep, so stopping can lag by one
            // sleep plus one request.
            while(!activity.closing)
            {
                Thread.sleep(8000L);
                // Scope "0" fetches only messages. Other scopes also fetch the trade; the replies are
                // parsed in onProgressUpdate, as the list belongs to the UI thread.
                if(activity.currentMessage.scope.equals("0"))
                {
                    publishProgress(new String[] {
                        activity.fetchMessages().getResponseData()
                    });
                } else
                {
                    publishProgress(new String[] {
                        activity.fetchMessages().getResponseData(), activity.getTrade().getResponseData()
                    });
                }
            }
        }
        catch(Exception exception)
        {
        }
        return null;
    }

}
