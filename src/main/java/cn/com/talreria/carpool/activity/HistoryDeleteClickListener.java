/*
 * Delete button of one history row. It builds a deleteNote request carrying the session token and
 * the row's note id, sends it through ApiManager, and on response code 0 removes the stored
 * position from historyActivity.carPools. It then refreshes the adapter and switches the
 * background between the filled and empty images.
 */
package cn.com.talreria.carpool.activity;

import android.view.View;

import cn.com.talreria.carpool.ApiManager;
import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.Session;

final class HistoryDeleteClickListener implements android.view.View.OnClickListener
{
	final HistoryAdapter adapter;
	private final String noteId;
	private final int position;
	HistoryDeleteClickListener(HistoryAdapter adapter,String noteId, int position)
    {
		this.adapter = adapter;
        this.noteId = noteId;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
    	String xml = "<?xml version='1.0' encoding='utf-8'?>"
				+ "<request  name='note.entry' method='get'>" + "<token>"
				+ Session.getToken() + "</token>" + "<ac>deleteNote</ac>"
				+ "<nid>" + noteId + "</nid></request>";
		ApiResponse resp = ApiManager.getInstance().request(xml);
		// Any non-zero code leaves the list and the background untouched.
		if (resp.getResponseCode() == 0) {
			adapter.historyActivity.carPools.remove(position);
			adapter.notifyDataSetChanged();
			// Deleting the only item leaves size 0, so the xiaoxbg background is shown.
			if (adapter.historyActivity.carPools != null
					&& adapter.historyActivity.carPools.size() > 0) {
				adapter.historyActivity.backgroundLayout
						.setBackgroundResource(R.drawable.background_dark);
			} else {
				adapter.historyActivity.backgroundLayout
						.setBackgroundResource(R.drawable.xiaoxbg);
			}
		}
    }
}
