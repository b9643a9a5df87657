/*
 * Forwards a tap on a row's text to the adapter's item-click callback, passing the row index as an
 * Integer.
 */
package cn.com.talreria.carpool;

import android.view.View;

final class ItemClickListener implements android.view.View.OnClickListener {
  ItemClickListener(DragListAdapter dragListAdapter, int i) {
    super();
    adapter = dragListAdapter;
    position = i;
  }

  public final void onClick(View view) {
    // No null check is needed, because the adapter attaches this listener only when the callback
    // is set.
    adapter.onItemClickListener.handleObject(Integer.valueOf(position));
  }

  final DragListAdapter adapter;
  private final int position;
}
