/*
 * Holds the fields of a bind or unbind call as a mutable bean; since Jackson reads the private
 * fields directly, renaming a field changes its JSON key.
 */
package cn.zenvovel.elexsdk.internal.protocols;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Body of /api/user/bind and /api/user/unbind. The fields are written as they are named.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class BindOrUnbindRequest {
    private String deviceId;
    /**
     * Fields never set keep their defaults, 0 for the ints and null for the strings, and are
     * written with those values.
     */
    private int type;
    private String token;
    private int timestamp;
    private String sign;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
