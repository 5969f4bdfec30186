/*
 * Tests AddParamSignInterceptor as a plain JUnit test, with its own SougeServer and an
 * OkHttpClient carrying only that interceptor. The server is started before each test and shut
 * down after it. A POST form that already has a timestamp keeps it and gains a sign. A GET request
 * gets both a timestamp and a sign in its query.
 */
package com.belrorel.souge.provider.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorel.souge.server.SougeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AddParamSignInterceptorTest {

    private SougeServer server;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server = new SougeServer(null);
        server.start(0);
        client = new OkHttpClient.Builder().addInterceptor(new AddParamSignInterceptor()).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void signIsMd5OfSortedPairsWithTheGivenTimestamp() throws Exception {
        FormBody form = new FormBody.Builder()
                .add("type", "1").add("key", "abc").add("timestamp", "1700000000000").add("competitionId", "5")
                .build();
        // The response is closed at once; only the request the server recorded is checked.
        client.newCall(new Request.Builder().url(server.url() + "competition/query/competition.html").post(form).build())
                .execute().close();

        SougeServer.Recorded request = server.request("/competition/query/competition.html");
        assertEquals("1700000000000", request.fields.get("timestamp"));
        // md5("competitionId=5&key=abc&timestamp=1700000000000&type=1")
        assertEquals("7c7a606d5b7f4b2decd017f789624523", request.fields.get("sign"));
    }

    @Test
    public void getRequestGetsTimestampAndSignAsQuery() throws Exception {
        client.newCall(new Request.Builder().url(server.url() + "competition/query/page.html?key=abc").build())
                .execute().close();

        SougeServer.Recorded request = server.request("/competition/query/page.html");
        assertEquals("GET", request.method);
        // Thirteen digits is the length of a millisecond time such as the 1700000000000 used in
        // the test above.
        assertTrue(request.fields.get("timestamp").matches("\\d{13}"));
        assertTrue(request.signed);
    }
}
