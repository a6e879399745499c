package cn.zenvovel.elexsdk;

/**
 * Receives the outcome of a payment once the server has checked the order.
 */
public interface ElexPayCallback {
    void onSuccess();

    void onError(ElexException e);
}
