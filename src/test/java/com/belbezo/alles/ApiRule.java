package com.belbezo.alles;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend of a test: a MockWebServer on the address and port of the api_url setting, with
 * helpers to answer the app's calls and to wait for their callbacks on the main looper.
 */
public class ApiRule extends ExternalResource {

    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        // The port is fixed, so only one such server can run on the machine at a time. If the port
        // is taken, start throws and the test fails before it runs.
        server.start(InetAddress.getByName("127.0.0.1"), 8089);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    public void reply(String json) {
        // No status is given, so MockWebServer answers with 200.
        server.enqueue(new MockResponse().setBody(json));
    }

    public void reply(int status, String json) {
        server.enqueue(new MockResponse().setResponseCode(status).setBody(json));
    }

    public RecordedRequest request() throws InterruptedException {
        // Requests come out in arrival order, so each call takes the next one. The wait ends after
        // five seconds with null.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("the app sent no request", request);
        return request;
    }

    /**
     * Runs the main looper until the condition holds, failing after five seconds.
     */
    public static void await(BooleanSupplier condition) {
        // 500 rounds with a 10 ms sleep each come to roughly five seconds, plus the time spent
        // idling.
        for (int i = 0; i < 500; i++) {
            // Retrofit callbacks are posted to the main looper, so they only run when it is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
