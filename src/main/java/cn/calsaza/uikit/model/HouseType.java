/*
 * Holds a house type's name and the url of its listing page, read-only and filled from the house
 * type response.
 */
package cn.calsaza.uikit.model;

/**
 * A house type and the page that lists it.
 */
public class HouseType {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
