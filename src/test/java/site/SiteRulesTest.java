/*
 * Plain unit tests of the sample site server's rules: narrowing lists to the city in a cookie,
 * choosing the next flash-sale time, and filtering and sorting channel businesses by distance.
 */
package site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class SiteRulesTest {

    @Test
    public void listsAreNarrowedToTheCookieCity() {
        JsonArray items = JsonParser.parseString("[{\"cityId\":\"1\"},{\"cityId\":\"2\"},{}]").getAsJsonArray();
        String cookie = "expires=Sun Aug 01 00:00:00 CST 2027; HN_siteCityInfo={\"cityId\":\"2\",\"chineseName\":\"苏州\"}; ";
        // City 2 keeps its own item and the item that has no `cityId`.
        assertEquals("[{\"cityId\":\"2\"},{}]", SiteServer.forCity(items, SiteServer.cookieCityId(cookie)).toString());
        // A cookie without `HN_siteCityInfo` gives no city.
        assertNull(SiteServer.cookieCityId("expires=Sun Aug 01 00:00:00 CST 2027; "));
        // With no city, the list comes back unfiltered.
        assertEquals(items, SiteServer.forCity(items, SiteServer.cookieCityId(null)));
    }

    @Test
    public void nextFlashTimeIsTheNextHourTodayElseTheFirstTomorrow() {
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        long day = 1785513600L; // 2026-08-01 00:00 +08:00
        long h = 3600;
        List<Integer> hours = List.of(20, 10, 14);
        // The hours need not be sorted. At 11:30 the next one is 14.
        assertEquals(day + 14 * h, SiteServer.nextFlashTime(day + 11 * h + 1800, hours, tz));
        assertEquals(day + 20 * h, SiteServer.nextFlashTime(day + 14 * h, hours, tz));
        // After the last hour, 20, the next time is tomorrow's first hour, 10: 24 + 10 = 34 hours
        // past midnight.
        assertEquals(day + 34 * h, SiteServer.nextFlashTime(day + 21 * h, hours, tz));
        assertEquals(14, SiteServer.hourOf(day + 14 * h, tz));
    }

    @Test
    public void channelBusinessesAreFilteredAndNearestFirst() {
        JsonArray all = JsonParser.parseString("[{\"name\":\"a\",\"typeId\":\"1\",\"lng\":120.3,\"lat\":30},"
                + "{\"name\":\"b\",\"typeId\":\"2\",\"lng\":120.1,\"lat\":30},"
                + "{\"name\":\"c\",\"typeId\":\"1\",\"lng\":120,\"lat\":30}]").getAsJsonArray();
        // Only type 1 is kept, nearest first. c sits at the given point (0.0); a lies 0.3° of
        // longitude east at latitude 30, which is 28.89.
        assertEquals("c0.0 a28.89 ", names(SiteServer.channelBusinesses(all, "1", "120", "30")));
        assertEquals("c0.0 b9.63 a28.89 ", names(SiteServer.channelBusinesses(all, "0", "120", "30")));
        // Without coordinates every distance is 0.0 and the list keeps its order.
        assertEquals("a0.0 b0.0 c0.0 ", names(SiteServer.channelBusinesses(all, "0", "", "")));
    }

    private static String names(JsonArray businesses) {
        StringBuilder s = new StringBuilder();
        // Joins each name with its distance, so one string checks both order and distances.
        businesses.forEach(b -> s.append(b.getAsJsonObject().get("name").getAsString())
                .append(b.getAsJsonObject().get("distance").getAsDouble()).append(' '));
        return s.toString();
    }
}
