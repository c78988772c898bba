/*
 * Exercises HttpRequest against a local MockWebServer. A POST carries the body and user agent, a
 * GET sends no body, and failures come back as codes on HttpResponse. AppContext is set before the
 * server starts, because the no-network case reads connectivity through the application. Each test
 * queues its replies before sending, because the mock server answers in queue order.
 */
package cn.uc.gamesdk.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.gundam.sdk.shell.AppContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        AppContext.set(app);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private HttpResponse post() {
        // Shared POST to /log with body "ping" and a fixed user agent. Each call takes the next
        // queued reply.
        return new HttpRequest().setUrl(server.url("/log").toString()).setUserAgent("test-agent").request("ping".getBytes());
    }

    @Test
    public void requestPostsWithUserAgent() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));

        HttpResponse rsp = post();
        assertEquals(HttpResponse.STATUS_OK, rsp.getCode());
        assertEquals("pong", new String(rsp.getBody()));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("test-agent", request.getHeader("User-Agent"));
        assertEquals("ping", request.getBody().readUtf8());
    }

    @Test
    public void getSendsNoBody() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));

        HttpResponse rsp = new HttpRequest().setUrl(server.url("/log?a=1").toString()).setMethod(HttpRequest.HttpMethod.GET)
                .request(new byte[0]);
        assertEquals("pong", new String(rsp.getBody()));
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals(0, request.getBodySize());
    }

    @Test
    public void failuresGiveErrorCodes() {
        // An empty URL is rejected before any network use, so no reply needs to be queued for it.
        assertEquals(HttpResponse.ERR_EMPTY_URL, new HttpRequest().setUrl("").request(new byte[0]).getCode());
        server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
        HttpResponse rsp = post();
        // A 500 comes back as its own code with the body intact, not as a network error.
        assertEquals(500, rsp.getCode());
        assertEquals("busy", new String(rsp.getBody()));
        server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals(404, post().getCode());
        // Port 1 on localhost is expected to refuse the connection, which gives ERR_NETWORK.
        assertEquals(HttpResponse.ERR_NETWORK, new HttpRequest().setUrl("http://localhost:1/").request(new byte[0]).getCode());
        // Clearing the active network makes every later post give ERR_NO_NETWORK, so this case
        // must come last. No reply is queued for it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(HttpResponse.ERR_NO_NETWORK, post().getCode());
    }
}
