/*
 * Counts down in the background and shows the remaining seconds in parentheses on the activity's
 * rejectButton. When the loop ends, it restores the button's background, clears its text, makes it
 * clickable and records buttonState as "jy_ask". The progress and completion callbacks run on the
 * UI thread, so only they touch the button.
 */
package cn.com.talreria.carpool.activity;

import android.os.AsyncTask;

import cn.com.talreria.carpool.R;

final class CountdownTask extends AsyncTask
{
    final NewsDialogActivity activity;

    protected final Object doInBackground(Object... params)
    {
        return countDown();
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
        activity.rejectButton.setBackgroundResource(R.drawable.jy_ask);
        activity.rejectButton.setText("");
        activity.rejectButton.setClickable(true);
        activity.buttonState = "jy_ask";
    }

    protected final void onPreExecute()
    {
    }

    protected final void onProgressUpdate(Object... values)
    {
        activity.rejectButton.setText("(" + ((Integer[])values)[0] + ")");
    }

    CountdownTask(NewsDialogActivity newsdialogactivity)
    {
        super();
        activity = newsdialogactivity;
    }

    // Publishes the remaining seconds once a second, counting down from 90.
    private String countDown()
    {
        // There are 91 ticks from 90 down to 0, so a full run lasts about 91 seconds.
        for(int i = 90; i >= 0; i--)
        {
            try
            {
                publishProgress(new Integer[] {
                    Integer.valueOf(i)
                });
                Thread.sleep(1000L);
            }
            catch(Exception exception)
            {
                // Any exception, such as an interrupt from cancel(true), ends the count early. A
                // cancelled task gets onCancelled instead of onPostExecute, so the button is then
                // left as it was.
                break;
            }
        }
        return null;
    }

}
