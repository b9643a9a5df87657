/*
 * Checks two XML reply parsers on input shapes beyond the plainest. Replies spread over lines,
 * with a nested route element, must parse in full. Replies cut off in the middle of an element
 * must give null rather than the trips read so far.
 */
package cn.com.talreria.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.RoutePoint;

/** The trip parsers on replies that the stand-in server never sends: laid out, or cut short. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsersTest {

	/**
	 * A route element with two pass-through points. The first test nests it inside a list item,
	 * and also strips its route tags and nests it inside a response data element.
	 */
	static final String ROUTE = """
			<route>
			  <route_id>7</route_id>
			  <name>上班</name>
			  <passsite>
			    <item><id>1</id><name>前门</name><x>116.398</x><y>39.8999</y></item>
			    <item><id>2</id><name>西直门</name><x>116.3553</x><y>39.9403</y></item>
			  </passsite>
			</route>
			""";

	@Test
	public void laidOutRepliesAreReadWholeAndKeepTheCallersCommonUse() {
		// The second item carries only an id, so a size of 2 shows parsing continued past the
		// nested route to the next item.
		ArrayList trips = CarPoolXml.parseNoteList("<data>\n<item>\n<id>7</id>\n" + ROUTE + "</item>\n<item><id>8</id></item>\n</data>", false);
		assertEquals(2, trips.size());
		CarPoolTrip trip = (CarPoolTrip) trips.get(0);
		assertEquals("西直门", ((RoutePoint) trip.getRoute().getPoints().get(1)).getName());
		// With false passed to parseNoteList, the trip's CommonUse content value comes out as 0.
		assertEquals(0, (int) trip.toContentValues().getAsInteger("CommonUse"));

		String name = CarPoolXmlParser.parseCarPool("<response><data>\n" + ROUTE.replaceAll("</?route>", "") + "</data></response>").getName();
		assertEquals("上班", name);
	}

	@Test
	public void repliesCutShortGiveNoTrips() {
		// Both inputs stop before their closing tags.
		assertNull(CarPoolXml.parseNoteList("<data><item><id>7</id></item><item><id>8</id>", false));
		assertNull(CarPoolXmlParser.parseCarPool("<response><data><route_id>7</route_id><name>上班"));
	}
}
