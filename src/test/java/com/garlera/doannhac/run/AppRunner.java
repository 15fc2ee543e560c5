package com.garlera.doannhac.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the game server stand-in (stubs/gameserver) and the app's launcher activity under
 * Robolectric (see AppSession), and hands it the
 * actions given on the command line, separated by ';'. More actions are then read from standard
 * input, one a line, until its end or "quit".
 */
public class AppRunner {
	public static void main(String[] args) {
		// the game server stand-in runs beside the app, unless one already listens on the host's
		// port (a second run of the start joins it) or the host is not this machine
		String host = System.getProperty("musicquiz.host", "127.0.0.1:8080");
		if (host.startsWith("127.") || host.startsWith("localhost")) {
			try {
				gameserver.GameServer.start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
				System.out.println("== game server stand-in on " + host);
			} catch (java.io.IOException e) {
				System.out.println("== joining the game server on " + host);
			}
		}
		// the sandbox loads its own copy of every class: the actions go over as a system property
		System.setProperty("app.actions", String.join(";", args));
		Result result = new JUnitCore().run(AppSession.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
