/*
 * List adapter that renders each CarPoolTrip as a history row showing the route's first and last
 * point names and its display time, with search, edit and delete buttons. Each button gets its own
 * listener holding the row's trip, or its route id and position, and those listeners reach
 * HistoryActivity through this adapter's historyActivity field. The constructor's list is stored
 * as items and is also the list given to ArrayAdapter, so getCount and getItem read whatever that
 * list holds.
 */
package cn.com.talreria.carpool.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RideUtils;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.Route;
import cn.com.talreria.carpool.bean.RoutePoint;

import java.util.ArrayList;

public final class HistoryAdapter extends ArrayAdapter
{

	final HistoryActivity historyActivity;
    private LayoutInflater inflater;
    private ArrayList items;

    @Override
    public final Object getItem(int i)
    {
        return (CarPoolTrip)items.get(i);
    }

    public HistoryAdapter(HistoryActivity activity, Context context, ArrayList list)
    {
        super(context, 0, list);
    	historyActivity = activity;
        inflater = LayoutInflater.from(context);
        items = list;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewgroup)
    {
        // A new row is inflated on every call and the passed-in view is replaced, so nothing
        // carries over from a previous row.
        view = inflater.inflate(R.layout.history_list_item,null);
        TextView startPlaceTextView = (TextView) view.findViewById(R.id.hostory_list_item_StartPlace);
        TextView endPlaceTextView = (TextView) view.findViewById(R.id.hostory_list_item_EndPlace);
        TextView leavTimeTextView = (TextView) view.findViewById(R.id.hostory_list_item_LeavTime);
        Button searchButton = (Button)view.findViewById(R.id.hostory_list_item_search);
        Button editButton = (Button) view.findViewById(R.id.hostory_list_item_edit);
        Button deletButton = (Button)view.findViewById(R.id.hostory_list_item_delet);
        
        // A null entry yields a row with empty texts and buttons that have no listeners.
        if(items.get(position) != null) {
        	final CarPoolTrip carPool = (CarPoolTrip) items.get(position);
			final Route route = carPool.getRoute();
			final String noteId = route.getId() + "";
			ArrayList points = route.getPoints();
			// Index 0 fills the start name and the last index fills the end name, and points in
			// between are skipped. With a single point only the start is set, because index 0
			// takes the first branch; with three points, indices 0 and 2 are used.
			for (int i = 0; i < points.size(); i++) {
				if (i == 0){
					startPlaceTextView.setText(((RoutePoint) points.get(i)).getName());
					// Every rendered row overwrites searchCondition, so it ends up holding the
					// first point of the row drawn last.
					historyActivity.searchCondition = (RoutePoint) points.get(i);
				}
				else if (i == points.size() - 1)
					endPlaceTextView.setText(((RoutePoint) points.get(i))
							.getName());
			}
			leavTimeTextView.setText(RideUtils.getDisplayTime(carPool));
			
			
			searchButton.setOnClickListener(new HistorySearchClickListener(HistoryAdapter.this,carPool));
			editButton.setOnClickListener(new HistoryEditClickListener(HistoryAdapter.this,carPool));
			// The position is captured at render time, and that index is removed from carPools
			// after a successful delete.
			deletButton.setOnClickListener(new HistoryDeleteClickListener(HistoryAdapter.this,noteId,position));
        }
        
        return view;
    }
}
