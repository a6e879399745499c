package cn.zenvovel.elexsdk.internal.protocols;

import cn.zenvovel.elexsdk.User;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Every server answer: an error code (0 is success), its message and the user, if any.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SDKResponse {
    private int errorCode;
    private String errorMsg;
    private User user;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public User getUser() {
        return user;
    }
}
