/*
 * Carries the login fields through setters only; Jackson writes the private fields under their own
 * names, so renaming one changes the JSON key, and nothing here reads them back.
 */
package cn.zenvovel.elexsdk.internal.protocols;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Body of /api/user/login. The fields are written as they are named.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class LoginRequest {
    private int type;
    private String token;
    private int timestamp;
    private String sign;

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
