// Stand-in for the app's own server (Config.Request.code and Config.Request.login), which can't be
// had here. The app reaches it through the JVM's http.proxyHost/http.proxyPort pointed at
// 127.0.0.1:PORT, with the app's host name unchanged. Requests arrive in proxy form, with an
// absolute URI, and are routed on that URI's path.
//
// Run: java stubs/YzlServer.java PORT
// Standard output, one line each:
//   READY <port>             once listening
//   SMS <mobile> <code>      each code issued (the SMS stand-in)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves /yzl-app/verifycode/send and /yzl-app/user/login; any other path gets a 404.
 * Answers carry BaseResp's code (0 is NetParams.RESPONCE_NORMAL, 1 is RESPONCE_UNNORAML) and message.
 */
public class YzlServer {

    static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    static final Random random = new Random();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                if (path.equals("/yzl-app/verifycode/send")) {
                    send(ex, params(ex));
                } else if (path.equals("/yzl-app/user/login")) {
                    login(ex, params(ex));
                } else {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                }
            }
        });
        server.start();
        System.out.println("READY " + server.getAddress().getPort());
    }

    /** A valid number gets a new random 6-digit code, which replaces any earlier one. */
    static void send(HttpExchange ex, Map<String, String> p) throws IOException {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            answer(ex, "{\"code\":1,\"message\":\"手机号格式不正确\"}");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
        answer(ex, "{\"code\":0,\"message\":\"验证码已发送\"}");
    }

    /** A code matches only the last one issued for that number, and only once. */
    static void login(HttpExchange ex, Map<String, String> p) throws IOException {
        String mobile = p.get("mobile");
        String code = p.get("verifyCode");
        if (mobile == null || mobile.isEmpty() || code == null || code.isEmpty()) {
            answer(ex, "{\"code\":1,\"message\":\"手机号或验证码为空\"}");
        } else if (codes.remove(mobile, code)) {
            answer(ex, "{\"code\":0,\"message\":\"登录成功\",\"data\":{\"mobile\":\"" + mobile + "\"}}");
        } else {
            answer(ex, "{\"code\":1,\"message\":\"验证码错误\"}");
        }
    }

    /** The form-encoded request body, decoded as UTF-8. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return p;
    }

    static void answer(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
