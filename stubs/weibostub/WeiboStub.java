/*
 * Stand-in for the two weibo services' OAuth 1.0 and post calls (Sina: /oauth/request_token,
 * /oauth/authorize, /oauth/access_token, /statuses/update.json; Tencent: the same under /cgi-bin/,
 * and /api/t/add). They are sign-in services and are not rebuilt: this is a plain HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver) that issues request tokens, takes back the verifier
 * it gave for one, issues access tokens, and records the texts posted with an access token it
 * issued. Signatures are not checked. The app reaches it through the system property
 * sylevo.weibo=host:port.
 */
package weibostub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class WeiboStub {

	private final HttpServer server;
	private final AtomicInteger ids = new AtomicInteger();
	/** request token -> callback URL, verifier */
	private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private final List<String> paths = new CopyOnWriteArrayList<>();
	private final List<String> posts = new CopyOnWriteArrayList<>();
	private volatile String lastRequestToken;

	private WeiboStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static WeiboStub start(int port) throws IOException {
		WeiboStub stub = new WeiboStub(port);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	/** host:port, the value for sylevo.weibo. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The paths of every request received. */
	public List<String> requests() {
		return paths;
	}

	/** The texts posted with a valid access token. */
	public List<String> posts() {
		return posts;
	}

	/**
	 * The URL the authorize page sends the browser to once the user has answered for the last
	 * request token: with the verifier when approved, without it when refused.
	 */
	public String callback(boolean approved) {
		String[] t = requestTokens.get(lastRequestToken);
		return t[0] + "?oauth_token=" + lastRequestToken + (approved ? "&oauth_verifier=" + t[1] : "");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		paths.add(path);
		Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		int n = ids.incrementAndGet();
		String reply = null;
		if (path.endsWith("/request_token")) {
			lastRequestToken = "rt" + n;
			requestTokens.put(lastRequestToken, new String[] {form.get("oauth_callback"), "v" + n});
			reply = "oauth_token=rt" + n + "&oauth_token_secret=rs" + n;
		} else if (path.endsWith("/authorize") && requestTokens.containsKey(query.get("oauth_token"))) {
			// A browser on the stand-in is approved at once.
			lastRequestToken = query.get("oauth_token");
			ex.getResponseHeaders().add("Location", callback(true));
			ex.sendResponseHeaders(302, -1);
			ex.close();
			return;
		} else if (path.endsWith("/access_token")) {
			String[] t = requestTokens.remove(String.valueOf(form.get("oauth_token")));
			if (t != null && t[1].equals(form.get("oauth_verifier"))) {
				accessTokens.add("at" + n);
				reply = "oauth_token=at" + n + "&oauth_token_secret=as" + n;
			}
		} else if ((path.endsWith("/statuses/update.json") || path.endsWith("/api/t/add"))
				&& accessTokens.contains(form.get("oauth_token"))) {
			posts.add(form.containsKey("status") ? form.get("status") : form.get("content"));
			reply = "{\"id\":" + n + "}";
		}
		byte[] body = (reply != null ? reply : "refused").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(reply != null ? 200 : 401, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> map = new HashMap<>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}
}
