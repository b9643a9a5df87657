/*
 * Runs when the user confirms a delete dialog. It removes the route point at the row's index from
 * the adapter's list, refreshes the list and its measured height, then passes the removed point to
 * the delete callback if one is set.
 */
package cn.com.talreria.carpool;

import android.content.DialogInterface;

import cn.com.talreria.carpool.bean.RoutePoint;

final class ConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {

  ConfirmDeleteListener(DeleteClickListener listener, int position) {
    super();
    owner = listener;
    this.position = position;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // The index was fixed when the row view was built; the refresh rebuilds rows, so later rows
    // get new indexes.
    RoutePoint removed = (RoutePoint) owner.adapter.items.remove(position);
    owner.adapter.notifyDataSetChanged();
    if (owner.adapter.onDeleteListener != null) {
      owner.adapter.onDeleteListener.handleObject(removed);
    }
  }

  final DeleteClickListener owner;
  private final int position;
}
