/*
 * Receives the result of a share request, either success or an error.
 */
package cn.zenvovel.elexsdk;

public interface ElexShareCallback {
    void onSuccess();
    void onError(ElexException e);
}
