/*
 * Immutable error value handed to onFail, pairing a numeric code with the message text; both are
 * fixed at construction.
 */
package cn.calsaza.nativeui.common.error;

/**
 * A failed request: the server's state and text, or -1 and the reason for an I/O or parse failure.
 */
public class HNError {

    private final int code;
    private final String msg;

    public HNError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
