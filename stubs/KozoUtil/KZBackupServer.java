/*
 * Replacement for the online backup service behind KozoUtil.KZBackup (the real service is
 * another party's and not available). A small HTTP server on loopback that keeps each backup as
 * <dir>/<uuid>/<name>.dat with its password, so an upload can be downloaded again by its code:
 *   GET  /uuid                                -> {"uuid": new random UUID}
 *   POST /upload?name=&uuid=&password=  body  -> {"status":"success"}
 *   GET  /check?name=&uuid=&password=         -> {"status":"success","path":...} | file_not_found | failed
 *   GET  /file/<uuid>/<name>                  -> the stored zip
 *   POST /complete?name=&uuid=&password=      -> the backup is removed, {"status":"success"}
 * Run alone: java KozoUtil.KZBackupServer <port> [dir], then set -Dkzbackup.server=http://127.0.0.1:<port>.
 */
package KozoUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class KZBackupServer implements HttpHandler {

    private final File dir;

    private KZBackupServer(File dir) {
        this.dir = dir;
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port); returns its address. */
    public static String start(int port, String dir) throws IOException {
        File root = dir != null ? new File(dir) : Files.createTempDirectory("kzbackup").toFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new KZBackupServer(root));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        byte[] body = KZBackup.readAll(ex.getRequestBody());
        if (path.equals("/uuid")) {
            reply(ex, 200, "{\"uuid\":\"" + UUID.randomUUID() + "\"}");
            return;
        }
        if (path.startsWith("/file/")) {
            File f = new File(dir, path.substring(6).replace("..", "") + ".dat");
            if (f.isFile()) reply(ex, 200, Files.readAllBytes(f.toPath()));
            else reply(ex, 404, "{}");
            return;
        }
        String uuid = q.get("uuid"), name = q.get("name"), password = q.get("password");
        if (uuid == null || name == null || password == null || uuid.contains("/") || uuid.contains("..")
                || name.contains("/") || name.contains("..")) {
            reply(ex, 400, "{}");
            return;
        }
        File data = new File(dir, uuid + "/" + name + ".dat");
        File pass = new File(dir, uuid + "/" + name + ".pass");
        if (path.equals("/upload")) {
            data.getParentFile().mkdirs();
            Files.write(data.toPath(), body);
            Files.write(pass.toPath(), password.getBytes("UTF-8"));
            reply(ex, 200, "{\"status\":\"success\"}");
        } else if (!data.isFile()) {
            reply(ex, 200, "{\"status\":\"file_not_found\"}");
        } else if (!new String(Files.readAllBytes(pass.toPath()), "UTF-8").equals(password)) {
            reply(ex, 200, "{\"status\":\"failed\"}");
        } else if (path.equals("/check")) {
            reply(ex, 200, "{\"status\":\"success\",\"path\":\"/file/" + uuid + "/" + name + "\"}");
        } else if (path.equals("/complete")) {
            data.delete();
            pass.delete();
            reply(ex, 200, "{\"status\":\"success\"}");
        } else {
            reply(ex, 404, "{}");
        }
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        reply(ex, code, json.getBytes("UTF-8"));
    }

    private static void reply(HttpExchange ex, int code, byte[] b) throws IOException {
        ex.sendResponseHeaders(code, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }
}
