/*
 * Stand-in for the Twitter and me2day servers that HayDetail reads: a local HTTP server answering
 * statuses/user_timeline.json (twitter4j's REST base URL points here) and
 * /api/get_posts/<id>.xml (reached as the JVM's HTTP proxy) from posts.txt.
 * An unknown id gets 404, as those servers answer it.
 */
package hay.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostServer {
	private static HttpServer server;
	private static final Map<String, List<String>> posts = new LinkedHashMap<>();

	/** Starts the server once and points twitter4j and the HTTP proxy at it. */
	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		BufferedReader in = new BufferedReader(new InputStreamReader(PostServer.class.getResourceAsStream("/posts.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("#") || line.isEmpty())
				continue;
			String[] f = line.split("\\|", 3);
			posts.computeIfAbsent(f[0] + "|" + f[1], k -> new ArrayList<>()).add(f[2]);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", PostServer::handle);
		server.start();
		String port = Integer.toString(server.getAddress().getPort());
		System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + port + "/");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	private static void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		List<String> list = null;
		String body = "";
		String type = "application/json";
		// Each timeline request returns all of that user's posts, with one fixed created_at and
		// ids counting down; parameters other than screen_name are ignored, while Twitter pages
		// results by count and since_id.
		if (path.endsWith("statuses/user_timeline.json") && query != null) {
			String user = query.replaceAll(".*screen_name=([^&]*).*", "$1");
			list = posts.get("twitter|" + user);
			StringBuilder json = new StringBuilder("[");
			for (int i = 0; list != null && i < list.size(); i++) {
				json.append(i == 0 ? "" : ",").append("{\"id\":").append(list.size() - i)
						.append(",\"created_at\":\"Mon Dec 21 10:00:00 +0000 2026\",\"text\":\"")
						.append(list.get(i).replace("\"", "\\\"")).append("\",\"source\":\"web\",\"user\":{\"id\":1,\"screen_name\":\"")
						.append(user).append("\",\"name\":\"").append(user).append("\",\"created_at\":\"Mon Dec 21 10:00:00 +0000 2026\"}}");
			}
			body = json.append("]").toString();
		} else if (path.startsWith("/api/get_posts/") && path.endsWith(".xml")) {
			list = posts.get("me2day|" + path.substring(15, path.length() - 4));
			type = "text/xml";
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><posts>");
			for (int i = 0; list != null && i < list.size(); i++)
				xml.append("<post><body>").append(list.get(i).replace("&", "&amp;").replace("<", "&lt;")).append("</body></post>");
			body = xml.append("</posts>").toString();
		}
		byte[] bytes = (list == null ? "{\"error\":\"Not found\"}" : body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(list == null ? 404 : 200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
