/*
 * Robolectric checks that an install referrer broadcast makes InstallReceiver send the referrer as
 * a query to a local HTTP server. It also checks what the receiver leaves in CommonFunc's click ID
 * for each answer. sendInstallReferrer starts the server, points appiaBaseUrl at it and delivers
 * the broadcast. The request finishes after the broadcast returns, so the tests poll for up to
 * five seconds; @After stops the server each test started.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
	/**
	 * The server's handler thread writes to this list and the test thread reads it, so the list is
	 * thread-safe.
	 */
	private final List<String> received = new CopyOnWriteArrayList<>();
	private HttpServer appia;

	/** Sends the install referrer through Android, to a server on this machine answering code. */
	private void sendInstallReferrer(final int code) throws IOException {
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		appia = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		appia.createContext("/v2/installAd.jsp", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				received.add(exchange.getRequestURI().getQuery());
				// A length of -1 means the response has no body.
				exchange.sendResponseHeaders(code, -1);
				exchange.close();
			}
		});
		appia.start();
		InstallReceiver.appiaBaseUrl = "http://127.0.0.1:" + appia.getAddress().getPort();
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "click42"));
		shadowMainLooper().idle();
	}

	@After
	public void stopAppia() {
		appia.stop(0);
	}

	@Test
	public void acceptedReferrerLeavesNoClickId() throws Exception {
		sendInstallReferrer(200);
		// Polls until three TEST log lines exist, up to 50 times at 100 ms each; the third line
		// reports the outcome.
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("TEST").size() < 3; i++) {
			Thread.sleep(100);
		}
		assertEquals("Referrer send success", ShadowLog.getLogsForTag("TEST").get(2).msg);
		assertEquals(Arrays.asList("referrer=click42"), received);
		// After a 200 answer, no click ID is left to read.
		assertEquals("", CommonFunc.getClick_id());
	}

	@Test
	public void refusedReferrerIsKeptForOneRead() throws Exception {
		sendInstallReferrer(500);
		// After a 500 answer, the referrer is kept as the click ID, so the loop waits for it to
		// appear.
		for (int i = 0; i < 50 && CommonFunc.click_id.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(Arrays.asList("referrer=click42"), received);
		assertEquals("click42", CommonFunc.getClick_id());
		// Reading the click ID clears it.
		assertEquals("", CommonFunc.getClick_id());
	}
}
