package com.calnelor.stubs.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.elasticmq.rest.sqs.SQSRestServerBuilder;

/**
 * Stand-in for the outside servers the preposition service talks to, all on this machine:
 * - SQS: ElasticMQ, a real SQS server, on 127.0.0.1:9324;
 * - tower, the verification platform (not to be had): its verify upload on http://localhost:8091, which checks
 *   the token and the required fields and hands out a new taskId;
 * - janus, the message server (not to be had): a relay on TCP 9100 that prints every line a client sends
 *   and relays each SealedMessage POSTed to http://localhost:8091/janus to every connected client.
 */
public class StubServers {

    public static final int SQS_PORT = 9324;
    public static final int HTTP_PORT = 8091;
    public static final int JANUS_PORT = 9100;

    private static final List<Writer> janusClients = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in servers up: SQS " + SQS_PORT + ", tower and janus POST " + HTTP_PORT + ", janus relay " + JANUS_PORT);
    }

    public static void start() throws IOException {
        System.setProperty("pekko.loglevel", "INFO");
        SQSRestServerBuilder.withInterface("127.0.0.1").withPort(SQS_PORT).start().waitUntilStarted();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        http.createContext("/open/api/v1/purchaser/invoiceVerify/upload", StubServers::verifyUpload);
        http.createContext("/janus", StubServers::janusPost);
        http.start();
        ServerSocket relay = new ServerSocket(JANUS_PORT, 50, java.net.InetAddress.getByName("127.0.0.1"));
        daemon(() -> acceptJanusClients(relay));
    }

    /**
     * tower's verify upload: a new taskId, or code 0 with what is missing
     */
    private static void verifyUpload(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(read(exchange));
        String missing = null;
        if (isBlank(exchange.getRequestHeaders().getFirst("xforce-saas-token"))) {
            missing = "xforce-saas-token";
        } else {
            for (String field : new String[]{"invoiceNo", "invoiceCode", "paperDrewDate"}) {
                if (request == null || isBlank(request.getString(field))) {
                    missing = field;
                    break;
                }
            }
        }
        JSONObject answer = new JSONObject();
        if (missing != null) {
            answer.put("code", 0);
            answer.put("message", "缺少" + missing);
        } else {
            String taskId = UUID.randomUUID().toString().replace("-", "");
            System.out.println("tower: taskId " + taskId + " for invoice " + request.getString("invoiceNo"));
            answer.put("code", 1);
            answer.put("message", "上传成功");
            answer.put("result", taskId);
        }
        respond(exchange, 200, answer.toJSONString());
    }

    /**
     * janus: relays the SealedMessage POSTed here to every connected client, one JSON line each
     */
    private static void janusPost(HttpExchange exchange) throws IOException {
        String line = JSON.parseObject(read(exchange)).toJSONString() + "\n";
        int relayed = 0;
        for (Writer client : janusClients) {
            try {
                synchronized (client) {
                    client.write(line);
                    client.flush();
                }
                relayed++;
            } catch (IOException e) {
                janusClients.remove(client);
            }
        }
        respond(exchange, 200, "{\"relayed\":" + relayed + "}");
    }

    private static void acceptJanusClients(ServerSocket relay) {
        while (true) {
            try {
                Socket socket = relay.accept();
                Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                janusClients.add(writer);
                System.out.println("janus: client connected " + socket.getRemoteSocketAddress());
                daemon(() -> printJanusLines(socket, writer));
            } catch (IOException e) {
                System.out.println("janus: " + e.getMessage());
            }
        }
    }

    private static void printJanusLines(Socket socket, Writer writer) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                System.out.println("janus <- " + line);
            }
        } catch (IOException e) {
            System.out.println("janus: " + e.getMessage());
        } finally {
            janusClients.remove(writer);
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stub-servers");
        thread.setDaemon(true);
        thread.start();
    }
}
