/*
 * Pairs the server's current time with the next flash sale's start. With 1000 and 1600, the sale
 * starts 600 seconds later.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * The server's time and the start of the next flash sale, both in seconds.
 */
public class FlashSaleTimeResp {

    private long currentTime;
    private long nextFlashTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public long getNextFlashTime() {
        return nextFlashTime;
    }
}
