package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the rate feed servers (ECB, the Russian and Ukrainian central banks, Yahoo), which
 * can't be reached here. It is an HTTP proxy on a loopback port: the app keeps its feed URLs and is
 * pointed here with Java's http.proxyHost and http.proxyPort settings. A request for a feed URL is
 * answered with the file of the folder given on the command line that is named after the URL's host
 * (for example www.ecb.europa.eu); a host with no file gets 404.
 *
 * Usage: java -cp CLASSPATH feedserver.FeedServer FOLDER [PORT]
 */
public final class FeedServer {

	private final HttpServer server;

	private FeedServer(final Path folder, final int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(folder, exchange));
		server.start();
	}

	/**
	 * Starts the server on a loopback port (0 takes a free one).
	 */
	public static FeedServer start(final Path folder, final int port) throws IOException {
		return new FeedServer(folder, port);
	}

	/**
	 * Points this JVM's HTTP connections at this server.
	 */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(final Path folder, final HttpExchange exchange) throws IOException {
		final URI uri = exchange.getRequestURI();
		// A proxy request names the whole URL; a direct one only the path, with the host in its header
		final String host = uri.getHost() != null ? uri.getHost()
				: String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		final Path feed = folder.resolve(host);
		final byte[] body = Files.isRegularFile(feed) ? Files.readAllBytes(feed) : new byte[0];
		exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(final String[] args) throws IOException {
		final FeedServer feedServer = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Feed server on 127.0.0.1:" + feedServer.getPort() + " serving " + args[0]);
	}
}
