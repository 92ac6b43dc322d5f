// Stand-in for the app's content servers (gallery.example, albums.example, api.example,
// images.example, ads.example, update.example): an HTTP proxy on 127.0.0.1 that answers
// GET http://HOST/PATH with the file DATA/HOST/PATH, else 404. Point http.proxyHost and
// http.proxyPort at it.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Serves files from a data folder over HTTP on the loopback address, starting at construction. The
 * request's host, taken from the URI or else from the Host header minus its port, names a direct
 * subfolder, and the path names a file inside it. Non-GET requests, and paths that do not resolve
 * to a file there, get 404 with no body.
 */
public class ContentServer {
	private final HttpServer server;
	private final File dataDir;

	private ContentServer(File dataDir, int port) throws IOException {
		this.dataDir = dataDir.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	/** Serves dataDir on 127.0.0.1:port (0 = a free port). */
	public static ContentServer start(File dataDir, int port) {
		try {
			return new ContentServer(dataDir, port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		try {
			File file = find(exchange);
			if (file == null || !"GET".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} finally {
			exchange.close();
		}
	}

	/** The file for the request's host and path, or null when there is none inside the host's folder. */
	private File find(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') >= 0) {
				host = host.substring(0, host.indexOf(':'));
			}
		}
		String path = uri.getPath();
		if (host == null || host.isEmpty() || path == null) {
			return null;
		}
		File hostDir = new File(dataDir, host.toLowerCase()).getCanonicalFile();
		File file = new File(hostDir, path).getCanonicalFile();
		if (!dataDir.equals(hostDir.getParentFile()) || !file.toPath().startsWith(hostDir.toPath())
				|| !file.isFile()) {
			return null;
		}
		return file;
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".jpg")) {
			return "image/jpeg";
		} else if (name.endsWith(".json")) {
			return "application/json";
		} else if (name.endsWith(".html")) {
			return "text/html; charset=UTF-8";
		}
		return "application/octet-stream";
	}

	/** Arguments: the data folder and the port. */
	public static void main(String[] args) {
		ContentServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Content server on 127.0.0.1:" + server.getPort() + " serving " + server.dataDir);
	}
}
