// Stand-in for the app's own server (Config.Request.code and Config.Request.login), which can't be
// had here. The app reaches it over https through the JVM's https.proxyHost/https.proxyPort pointed
// at 127.0.0.1:PORT, with the app's host name unchanged: each connection opens with a CONNECT, which
// is answered here and then passed on to a TLS server that holds a certificate for that host name.
// The app's JVM trusts that certificate by taking KEYSTORE as its trust store (password changeit).
//
// Run: java stubs/YzlServer.java PORT KEYSTORE
// KEYSTORE is made anew (PKCS12) with the JDK's keytool.
// Standard output, one line each:
//   READY <port>             once listening
//   SMS <mobile> <code>      each code issued (the SMS stand-in)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves /yzl-app/verifycode/send and /yzl-app/user/login; any other path gets a 404.
 * Answers carry BaseResp's code (0 is NetParams.RESPONCE_NORMAL, 1 is RESPONCE_UNNORAML) and message.
 */
public class YzlServer {

    static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    static final Random random = new Random();

    /** The app's host (Config.Request.WEB_PRE), named in the certificate. */
    static final String HOST = "wx.laundry.example";

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(args[1])));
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
        int tlsPort = server.getAddress().getPort();
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    new Thread(() -> tunnel(client, tlsPort)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        System.out.println("READY " + front.getLocalPort());
    }

    /** Makes the keystore with a new self-signed certificate for HOST and serves TLS with it. */
    static SSLContext tls(String keystore) throws Exception {
        Files.deleteIfExists(Paths.get(keystore));
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "yzl", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                "-storetype", "PKCS12", "-keystore", keystore, "-storepass", "changeit")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Answers the CONNECT that opens a proxied https connection, then passes the bytes both ways
     * between the client and the TLS server until either side closes.
     */
    static void tunnel(Socket client, int tlsPort) {
        try (Socket c = client; Socket s = new Socket("127.0.0.1", tlsPort)) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(in, s));
            up.start();
            pipe(s.getInputStream(), c);
            up.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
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
