/*
 * Keeps process-wide state shared by all its static methods: one child process and the list of
 * lines it printed. start launches the Python stub on port 0, and a daemon thread copies the
 * stub's output into lines. The listening line gives the real port and the certificate line a file
 * path; these set the JVM proxy properties and the default HTTPS socket factory for the rest of
 * the run. waitForLine, printed and smsCode read the same lines, while until drives the
 * Robolectric main looper.
 */
package com.cynotia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs the API server of stubs/ for a test class and points the JVM's HTTP and HTTPS proxies at it,
 * trusting the certificate it made, so the app's own URLs reach it. Also waits on the main looper
 * for the server's replies.
 */
public class StubServer {
	private static Process process;
	/**
	 * Copy-on-write because the reader thread appends while test threads iterate; each loop sees a
	 * snapshot and never hits a concurrent modification.
	 */
	private static final List<String> lines = new CopyOnWriteArrayList<String>();

	/** Starts the server with the given data file (null: the stub's own). */
	public static void start(String dataFile) throws Exception {
		// A server left from an earlier start is killed and its output dropped first, so every
		// match comes from this run.
		stop();
		lines.clear();
		// Port 0 lets the system pick a free port, and the data file is resolved against the
		// working directory.
		ProcessBuilder pb = dataFile == null
				? new ProcessBuilder("python3", "stubs/api_server.py", "0")
				: new ProcessBuilder("python3", "stubs/api_server.py", "0",
						new File("src/test/resources/" + dataFile).getPath());
		// Error output is merged into standard output so it also lands in lines and in failure
		// messages.
		process = pb.redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		Thread reader = new Thread(() -> {
			try {
				// The loop ends when the stream closes after the process dies; as a daemon, the
				// thread never keeps the JVM alive.
				for (String line; (line = out.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				// the server has stopped
			}
		});
		reader.setDaemon(true);
		reader.start();
		// The captured port serves as both the HTTP and the HTTPS proxy.
		String port = waitForLine("listening on 127\\.0\\.0\\.1:(\\d+)");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with nulls gives an empty store, so only the stub's certificate is trusted, not
		// the default authorities.
		trusted.load(null, null);
		try (InputStream in = new FileInputStream(waitForLine("^certificate (.+)$"))) {
			trusted.setCertificateEntry("stub", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, tmf.getTrustManagers(), null);
		// This default applies to HTTPS connections opened after this point.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	/** Whether the server has printed a line that matches, without waiting. */
	public static boolean printed(String regex) {
		Pattern p = Pattern.compile(regex);
		// Matches against what was printed so far, without waiting.
		return lines.stream().anyMatch(line -> p.matcher(line).find());
	}

	public static void stop() {
		if (process != null) {
			// The proxy properties stay set after stop, so later requests still go to the stopped
			// server's port.
			process.destroy();
			process = null;
		}
	}

	/** The first group of the first line the server printed that matches, waiting up to 10 s. */
	public static String waitForLine(String regex) throws Exception {
		Pattern p = Pattern.compile(regex);
		// Every pass rescans all lines from the start, so a line printed before the call also
		// matches. The result is group 1 when the pattern has a group, else the whole line.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (String line : lines) {
				Matcher m = p.matcher(line);
				if (m.find()) {
					return m.groupCount() > 0 ? m.group(1) : line;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the server printed no line matching " + regex + ": " + lines);
	}

	/** The last SMS code the server sent to this mobile. */
	public static String smsCode(String mobile) throws Exception {
		// After at least one SMS line appears, the loop keeps the final word of the last matching
		// line, so the newest code wins when several were sent.
		waitForLine("SMS to " + mobile + ": ");
		String code = null;
		for (String line : lines) {
			if (line.startsWith("SMS to " + mobile + ": ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	/** Runs the main looper until the condition holds, failing after 10 s. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The looper is idled before each check so work posted by reply threads runs; the 20
			// ms sleep gives those threads time between passes.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met within 10 s");
	}
}
