// Stands in for the site's API server ({base}/include/ajax.php), which can't be had here: every
// reply is computed from a JSON data file and the request.
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The site's API on okhttp's MockWebServer. Lists are narrowed to the city of the request's
 * HN_siteCityInfo cookie; chat calls are handed to {@link ChatSite}.
 */
public class SiteServer {

    /** The calls that answer a data list as it is (narrowed to the city). */
    private static final Map<String, String> LISTS = Map.ofEntries(
            Map.entry("siteConfig/siteModule", "modules"),
            Map.entry("huodong/list", "activities"),
            Map.entry("business/type", "channels"),
            Map.entry("dating/recUser", "datingUsers"),
            Map.entry("dating/matcher", "matchers"),
            Map.entry("tieba/list", "posts"),
            Map.entry("job/list", "jobs"),
            Map.entry("info/list", "resold"),
            Map.entry("article/top", "news"),
            Map.entry("circle/topic", "topics"),
            Map.entry("live/list", "lives"),
            Map.entry("house/type", "houseTypes"));

    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;
    private final ChatSite chat = new ChatSite();

    private SiteServer(JsonObject data) {
        this.data = data;
    }

    /**
     * Serves the data file on the port (0: any free port).
     */
    public static SiteServer start(Path dataFile, int port) {
        try {
            SiteServer site = new SiteServer(JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
            site.server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return site.dispatch(request);
                }
            });
            site.server.start(port);
            return site;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The base url without a trailing slash.
     */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public void close() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Args: port (default 8080), data file (default stubs/site/sample-data.json). Serves until killed.
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/site/sample-data.json");
        SiteServer site = start(dataFile, port);
        System.out.println("site server at " + site.url() + " serving " + dataFile);
        Thread.currentThread().join();
    }

    private MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String service = url.queryParameter("service");
        String action = url.queryParameter("action");
        if ("im".equals(service) || "siteConfig".equals(service) && "uploadFile".equals(action)
                || "chat".equals(url.queryParameter("type")) || url.encodedPath().startsWith("/uploads/")) {
            return chat.dispatch(request);
        }
        String cityId = cookieCityId(request.getHeader("Cookie"));
        String call = service + "/" + action;
        switch (call) {
            case "siteConfig/verifyCityDomain":
                String domain = url.queryParameter("domain");
                for (JsonElement city : data.getAsJsonArray("cities")) {
                    if (city.getAsJsonObject().get("domain").getAsString().equals(domain)) {
                        return reply(100, city);
                    }
                }
                return reply(101, new JsonPrimitive("no city has the domain " + domain));
            case "siteConfig/siteCity":
                return reply(100, data.get("cities"));
            case "siteConfig/lang":
                return reply(100, data.get("lang"));
            case "siteConfig/currency":
                return reply(100, data.get("currency"));
            case "siteConfig/adv":
                return reply(100, withValue(list("ads", cityId), "position", url.queryParameter("position")));
            case "siteConfig/infoCount":
                JsonObject count = new JsonObject();
                count.addProperty("businessCount", String.valueOf(list("businesses", cityId).size()));
                count.addProperty("lifeServiceCount", String.valueOf(list("resold", cityId).size()));
                count.addProperty("yellowBookCount", String.valueOf(list("yellowBook", cityId).size()));
                return reply(100, count);
            case "shop/flashTime":
                long now = System.currentTimeMillis() / 1000;
                List<Integer> hours = new ArrayList<>();
                data.getAsJsonArray("flashSaleHours").forEach(h -> hours.add(h.getAsInt()));
                JsonObject time = new JsonObject();
                time.addProperty("currentTime", now);
                time.addProperty("nextFlashTime", nextFlashTime(now, hours, TimeZone.getDefault()));
                return reply(100, time);
            case "shop/flashList":
                int hour = hourOf(Long.parseLong(url.queryParameter("time")), TimeZone.getDefault());
                return reply(100, withValue(list("commodities", cityId), "hour", String.valueOf(hour)));
            case "business/list":
                return reply(100, channelBusinesses(list("businesses", cityId), url.queryParameter("typeId"),
                        url.queryParameter("lng"), url.queryParameter("lat")));
            default:
                String key = LISTS.get(call);
                if (key == null) {
                    return reply(101, new JsonPrimitive("unknown call " + call));
                }
                return reply(100, list(key, cityId));
        }
    }

    /**
     * A list that the data file lacks is answered with no info.
     */
    private JsonArray list(String key, String cityId) {
        return data.has(key) ? forCity(data.getAsJsonArray(key), cityId) : null;
    }

    static MockResponse reply(int state, JsonElement info) {
        JsonObject body = new JsonObject();
        body.addProperty("state", state);
        body.add("info", info);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    /**
     * The cityId of the HN_siteCityInfo cookie (a JSON object), null when there is none.
     */
    static String cookieCityId(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String pair : cookie.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && "HN_siteCityInfo".equals(kv[0])) {
                JsonElement info = JsonParser.parseString(kv[1]);
                if (info.isJsonObject() && info.getAsJsonObject().has("cityId")) {
                    return info.getAsJsonObject().get("cityId").getAsString();
                }
            }
        }
        return null;
    }

    /**
     * Leaves out the items that carry another cityId; items without one belong to every city. No
     * city: all items.
     */
    static JsonArray forCity(JsonArray items, String cityId) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonElement itemCity = item.getAsJsonObject().get("cityId");
            if (cityId == null || itemCity == null || cityId.equals(itemCity.getAsString())) {
                result.add(item);
            }
        }
        return result;
    }

    private static JsonArray withValue(JsonArray items, String key, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonElement v = item.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The next start (seconds) among the hours of the day after now: today, or if all have passed,
     * the first one tomorrow.
     */
    static long nextFlashTime(long nowSeconds, List<Integer> hours, TimeZone tz) {
        List<Integer> sorted = new ArrayList<>(hours);
        sorted.sort(null);
        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(nowSeconds * 1000);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (int hour : sorted) {
            c.set(Calendar.HOUR_OF_DAY, hour);
            if (c.getTimeInMillis() / 1000 > nowSeconds) {
                return c.getTimeInMillis() / 1000;
            }
        }
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, sorted.get(0));
        return c.getTimeInMillis() / 1000;
    }

    static int hourOf(long seconds, TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(seconds * 1000);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The businesses of the channel ("0": all), each with its distance in km from lng/lat, nearest
     * first. Without lng/lat every distance is 0 and the data order stays.
     */
    static JsonArray channelBusinesses(JsonArray businesses, String typeId, String lng, String lat) {
        boolean located = lng != null && !lng.isEmpty() && lat != null && !lat.isEmpty();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : businesses) {
            JsonObject business = item.getAsJsonObject().deepCopy();
            if (!"0".equals(typeId) && !business.get("typeId").getAsString().equals(typeId)) {
                continue;
            }
            business.addProperty("distance", located ? distanceKm(Double.parseDouble(lng), Double.parseDouble(lat),
                    business.get("lng").getAsDouble(), business.get("lat").getAsDouble()) : 0);
            found.add(business);
        }
        found.sort(Comparator.comparingDouble(b -> b.get("distance").getAsDouble()));
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        return result;
    }

    /**
     * Great-circle distance (haversine), rounded to 10 m.
     */
    static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }
}
