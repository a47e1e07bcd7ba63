/*
 * Base class whose subclasses' tests share one stub server, started with test-data.json before the
 * first test and stopped after the last.
 */
package com.cynotia;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class whose screens talk to the stub API server, started with the tests' own data. */
public abstract class WithStubServer {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start("test-data.json");
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}
}
