/*
 * Stand-in for the app's web services (portal, weather, geocoder, directions, currency calculator),
 * reached through the HTTP proxy setting: the app keeps its real URLs, and http.proxyHost/http.proxyPort
 * send every request here as a proxy-form request whose absolute URI names the site.
 * Every answer is computed from the request and the data file (system property services.data,
 * default stubs/services/data.json); placeholder PNGs live in the "images" directory next to it.
 * Uploaded photos are written to target/stub-uploads/.
 */
package services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class WebServicesStub {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Path UPLOAD_DIR = Paths.get("target", "stub-uploads");
    private static final double EARTH_RADIUS_M = 6371009.0;
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static int startedPort = -1;

    private final JsonObject data;
    private final Path imageDir;

    private WebServicesStub(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, UTF_8)).getAsJsonObject();
        imageDir = dataFile.toAbsolutePath().getParent().resolve("images");
    }

    /** Starts the proxy once per class loader on 127.0.0.1 (ephemeral port) and points the proxy properties at it. */
    public static synchronized int start() {
        if (startedPort < 0) {
            startedPort = launch(0, true).getAddress().getPort();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(startedPort));
        }
        return startedPort;
    }

    public static void main(String[] args) {
        int port = launch(args.length > 0 ? Integer.parseInt(args[0]) : 8089, false).getAddress().getPort();
        System.out.println("WebServicesStub listening as HTTP proxy on 127.0.0.1:" + port);
    }

    /** A daemon server (for start()) does not keep the JVM alive; main() runs a non-daemon one. */
    private static HttpServer launch(int port, boolean daemon) {
        try {
            WebServicesStub stub = new WebServicesStub(Paths.get(System.getProperty("services.data", "stubs/services/data.json")));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", stub::handle);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "web-services-stub");
                thread.setDaemon(true);
                return thread;
            }));
            Thread starter = new Thread(server::start, "web-services-stub-start"); // dispatcher inherits daemon flag
            starter.setDaemon(daemon);
            starter.start();
            starter.join();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private record Reply(int status, String contentType, byte[] body) {}

    private record Form(Map<String, String> fields, String fileName, byte[] fileBytes) {}

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            reply = route(exchange, host.toLowerCase(Locale.ROOT), uri.getRawPath(), parseQuery(uri.getRawQuery()));
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        if (reply.body().length > 0) exchange.getResponseBody().write(reply.body());
        exchange.close();
    }

    private Reply route(HttpExchange exchange, String host, String path, Map<String, String> query) throws IOException {
        boolean get = exchange.getRequestMethod().equals("GET");
        boolean post = exchange.getRequestMethod().equals("POST");
        String id;
        switch (host) {
            case "indonesia.travel":
                if (get && path.matches("/en/news/service/?")) return json(listing("news", "news", "newsid", null));
                if (get && (id = pathId("/en/service/newsdesc/id/([^/]+)/?", path)) != null) return json(listing("news", "news", "newsid", id));
                if (get && path.matches("/en/event/service/?")) return json(listing("events", "events", "event_id", null));
                if (get && (id = pathId("/en/service/eventdesc/id/([^/]+)/?", path)) != null) return json(listing("events", "events", "event_id", id));
                if (get && (id = pathId("/en/service/todesc/id/([^/]+)/?", path)) != null) return json(listing("todesc", "operators", "tourismoperator_id", id));
                if (get && (id = pathId("/en/service/destinationdesc/id/([^/]+)/?", path)) != null) {
                    JsonElement destination = data.getAsJsonObject("destinations").get(id);
                    return json(obj("destinationsdesc", destination == null ? arr() : arr(destination)));
                }
                if (post && path.matches("/en/service/uploadphoto/?")) return uploadPhoto(parseForm(exchange));
                if (post && path.matches("/en/service/review/?")) return review(parseForm(exchange));
                if (get && (id = pathId("/images/([A-Za-z0-9_.-]+\\.png)", path)) != null && Files.isRegularFile(imageDir.resolve(id))) {
                    return new Reply(200, "image/png", Files.readAllBytes(imageDir.resolve(id)));
                }
                break;
            case "travel-portal.example":
                Matcher login = Pattern.compile("/en/service/login/key/([^/]*)/username/([^/]*)/password/([^/]*)/?").matcher(path);
                if (get && login.matches()) return login(decode(login.group(2)), decode(login.group(3)));
                break;
            case "free.worldweatheronline.com":
                if (get && path.equals("/feed/weather.ashx")) return weather(query);
                break;
            case "maps.googleapis.com":
                if (get && path.equals("/maps/api/geocode/json")) return geocode(query);
                break;
            case "www.google.com":
                if (get && path.equals("/ig/calculator")) return currency(query);
                break;
            case "maps.google.com":
                if (get && path.equals("/maps/api/directions/json")) return directions(query);
                break;
            default:
                break;
        }
        return new Reply(404, "text/plain; charset=utf-8", ("No stub for " + host + path).getBytes(UTF_8));
    }

    // ---- portal -------------------------------------------------------------------------------------

    /** {outKey: [items of data[dataKey] whose idField equals id, or all when id is null], count: n}. */
    private JsonObject listing(String outKey, String dataKey, String idField, String id) {
        JsonArray items = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(dataKey)) {
            if (id == null || item.getAsJsonObject().get(idField).getAsString().equals(id)) items.add(item);
        }
        return obj(outKey, items, "count", items.size());
    }

    private Reply uploadPhoto(Form form) throws IOException {
        List<String> errors = new ArrayList<>();
        if (form.fileName() == null) errors.add("photo file is missing");
        if (isBlank(form.fields().get("ind_rel_poi"))) errors.add("ind_rel_poi is empty");
        if (!errors.isEmpty()) return json(obj("status", "false", "error", errors));
        Files.createDirectories(UPLOAD_DIR);
        Files.write(UPLOAD_DIR.resolve(form.fileName()), form.fileBytes());
        return json(obj("status", "true"));
    }

    private Reply review(Form form) {
        List<String> errors = new ArrayList<>();
        if (isBlank(form.fields().get("ind_subject"))) errors.add("subject is empty");
        if (isBlank(form.fields().get("ind_content"))) errors.add("content is empty");
        if (!errors.isEmpty()) return json(obj("status", "false", "error", errors));
        return json(obj("status", "true"));
    }

    private Reply login(String username, String password) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("username").getAsString().equals(username) && u.get("password").getAsString().equals(password)) {
                return json(obj("status", "true"));
            }
        }
        return json(obj("status", "false", "msg", "Wrong username or password"));
    }

    // ---- weather, geocoder, currency, directions ------------------------------------------------------

    private Reply weather(Map<String, String> query) {
        // World Weather Online reports current observed weather for the place asked. Here every
        // answer copies the nearest weatherStations entry, however far away, so the same
        // coordinates always give the same conditions.
        double[] at = latLng(query.get("q"));
        if (at == null) {
            return json(obj("data", obj("error", arr(obj("msg", "Unable to find any matching weather location to the query submitted!")))));
        }
        JsonObject station = nearest(data.getAsJsonArray("weatherStations"), at);
        int tempC = station.get("temp_C").getAsInt();
        JsonObject current = obj(
                "temp_C", String.valueOf(tempC),
                "temp_F", String.valueOf(Math.round(tempC * 9 / 5.0 + 32)),
                "humidity", station.get("humidity").getAsString(),
                "windspeedKmph", station.get("windspeedKmph").getAsString(),
                "weatherDesc", arr(obj("value", station.get("desc").getAsString())),
                "weatherIconUrl", arr(obj("value", "http://www.worldweatheronline.com/images/wsymbols01_png_64/"
                        + station.get("icon").getAsString() + ".png")));
        String request = String.format(Locale.US, "Lat %.2f and Lon %.2f", at[0], at[1]);
        return json(obj("data", obj("current_condition", arr(current), "request", arr(obj("query", request, "type", "LatLon")))));
    }

    private Reply geocode(Map<String, String> query) {
        double[] at = latLng(query.get("latlng"));
        if (at == null) return json(obj("results", arr(), "status", "INVALID_REQUEST"));
        // Google's reverse geocoding returns several results, from street level up to country,
        // with many component types. This gives one result from the nearest places entry, however
        // distant, holding only the province and Indonesia.
        JsonObject place = nearest(data.getAsJsonArray("places"), at);
        String province = place.get("province").getAsString();
        JsonArray components = arr(
                obj("long_name", province, "short_name", place.get("short_name").getAsString(),
                        "types", arr("administrative_area_level_1", "political")),
                obj("long_name", "Indonesia", "short_name", "ID", "types", arr("country", "political")));
        return json(obj("results", arr(obj("address_components", components, "formatted_address", province + ", Indonesia")),
                "status", "OK"));
    }

    private Reply currency(Map<String, String> query) {
        String expression = query.getOrDefault("q", "");
        String code = expression.startsWith("1") && expression.length() >= 4 ? expression.substring(1, 4).toUpperCase(Locale.ROOT) : "";
        JsonElement rate = data.getAsJsonObject("currencies").get(code);
        if (rate == null) return json(obj("lhs", "", "rhs", "", "error", "4", "icc", false));
        JsonObject r = rate.getAsJsonObject();
        String value = String.format(Locale.US, "%.4f", r.get("idr").getAsDouble());
        return json(obj("lhs", "1 " + r.get("unit").getAsString(), "rhs", value + " Indonesian rupiahs", "error", "", "icc", true));
    }

    private Reply directions(Map<String, String> query) {
        double[] from = latLng(query.get("origin"));
        double[] to = latLng(query.get("destination"));
        if (from == null || to == null) return json(obj("routes", arr(), "status", "NOT_FOUND"));
        // Google's Directions API routes along roads and returns legs with distances, durations
        // and steps. Here the one route is ten points on a straight line bowed sideways, and the
        // reply carries only overview_polyline.
        List<double[]> route = bentRoute(from, to, 10);
        JsonObject routeJson = obj("overview_polyline", obj("points", encodePolyline(route)));
        return json(obj("routes", arr(routeJson), "status", "OK"));
    }

    /** Points from origin to destination along a straight line bowed sideways by up to 5% of its length, at 1e-5 degrees. */
    private static List<double[]> bentRoute(double[] from, double[] to, int count) {
        List<double[]> points = new ArrayList<>();
        double dLat = to[0] - from[0], dLng = to[1] - from[1];
        for (int i = 0; i < count; i++) {
            double t = i / (double) (count - 1);
            double bow = 0.05 * Math.sin(Math.PI * t);
            double lat = from[0] + t * dLat - bow * dLng;
            double lng = from[1] + t * dLng + bow * dLat;
            points.add(new double[] {Math.round(lat * 1e5) / 1e5, Math.round(lng * 1e5) / 1e5});
        }
        return points;
    }

    /** Google's encoded polyline algorithm: 1e5 deltas, zig-zag, 5-bit chunks (low first) + 63, 0x20 = more follows. */
    private static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long previousLat = 0, previousLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - previousLat, out);
            encodeValue(lng - previousLng, out);
            previousLat = lat;
            previousLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long delta, StringBuilder out) {
        long value = delta < 0 ? ~(delta << 1) : delta << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    private static JsonObject nearest(JsonArray candidates, double[] at) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement candidate : candidates) {
            JsonObject c = candidate.getAsJsonObject();
            double d = distance(at, new double[] {c.get("lat").getAsDouble(), c.get("lon").getAsDouble()});
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** "lat,lng", optionally with quotes and spaces around the numbers; null when absent, unparsable or out of range. */
    private static double[] latLng(String text) {
        if (text == null) return null;
        String[] parts = text.replaceAll("[\"\\s]", "").split(",", -1);
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0]), lng = Double.parseDouble(parts[1]);
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- request parsing and JSON helpers --------------------------------------------------------------

    /** Parses a multipart/form-data body: text parts become fields, a part with a non-empty filename is the file. */
    private static Form parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] fileBytes = null;
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = BOUNDARY.matcher(contentType);
        if (!contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !boundary.find()) {
            return new Form(fields, null, null);
        }
        String body = new String(raw, ISO_8859_1); // one char per byte, so offsets map back to bytes
        String delimiter = "--" + boundary.group(1);
        int position = body.indexOf(delimiter);
        while (position >= 0 && !body.startsWith("--", position + delimiter.length())) {
            int start = position + delimiter.length();
            int end = body.indexOf("\r\n" + delimiter, start);
            if (end < 0) break;
            String part = body.substring(start, end);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                byte[] content = part.substring(split + 4).getBytes(ISO_8859_1);
                Matcher name = PART_NAME.matcher(headers), file = PART_FILENAME.matcher(headers);
                String baseName = file.find() ? file.group(1).replaceAll(".*[/\\\\]", "") : "";
                if (!baseName.isEmpty() && !baseName.equals(".") && !baseName.equals("..")) {
                    fileName = new String(baseName.getBytes(ISO_8859_1), UTF_8);
                    fileBytes = content;
                } else if (name.find()) {
                    fields.put(name.group(1), new String(content, UTF_8));
                }
            }
            position = end + 2;
        }
        return new Form(fields, fileName, fileBytes);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static String pathId(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? decode(m.group(1)) : null;
    }

    private static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    private static Reply json(JsonElement element) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(element).getBytes(UTF_8));
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return object;
    }

    private static JsonArray arr(Object... items) {
        JsonArray array = new JsonArray();
        for (Object item : items) array.add(GSON.toJsonTree(item));
        return array;
    }
}
