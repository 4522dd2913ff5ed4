/*
 * Holds one job offer's title, salary text and link, all read-only.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A job offer.
 */
public class JobApplyHuntingResp {

    private String title;
    private String salary;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSalary() {
        return salary;
    }

    public String getUrl() {
        return url;
    }
}
