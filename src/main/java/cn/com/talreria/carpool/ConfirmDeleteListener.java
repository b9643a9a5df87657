package cn.com.talreria.carpool;

import android.content.DialogInterface;

import cn.com.talreria.carpool.bean.RoutePoint;

final class ConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {

  ConfirmDeleteListener(DeleteClickListener deleteclicklistener, int i) {
    super();
    owner = deleteclicklistener;
    position = i;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    RoutePoint RP = (RoutePoint) owner.adapter.items.remove(position);
    owner.adapter.notifyDataSetChanged();
    if (owner.adapter.onDeleteListener != null) {
      owner.adapter.onDeleteListener.handleObject(RP);
    }
  }

  final DeleteClickListener owner;
  private final int position;
}
