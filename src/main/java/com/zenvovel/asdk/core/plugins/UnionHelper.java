package com.zenvovel.asdk.core.plugins;

import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.plugins.union.api.IUnion;

/**
 * Carries role events to the union plugin and its logout/exit results back to the union manager.
 */
public class UnionHelper {

    /**
     * Does nothing when there is no union plugin.
     */
    public static void submitRoleInfoByEvent(EventData eventData) {
        IUnion union = PluginManager.getInstance().getUnion();
        if (union != null) {
            union.submitRoleInfoByEvent(eventData);
        }
    }

    public static void notifyLogoutSuc() {
        LogUtils.d("union logout success");
        PluginManager.getInstance().getUnionManager().notifyLogoutSuc();
    }

    public static void notifyExitSuc() {
        LogUtils.d("union exit success");
        PluginManager.getInstance().getUnionManager().notifyExitSuc();
    }
}
