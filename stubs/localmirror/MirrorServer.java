/*
 * Stand-in for the download and stamp servers named in A_DownloadAssist and StampAdapter
 * (the setting nensho_fg.mirror points their hosts here): a small HTTP server on this machine
 * that serves the files under a folder by their path, e.g. stubs/localmirror/www.
 * Run: java localmirror.MirrorServer [folder] [port]
 */
package localmirror;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class MirrorServer {
	private final HttpServer server;

	public MirrorServer(final File root, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath());
				boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
				byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
				exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/localmirror/www");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		new MirrorServer(root, port);
		System.out.println("serving " + root + " on http://127.0.0.1:" + port);
	}
}
