package cn.com.talreria.carpool;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.RoutePoint;

@RunWith(RobolectricTestRunner.class)
public class TripParsersTest {

	private static final String ROUTE = "<route><route_id>12</route_id><name>上班</name><line_name>西单至国贸</line_name><mobile>13800000001</mobile>"
			+ "<leave_time>2026-12-16 08:30</leave_time><idtype>master</idtype><car_info>白色轿车</car_info>"
			+ "<passsite><item><id>1</id><name>西单</name><weight>1</weight><x>116.374</x><y>39.907</y></item>"
			+ "<item><id>2</id><name>国贸</name><weight>2</weight><x>116.461</x><y>39.909</y></item></passsite></route>";

	@Test
	public void noteListReadsTripsWithRouteUserAndDistance() {
		ArrayList list = CarPoolXml.parseNoteList("<data><item><id>12</id><uid>3</uid><start>850</start><validity>7</validity>" + ROUTE
				+ "<user><user_id>3</user_id><nick>老王</nick><gender>M</gender><firend_count>2</firend_count><total>9</total><mobile>13800000001</mobile></user></item></data>", false);
		assertEquals(1, list.size());
		CarPoolTrip trip = (CarPoolTrip) list.get(0);
		assertEquals(12, trip.getId());
		assertEquals(850.0, trip.distance, 0);
		assertEquals("master", trip.getPoolType());
		assertEquals("13800000001", RideUtils.getContact(trip));
		assertEquals("老王", trip.user.getName());
		assertEquals("男", trip.user.getGenderLabel());
		assertEquals(9, trip.user.score);
		assertEquals(2, trip.getRoute().getPoints().size());
		RoutePoint start = trip.getStartPoint();
		assertEquals("西单", start.getName());
		assertEquals(39.907, start.getLatitude(), 1e-5);
	}

	@Test
	public void historyListReadsEachItemWithItsRoute() {
		ArrayList list = new ArrayList();
		CarPoolXmlParser.parseCarPoolList("<data><item><id>12</id><uid>3</uid>" + ROUTE + "</item><item><id>13</id><uid>3</uid>" + ROUTE + "</item></data>", list);
		assertEquals(2, list.size());
		CarPoolTrip trip = (CarPoolTrip) list.get(1);
		assertEquals(13, trip.getId());
		assertEquals(3, trip.user.getId());
		assertEquals(12, trip.getRoute().getId());
		assertEquals("西单至国贸", trip.getRoute().getName());
		assertEquals("国贸", ((RoutePoint) trip.getRoute().getPoints().get(1)).getName());
	}
}
