/*
 * Holds the home page's three counts as strings, so they can be shown exactly as sent without any
 * number parsing.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Counts of local businesses, resold infos and yellow-book entries, as text.
 */
public class HomeCInfoCountResp {

    /**
     * Text, so "1200" and "1.2k" are shown alike.
     */
    private String businessCount;
    private String lifeServiceCount;
    private String yellowBookCount;

    public String getBusinessCount() {
        return businessCount;
    }

    public String getLifeServiceCount() {
        return lifeServiceCount;
    }

    public String getYellowBookCount() {
        return yellowBookCount;
    }
}
