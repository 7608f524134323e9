/*
 * Stand-in for the ad server (the UNIAD_SERVER setting), started on 127.0.0.1 by the example and
 * the tests. GET /config?appid=… answers the config file; GET /<name> answers the file of that name
 * beside it (the splash image); POST /report/<kind> records one report's form fields.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private final HttpServer mServer;
    private final File mConfig;
    private volatile int mConfigStatus = 200;
    private final List<Map<String, String>> mReports = new ArrayList<>();

    /** Serves config (a file in the README's config form) and the files beside it. */
    public AdServer(File config) throws IOException {
        mConfig = config;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
    }

    /** The value for the UNIAD_SERVER setting. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Makes /config answer this HTTP status (200: the config). */
    public void setConfigStatus(int status) {
        mConfigStatus = status;
    }

    /** The reports received so far, each with its "kind" and its fields. */
    public List<Map<String, String>> reports() {
        synchronized (mReports) {
            return new ArrayList<>(mReports);
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        if (path.startsWith("/report/")) {
            Map<String, String> report = new LinkedHashMap<>();
            report.put("kind", path.substring("/report/".length()));
            for (String field : new String(read(exchange.getRequestBody()), "UTF-8").split("&")) {
                String[] pair = field.split("=", 2);
                report.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
            synchronized (mReports) {
                mReports.add(report);
            }
        } else {
            File file = path.equals("/config") ? mConfig : new File(mConfig.getParentFile(), new File(path).getName());
            status = path.equals("/config") ? mConfigStatus : 200;
            if (!file.isFile()) {
                status = 404;
            } else if (status == 200) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
