package com.garlera.doannhac.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app's launcher activity under Robolectric (see AppSession) and hands it the
 * actions given on the command line, separated by ';'. More actions are then read from standard
 * input, one a line, until its end or "quit".
 */
public class AppRunner {
	public static void main(String[] args) {
		// the sandbox loads its own copy of every class: the actions go over as a system property
		System.setProperty("app.actions", String.join(";", args));
		Result result = new JUnitCore().run(AppSession.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
