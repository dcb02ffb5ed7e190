// Stand-in for the app's servers (feed, media portal, user service) and Facebook's Graph API, for tests and the start under Robolectric; no real server is contacted.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.stream.Collectors;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.*;

/** java StubServer.java dataFile seedMediaDir uploadDir keystore.p12 storePassword; serves 127.0.0.1:80 and :443, routed by Host. */
public class StubServer {
	static final String PORTAL = "http://www.media-portal.example", IMG = "/wp-content/themes/GeoPlaces/images/tmp/", VID = "/wp-content/uploads/video/";
	static final Map<Integer, String> CATEGORIES = Map.of(12, "Trafik Kazaları", 10, "Saygısızlar", 13, "Kural İhlalleri", 11, "İlginç", 18, "Diğer");
	static final String BAD_TOKEN = "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}";

	record User(String name, String password, String email) {}
	record FbUser(String id, String name, String email, String token, String picture) {}
	record Part(String filename, byte[] data) {}
	record Req(String method, String host, String path, Map<String, String> params, Map<String, Part> files, Map<String, String> cookies) {}
	record Reply(int status, String type, byte[] body, String cookie) {}
	static final class Post { int id, category, city; String plate, comment, author, address, lat, lon, photo, video; List<String> comments = new ArrayList<>(); }

	// The store, seeded from the data file; only touched inside synchronized (StubServer.class).
	static final List<User> users = new ArrayList<>();
	static final List<FbUser> fbUsers = new ArrayList<>();
	static final List<Post> posts = new ArrayList<>(); // oldest first, id = index + 1
	static final Map<String, Post> pending = new HashMap<>(); // stub_session cookie -> previewed post
	static final Map<String, List<Map<String, String>>> fbFeeds = new HashMap<>(); // Facebook user id -> its /me/feed posts
	static final SecureRandom random = new SecureRandom();
	static Path media, uploads;
	static int uploadCount;

	public static void main(String[] a) throws Exception {
		if (a.length != 5) throw new IllegalArgumentException("usage: java StubServer.java <dataFile> <seedMediaDir> <uploadDir> <keystore.p12> <storePassword>");
		load(Path.of(a[0]));
		media = Path.of(a[1]);
		uploads = Files.createDirectories(Path.of(a[2]));
		KeyStore keys = KeyStore.getInstance(Path.of(a[3]).toFile(), a[4].toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, a[4].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : List.of(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50), https)) {
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("stub server ready");
	}

	static void load(Path file) throws IOException {
		for (String line : Files.readAllLines(file, UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\t", -1);
			if (f.length != Map.of("user", 4, "fbuser", 6, "post", 11, "comment", 3).getOrDefault(f[0], 0)) throw new IOException("bad line: " + line);
			if (f[0].equals("user")) users.add(new User(f[1], f[2], f[3]));
			else if (f[0].equals("fbuser")) fbUsers.add(new FbUser(f[1], f[2], f[3], f[4], f[5]));
			else if (f[0].equals("comment")) posts.get(Integer.parseInt(f[1]) - 1).comments.add(f[2]);
			else publish(post(f[1], f[2], f[3], f[4], f[6], f[7], f[8], f[9], f[10]), f[5]);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Req q = request(ex, ex.getRequestBody().readAllBytes());
			synchronized (StubServer.class) { r = route(q); }
		} catch (IllegalArgumentException e) {
			r = text(400, "bad request: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			r = text(500, "error: " + e);
		}
		if (r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", r.cookie);
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
	}

	static Req request(HttpExchange ex, byte[] body) {
		Headers h = ex.getRequestHeaders();
		String type = Objects.requireNonNullElse(h.getFirst("Content-Type"), ""), lower = type.toLowerCase(Locale.ROOT);
		Charset formCharset = charset(type, ISO_8859_1);
		Map<String, String> params = new HashMap<>(), cookies = new HashMap<>();
		Map<String, Part> files = new HashMap<>();
		form(Objects.requireNonNullElse(ex.getRequestURI().getRawQuery(), ""), UTF_8, params);
		if (lower.startsWith("application/x-www-form-urlencoded")) form(new String(body, formCharset), formCharset, params);
		if (lower.startsWith("multipart/form-data")) multipart(body, type, params, files);
		for (String line : h.getOrDefault("Cookie", List.of()))
			for (String c : line.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2) cookies.putIfAbsent(kv[0].trim(), kv[1].trim().replaceAll("^\"|\"$", ""));
			}
		String host = Objects.requireNonNullElse(h.getFirst("Host"), "").toLowerCase(Locale.ROOT).replaceFirst(":\\d*$", "");
		return new Req(ex.getRequestMethod(), host, ex.getRequestURI().getPath(), params, files, cookies);
	}

	static Reply route(Req q) {
		boolean get = q.method.equals("GET"), post = q.method.equals("POST");
		String p = q.path.length() > 1 && q.path.endsWith("/") ? q.path.substring(0, q.path.length() - 1) : q.path, dir = p.substring(0, p.lastIndexOf('/') + 1);
		Map<String, String> f = q.params;
		if (q.host.equals("www.timeline-host.example") && get && p.equals("/api/content/get_last_posts"))
			return feed(number(f.get("count"), 10), number(f.get("page"), 1), number(f.get("city"), 0));
		if (q.host.equals("www.media-portal.example")) {
			if (post && (p.equals(IMG + "upload_image.php") || p.equals(VID + "upload_video.php"))) return upload(q.files.get("uploadedfile"));
			if (get && (dir.equals(IMG) || dir.equals(VID))) return file(p.substring(dir.length()));
			if (post && p.equals("/") && "preview".equals(f.get("ptype"))) return preview(q);
			if (post && p.equals("/") && "paynow".equals(f.get("ptype"))) return paynow(q);
		}
		if (q.host.equals("www.service.example") && post) {
			if (p.equals("/api/user/login")) {
				User u = user(f.get("log"), null);
				boolean ok = u != null && !u.password.isEmpty() && u.password.equals(f.get("pwd"));
				return ok ? loggedIn(u, "{\"loggedIn\":\"true\"}") : json(200, "{\"loggedIn\":\"false\"}");
			}
			if (p.equals("/api/user/register")) {
				String name = f.getOrDefault("username", "").trim(), email = f.getOrDefault("email", "").trim();
				if (name.isEmpty() || email.isEmpty()) return json(200, "{\"created\":\"false\"}");
				if (user(name, email) != null) return json(200, "{\"status\":\"exists\"}");
				users.add(new User(name, "", email));
				return json(200, "{\"created\":\"true\"}");
			}
			if (p.equals("/api/content/login_user")) {
				User u = user(null, f.get("email"));
				return u == null ? json(200, "{}") : loggedIn(u, "{\"username\":" + str(u.name) + "}");
			}
		}
		if (q.host.equals("graph.facebook.example")) return graph(q, p.replaceFirst("^/v\\d+\\.\\d+(?=/|$)", ""), get, post);
		return text(404, "not found");
	}

	static Reply feed(int count, int page, int city) {
		List<Post> chosen = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) if (city == 0 || posts.get(i).city == city) chosen.add(posts.get(i));
		long from = Math.max(0, (page - 1L) * count), to = Math.min(chosen.size(), from + Math.max(0, count));
		StringBuilder sb = new StringBuilder("{\"posts\":[");
		for (long i = from; i < to; i++) {
			Post p = chosen.get((int) i);
			sb.append(i > from ? "," : "").append("{\"id\":").append(p.id).append(",\"post_title\":").append(str(p.plate))
				.append(",\"post_content\":").append(str(p.comment)).append(",\"url\":").append(str(PORTAL + "/?p=" + p.id))
				.append(",\"category\":[{\"id\":").append(p.category).append(",\"title\":").append(str(CATEGORIES.get(p.category)))
				.append("}],\"author\":{\"name\":").append(str(p.author)).append("},\"comments\":[");
			sb.append(p.comments.stream().map(c -> "{\"content\":" + str(c) + "}").collect(Collectors.joining(","))).append("],\"place\":{\"address\":").append(str(p.address)).append(",\"latitude\":").append(str(p.lat))
				.append(",\"longitude\":").append(str(p.lon)).append('}');
			if (p.video != null) sb.append(",\"video_uploader\":").append(str(PORTAL + VID + urlPart(p.video)));
			sb.append(",\"images\":[").append(p.photo == null ? "" : str(PORTAL + IMG + urlPart(p.photo))).append("]}");
		}
		return json(200, sb.append("]}").toString());
	}

	static Reply upload(Part part) {
		if (part == null) return text(400, "no uploadedfile part");
		String original = part.filename.replaceAll(".*[/\\\\]", "");
		int dot = original.lastIndexOf('.');
		String name = "upload-" + System.currentTimeMillis() + "-" + ++uploadCount + (dot < 0 ? "" : original.substring(dot).replaceAll("[^A-Za-z0-9.]", ""));
		try { Files.write(uploads.resolve(name), part.data, StandardOpenOption.CREATE_NEW); } catch (IOException e) { throw new UncheckedIOException(e); }
		return text(200, "saved " + original + " as\n" + name + "\n");
	}

	static Reply file(String name) {
		for (Path dir : List.of(uploads, media)) {
			Path f = dir.resolve(name);
			if (name.isEmpty() || name.startsWith(".") || name.contains("\\") || !Files.isRegularFile(f)) continue;
			String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
			String type = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "mp4", "video/mp4").getOrDefault(ext, "application/octet-stream");
			try { return new Reply(200, type, Files.readAllBytes(f), null); } catch (IOException e) { throw new UncheckedIOException(e); }
		}
		return text(404, "not found");
	}

	static Reply preview(Req q) {
		Map<String, String> f = q.params;
		Post p = post(f.get("property_name"), f.get("proprty_desc"), f.get("category[]"), f.get("post_city_id"), f.getOrDefault("geo_address", ""),
			f.getOrDefault("geo_latitude", ""), f.getOrDefault("geo_longitude", ""), f.get("imgarr"), f.get("videoarr"));
		String session = q.cookies.getOrDefault("stub_session", ""), cookie = null;
		if (session.isEmpty()) {
			session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			cookie = "stub_session=" + session + "; Path=/";
		}
		pending.put(session, p);
		return new Reply(200, "text/html; charset=UTF-8", "preview".getBytes(UTF_8), cookie);
	}

	static Reply paynow(Req q) {
		String author = URLDecoder.decode(q.cookies.getOrDefault("stub_user", ""), UTF_8).trim();
		Post p = pending.remove(q.cookies.getOrDefault("stub_session", ""));
		if (p == null) return text(400, "nothing pending");
		publish(p, author);
		return new Reply(200, "text/html; charset=UTF-8", "published".getBytes(UTF_8), null);
	}

	static Reply graph(Req q, String p, boolean get, boolean post) {
		FbUser me = null;
		// The token comes only from the access_token parameter. The Graph API also accepts it in
		// an Authorization: Bearer header, which this stub ignores, so a request sending it that
		// way gets the BAD_TOKEN error here.
		for (FbUser u : fbUsers) if (u.token.equals(q.params.get("access_token"))) me = u;
		Matcher m = Pattern.compile("/([^/]+)/picture").matcher(p);
		if (get && m.matches()) {
			// The picture comes back as the image bytes with status 200. By default the Graph API
			// answers /{id}/picture with a redirect to the image instead.
			for (FbUser u : fbUsers) if (u.id.equals(m.group(1)) || u == me && m.group(1).equals("me")) return file(u.picture);
			return text(404, "not found");
		}
		// This stub serves only GET /me and POST /me/feed besides pictures. Any other Graph path
		// gets a plain-text 404, where the Graph API answers errors with a JSON error object.
		if (!(get && p.equals("/me") || post && p.equals("/me/feed"))) return text(404, "not found");
		if (me == null) return json(400, BAD_TOKEN);
		if (get) return json(200, "{\"id\":" + str(me.id) + ",\"name\":" + str(me.name) + ",\"email\":" + str(me.email) + "}");
		List<Map<String, String>> feed = fbFeeds.computeIfAbsent(me.id, k -> new ArrayList<>());
		Map<String, String> entry = new TreeMap<>(q.params);
		entry.keySet().removeAll(List.of("access_token", "format", "sdk", "migration_bundle"));
		entry.put("id", me.id + "_" + (feed.size() + 1));
		feed.add(entry);
		return json(200, "{\"id\":" + str(entry.get("id")) + "}");
	}

	static Post post(String plate, String comment, String category, String city, String address, String lat, String lon, String photo, String video) {
		Post p = new Post();
		int c = number(category, 18);
		p.plate = plate; p.comment = comment; p.category = CATEGORIES.containsKey(c) ? c : 18; p.city = number(city, 0);
		p.address = address; p.lat = lat; p.lon = lon; p.photo = orNull(photo); p.video = orNull(video);
		return p;
	}

	static void publish(Post p, String author) {
		p.author = author.isEmpty() ? "Anonim" : author;
		p.id = posts.size() + 1;
		posts.add(p);
	}

	static User user(String name, String email) {
		for (User u : users) if (name != null && u.name.equalsIgnoreCase(name.trim()) || email != null && u.email.equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	static Reply loggedIn(User u, String body) {
		return new Reply(200, "application/json; charset=UTF-8", body.getBytes(UTF_8), "stub_user=" + URLEncoder.encode(u.name, UTF_8) + "; Domain=.example; Path=/; Secure");
	}

	static Reply json(int status, String body) { return new Reply(status, "application/json; charset=UTF-8", body.getBytes(UTF_8), null); }

	static Reply text(int status, String body) { return new Reply(status, "text/plain; charset=UTF-8", body.getBytes(UTF_8), null); }

	static String str(String s) {
		if (s == null) return "null";
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(c == '\n' ? "\\n" : c == '\r' ? "\\r" : c == '\t' ? "\\t" : String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	static String urlPart(String name) { return URLEncoder.encode(name, UTF_8).replace("+", "%20"); }

	static String orNull(String s) { return s == null || s.isBlank() || s.equals("-") ? null : s.trim(); }

	static int number(String s, int fallback) {
		try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return fallback; }
	}

	static void form(String body, Charset cs, Map<String, String> into) {
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!pair.isEmpty()) into.put(URLDecoder.decode(kv[0], cs), kv.length > 1 ? URLDecoder.decode(kv[1], cs) : "");
		}
	}

	static String attribute(String header, String name) {
		Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + name + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
		return m.find() ? Objects.requireNonNullElse(m.group(1), m.group(2)) : null;
	}

	static Charset charset(String contentType, Charset fallback) {
		try { return Charset.forName(attribute(contentType, "charset")); } catch (RuntimeException e) { return fallback; }
	}

	/** Splits on CRLF--boundary; a body without the closing "--boundary--" (as Facebook SDK 3.x writes it) is accepted too. */
	static void multipart(byte[] b, String type, Map<String, String> params, Map<String, Part> files) {
		String boundary = attribute(type, "boundary");
		if (boundary == null || boundary.isEmpty()) throw new IllegalArgumentException("multipart without boundary");
		String[] parts = ("\r\n" + new String(b, ISO_8859_1)).split(Pattern.quote("\r\n--" + boundary), -1); // ISO-8859-1 keeps every byte
		for (int i = 1; i < parts.length && !parts[i].startsWith("--") && parts[i].contains("\r\n\r\n"); i++) {
			int blank = parts[i].indexOf("\r\n\r\n");
			String disposition = "", partType = "";
			for (String line : new String(parts[i].substring(0, blank).getBytes(ISO_8859_1), UTF_8).split("\r\n")) {
				if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = line.substring(20);
				if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) partType = line.substring(13);
			}
			String name = attribute(disposition, "name"), filename = attribute(disposition, "filename");
			byte[] data = parts[i].substring(blank + 4).getBytes(ISO_8859_1);
			if (name != null && filename != null) files.put(name, new Part(filename, data));
			else if (name != null) params.put(name, new String(data, charset(partType, UTF_8)));
		}
	}
}
