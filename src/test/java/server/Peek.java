/*
 * Reads the server's stored feedback list directly, so tests can check what arrived without
 * sending a request.
 */
package server;

import java.util.List;

/** The tests' view into the stand-in server's data. */
public final class Peek {

	/** Feedback received: {name, content, contact, time} each. */
	public static List<String[]> feedback(CarpoolServer server) {
		return server.store.feedback;
	}
}
