/*
 * Publishes a quick trip and then searches for matches to it. send posts the trip through
 * CarPoolXml.addNote. handleResult reads the new id from the reply, stores it on the activity's
 * route, and starts searchMatches, whose results go to a FastResultCallback.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.ApiResponse;
import cn.com.talreria.carpool.CarPoolApi;
import cn.com.talreria.carpool.CarPoolXml;
import cn.com.talreria.carpool.RequestSender;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.services.UpdateService;

final class FastPublishCallback
    implements RequestSender
{

    final CarPoolFastActivity activity;
    private final CarPoolXml requester;

    FastPublishCallback(CarPoolFastActivity carpoolfastactivity, CarPoolXml carpoolxml)
    {
        super();
        activity = carpoolfastactivity;
        requester = carpoolxml;
    }

    /**
     * params[0] must be a CarPoolTrip. The flag here is always true.
     */
    public final ApiResponse send(Object... params)
    {
        return CarPoolXml.addNote((CarPoolTrip)params[0], true);
    }

    /**
     * Only a positive parsed id counts as success. Selected routes sync notes first, then the id
     * is set and matches are searched by it. Always returns false.
     */
    public final boolean handleResult(boolean ok, Object data)
    {
        if(ok && data != null)
        {
            // A reply that parses to zero or a negative id leaves the route untouched and starts
            // no search.
            int id = CarPoolXml.parseId((String)data);
            if(id > 0)
            {
                if(activity.route.isSelected())
                    UpdateService.syncNotes();
                // The id is stored before searchMatches is started, so the route already holds it
                // by the time any result is handled.
                activity.route.setId(id);
                CarPoolApi.searchMatches(activity, new FastResultCallback(this), id);
            }
        }
        return false;
    }
}
