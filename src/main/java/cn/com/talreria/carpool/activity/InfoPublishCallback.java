/*
 * Publishes the trip held by the parent activity and then searches for matches to it. send passes
 * the parent's canEdit flag to CarPoolXml.addNote. After a successful publish, handleResult
 * records the id on the parent's carPool and starts a search whose results go to
 * InfoResultCallback.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.CarPoolApi;
import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.RequestSender;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.services.UpdateService;

final class InfoPublishCallback
    implements RequestSender
{

    final CarPoolInfoActivity activity;
    private final CarPoolXml requester;

    InfoPublishCallback(CarPoolInfoActivity carpoolinfoactivity, CarPoolXml carpoolxml)
    {
        super();
        activity = carpoolinfoactivity;
        requester = carpoolxml;
    }

    /**
     * params[0] must be a CarPoolTrip. The flag is the parent's current canEdit.
     */
    public final ApiResponse send(Object... params)
    {
        return CarPoolXml.addNote((CarPoolTrip)params[0], activity.parentActivity.canEdit);
    }

    /**
     * Only a positive parsed id counts as success. Selected trips sync notes, and canEdit is
     * cleared, so later sends pass false. The search is bounded by AppConfig's expiry and radius.
     * Always returns false.
     */
    public final boolean handleResult(boolean ok, Object data)
    {
        if(ok && data != null)
        {
            int id = CarPoolXml.parseId((String)data);
            if(id > 0)
            {
                // Notes are synced before the parent's state changes, and only for a trip marked
                // selected.
                if(activity.parentActivity.carPool.isSelected())
                    UpdateService.syncNotes();
                activity.parentActivity.canEdit = false;
                activity.parentActivity.carPool.setId(id);
                // This is the same call that CarPoolApi.searchMatches makes, spelled out with
                // orderBy 0, which means distance order.
                CarPoolApi.searchMatchesInRange(activity, new InfoResultCallback(this), id, AppConfig.expireMinutes, AppConfig.searchRadius, 0);
            }
        }
        return false;
    }
}
