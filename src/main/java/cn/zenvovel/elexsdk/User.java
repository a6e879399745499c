package cn.zenvovel.elexsdk;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The account as the server returns it. Jackson fills the private fields through their getters'
 * names; the bind ids are null or empty when that channel is not bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {
    private String userId;
    private String token;
    private String deviceId;
    private String bindGoogleUserId;
    private String bindFacebookUserId;
    private String bindAppleUserId;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBindGoogleUserId() {
        return bindGoogleUserId;
    }

    public String getBindFacebookUserId() {
        return bindFacebookUserId;
    }

    public String getBindAppleUserId() {
        return bindAppleUserId;
    }
}
