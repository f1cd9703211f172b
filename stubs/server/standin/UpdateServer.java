// Stand-in for the update server: answers the JSON-RPC call that BaseActivity.checkUpdate makes through
// net/rpc/JsonrpcProtocol (JsonrpcService.clientDownloadUrlTV, POST <BASE_URL>user) and serves the APK it names.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateServer {
    // serializeNulls keeps "id":null in the reply to a body that is not JSON.
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final int port;
    private final String version;
    private final String describe;
    private final File apk;
    private HttpServer http;

    public UpdateServer(int port, String version, String describe, File apk) {
        this.port = port;
        this.version = version;
        this.describe = describe;
        this.apk = apk;
    }

    public UpdateServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/user", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    rpc(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        http.createContext("/download/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    download(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    private void rpc(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/api/user")) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        JsonObject request = null;
        try {
            JsonElement json = GSON.fromJson(bytes.toString("UTF-8"), JsonElement.class);
            if (json != null && json.isJsonObject()) {
                request = json.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // not JSON: a parse error below
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("jsonrpc", "2.0");
        JsonElement id = request != null ? request.get("id") : null;
        reply.put("id", id);
        JsonElement method = request != null ? request.get("method") : null;
        if (request == null) {
            reply.put("error", error(-32700));
        } else if (method != null && method.isJsonPrimitive() && "clientDownloadUrlTV".equals(method.getAsString())) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("verCodeNew", version);
            data.put("describe", describe);
            data.put("downloadUrl", "http://127.0.0.1:" + getPort() + "/download/" + apk.getName());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("status", 1);
            result.put("message", "ok");
            result.put("data", data);
            result.put("file", "");
            reply.put("result", result);
        } else {
            reply.put("error", error(-32601));
        }
        byte[] body = GSON.toJson(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    // message is an ErrorMap code: 100003 "非法请求操作！".
    private Map<String, Object> error(int code) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", 100003);
        return error;
    }

    private void download(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/download/" + apk.getName()) || !apk.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.length());
        Files.copy(apk.toPath(), exchange.getResponseBody());
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: UpdateServer <version> <describe> <apkFile> [port]");
            System.exit(2);
        }
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 18080;
        UpdateServer server = new UpdateServer(port, args[0], args[1], new File(args[2])).start();
        System.out.println("UpdateServer version " + args[0] + " at " + server.getBaseUrl() + "user, APK at http://127.0.0.1:"
                + server.getPort() + "/download/" + new File(args[2]).getName());
    }
}
