package cn.zenvovel.elexsdk;

/**
 * Receives the user after login, logout, switch, bind and unbind, or the error that ended them.
 */
public interface ElexCallback {
    void onSuccess(User user);

    void onError(ElexException e);
}
