/*
 * Reports a channel login or logout: a token string on success, otherwise an ElexException.
 */
package cn.zenvovel.elexsdk.internal;

import cn.zenvovel.elexsdk.ElexException;

public interface ChannelAdapterCallback {
    void onSuccess(String token);

    void onError(ElexException ex);
}
