/*
 * Receives a server call's outcome: the response User, or an ElexException.
 */
package cn.zenvovel.elexsdk.internal;

import cn.zenvovel.elexsdk.ElexException;
import cn.zenvovel.elexsdk.User;

public interface ServerApiCallback {
    void onSuccess(User user);

    void onError(ElexException ex);
}
