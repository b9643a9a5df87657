package cn.com.talreria.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.Route;
import cn.com.talreria.carpool.bean.RoutePoint;

/** The server's matching rule, through the app's publish and search requests. */
public class MatchingTest extends AppTest {

	private static final long HOUR = 3600000L;

	private final Date base = new Date(System.currentTimeMillis() + 30 * HOUR);

	private static RoutePoint point(String name, double lat, double lng) {
		RoutePoint p = new RoutePoint();
		p.setName(name);
		p.setLatitude(lat);
		p.setLongitude(lng);
		return p;
	}

	/** Publishes a trip for the logged-in user, returning its id. */
	private static int publish(String type, double startLat, Date leave) {
		CarPoolTrip trip = new CarPoolTrip();
		trip.setPoolType(type);
		Route route = new Route();
		route.getPoints().add(point("起点", startLat, 116.30));
		route.getPoints().add(point("终点", 39.99, 116.45));
		trip.setRoute(route);
		trip.setLeaveTime(leave);
		trip.validity = 1;
		ApiResponse r = CarPoolXml.addNote(trip, true);
		assertEquals(r.getResponseMsg(), 0, r.getResponseCode());
		return CarPoolXml.parseId(r.getResponseData());
	}

	private ArrayList search(int noteId, int minutes, int metres) throws InterruptedException {
		ArrayList[] found = new ArrayList[1];
		CarPoolApi.searchMatchesInRange(RuntimeEnvironment.getApplication(), o -> found[0] = (ArrayList) o, noteId, minutes, metres, 0);
		idleUntil(() -> found[0] != null);
		return found[0];
	}

	private static boolean contains(ArrayList trips, int id) {
		for (Object t : trips) {
			if (((CarPoolTrip) t).getId() == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void matchesOtherTypeWithinDistanceAndTimeWindow() throws Exception {
		logIn("13800000001", "12345678");
		int near = publish("master", 40.5000, base);
		int sameType = publish("passenger", 40.5000, base);
		int far = publish("master", 40.5300, base);
		int late = publish("master", 40.5000, new Date(base.getTime() + 3 * HOUR));
		logIn("13800000002", "12345678");
		int mine = publish("passenger", 40.5045, base);

		ArrayList found = search(mine, 120, 1000);
		assertTrue(contains(found, near));
		assertTrue(!contains(found, sameType));
		assertTrue(!contains(found, far));
		assertTrue(!contains(found, late));
		CarPoolTrip match = (CarPoolTrip) found.get(0);
		assertEquals(near, match.getId());
		assertEquals(500, match.distance, 10);

		assertTrue(contains(search(mine, 240, 1000), late));
		assertTrue(contains(search(mine, 120, 4000), far));
	}
}
