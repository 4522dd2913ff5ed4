/*
 * Shared-place payload, parsed from incoming private frames and built by the sender. Coordinates
 * are kept as strings, so they are sent exactly as the caller passed them, with no number
 * formatting.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A shared place: the sender's id, the address, the place's name, its position and the map channel.
 */
public class PrivateLocationMsg {

    public String userId;
    public String address;
    public String name;
    public String lng;
    public String lat;
    public String channel;

    /**
     * Empty constructor for the JSON libraries.
     */
    public PrivateLocationMsg() {
    }

    /**
     * Arguments run userId, address, name, lng, lat, channel; swapping lng and lat still compiles,
     * since all are strings.
     */
    public PrivateLocationMsg(String userId, String address, String name, String lng, String lat, String channel) {
        this.userId = userId;
        this.address = address;
        this.name = name;
        this.lng = lng;
        this.lat = lat;
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getChannel() {
        return channel;
    }
}
