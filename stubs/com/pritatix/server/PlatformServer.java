/* Stand-in for the platform's sign-in and order server, on this machine at the port of serverUrl. */
package com.pritatix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformServer implements HttpHandler {

    private static final AtomicInteger orders = new AtomicInteger();

    public static void start(String serverUrl) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(serverUrl).getPort()), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.createContext("/", new PlatformServer());
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        Map<String, String> answer = new HashMap<String, String>();
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("phone_login_verify!biligameVerifySession.action") && form.containsKey("token")) {
            answer.put("userId", form.get("userId"));
        } else if (path.endsWith("phone_pay!generateOrder.action") && form.containsKey("amount")) {
            answer.put("pritatixNo", "PT" + System.currentTimeMillis() + orders.incrementAndGet());
        } else {
            answer.put("msg", "refused: " + path + " " + form.keySet());
        }
        answer.put("code", answer.containsKey("msg") ? "1" : "0");
        byte[] bytes = new JSONObject(answer).toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
