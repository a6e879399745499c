/*
 * Reports that a channel share finished, or the ElexException that stopped it.
 */
package cn.zenvovel.elexsdk.internal;

import cn.zenvovel.elexsdk.ElexException;

public interface ChannelAdapterShareCallback {
    void onSuccess();
    void onError(ElexException ex);
}
