package com.brivania.core.polling;

import static org.junit.Assert.assertEquals;

import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.test.Await;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FYCPollingQueueTest {
    private HttpServer server;
    private String base;
    private volatile int status = 200;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<FYCPollingQueueResponse> responses = new ArrayList<FYCPollingQueueResponse>();
    private FYCPollingQueue queue;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                paths.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        queue = new FYCPollingQueue("test", new FYCPollingQueue.FYCPollingQueueListener() {
            @Override
            public void response(FYCPollingQueueResponse response) {
                responses.add(response);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void add(String id) {
        queue.addTask(new FYCPollingQueueTask(id, base + "/" + id, new HashMap<String, String>()));
    }

    @Test
    public void nextDropsTheTaskAndSendsTheFollowingOne() {
        queue.tick(); // empty: nothing is sent
        add("a");
        add("b");
        queue.tick();
        queue.tick(); // one send at a time

        Await.until(() -> responses.size() == 1);
        assertEquals(200, responses.get(0).getHttpStatus());
        assertEquals("a", responses.get(0).getTask().getTaskId());
        queue.next("a");

        Await.until(() -> responses.size() == 2);
        assertEquals("b", responses.get(1).getTask().getTaskId());
        assertEquals(0, responses.get(1).getRetryTimes());
        assertEquals(List.of("POST /a", "POST /b"), paths);
    }

    @Test
    public void retrySendsTheTaskAgainAfterTheDelayCountingRetries() {
        status = 500;
        add("a");
        queue.tick();
        Await.until(() -> responses.size() == 1);
        assertEquals(500, responses.get(0).getHttpStatus());
        assertEquals(0, responses.get(0).getRetryTimes());

        queue.retry(12);
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, paths.size());
        ShadowLooper.idleMainLooper(Duration.ofSeconds(1).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        Await.until(() -> responses.size() == 2);
        assertEquals("a", responses.get(1).getTask().getTaskId());
        assertEquals(1, responses.get(1).getRetryTimes());

        queue.retry(0);
        Await.until(() -> responses.size() == 3);
        assertEquals(2, responses.get(2).getRetryTimes());
        assertEquals(3, paths.size());
    }
}
