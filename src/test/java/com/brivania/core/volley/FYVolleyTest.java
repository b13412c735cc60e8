package com.brivania.core.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.test.Await;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FYVolleyTest {
    private HttpServer server;
    private String base;
    private volatile String seen;
    private final Object[] result = new Object[3];

    private final FYVolley.FYVolleyResponse callback = new FYVolley.FYVolleyResponse() {
        @Override
        public void onResponse(boolean isOk, String response, Map headers) {
            result[0] = isOk;
            result[1] = response;
            result[2] = headers;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    body.write(b);
                }
                seen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8");
                byte[] answer = "{\"status\":0,\"message\":\"成功\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("X-Test", "yes");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("name", "张 三");
        params.put("token", null);
        return params;
    }

    @Test
    public void method0SendsAGetWithTheParamsAsQuery() {
        FYVolley volley = new FYVolley();
        volley.setHttpMethod(0);
        volley.request(base + "/config/get", params(), callback);
        volley.setHttpMethod(1); // the method is taken when request is called

        Await.until(() -> result[0] != null);
        assertEquals("GET name=%E5%BC%A0+%E4%B8%89&token= null ", seen);
        assertTrue((Boolean) result[0]);
        assertEquals("{\"status\":0,\"message\":\"成功\",\"data\":{}}", result[1]);
        assertEquals("yes", ((Map) result[2]).get("X-Test"));
    }

    @Test
    public void method1SendsAFormPost() {
        FYVolley volley = new FYVolley();
        volley.setHttpMethod(1);
        volley.request(base + "/user/logout", params(), callback);

        Await.until(() -> result[0] != null);
        assertEquals("POST null application/x-www-form-urlencoded; charset=UTF-8 name=%E5%BC%A0+%E4%B8%89&token=", seen);
        assertTrue((Boolean) result[0]);
    }

    @Test
    public void refusedConnectionIsNotOkAndGivesAMessage() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();

        new FYVolley().request("http://127.0.0.1:" + closedPort + "/x", params(), callback);

        Await.until(() -> result[0] != null);
        assertFalse((Boolean) result[0]);
        assertEquals("网络异常，请稍后重试", new FYNetErrorResponse((Map) result[2], false).getDataValue());
        assertEquals("网络异常，请稍后重试", new FYNetErrorResponse(null, false).getDataValue());
    }
}
