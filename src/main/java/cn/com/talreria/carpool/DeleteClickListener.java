/*
 * Handles a tap on a row's drag image by showing a confirmation dialog that names the route point.
 * Only the positive button acts, through ConfirmDeleteListener with the same row index; the
 * negative button just dismisses.
 */
package cn.com.talreria.carpool;

import android.app.AlertDialog;
import android.view.View;

import cn.com.talreria.carpool.bean.RoutePoint;

final class DeleteClickListener implements android.view.View.OnClickListener {
  DeleteClickListener(DragListAdapter dragListAdapter, int i) {
    super();
    adapter = dragListAdapter;
    position = i;
  }
  
  public final void onClick(View view) {
    (new android.app.AlertDialog.Builder(view.getContext()))
        .setMessage("确定删除“" + ((RoutePoint) adapter.items.get(position)).getName() + "”？")
        .setPositiveButton("确定", new ConfirmDeleteListener(this, position))
        .setNegativeButton("取消", null).create().show();
  }

  final DragListAdapter adapter;
  private final int position;
}
