package com.zenvovel.asdk.core.plugins;

import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.plugins.api.IPlugin;
import com.zenvovel.asdk.core.plugins.union.api.DefaultUnionManager;
import com.zenvovel.asdk.core.plugins.union.api.IUnion;
import com.zenvovel.asdk.core.plugins.union.api.IUnionManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the plugins beside the trackers: the union plugin named by the config's "union" entry (if
 * any), and the union manager that hears the union's logout and exit results.
 */
public class PluginManager {
    private volatile IUnion union;
    private volatile IUnionManager unionManager = new DefaultUnionManager();

    private PluginManager() {
    }

    private static final class Holder {
        private static final PluginManager INSTANCE = new PluginManager();
    }

    public static PluginManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Builds the union plugin from the entry's "className" and hands it the entry. A null entry, or
     * one whose class cannot be built, leaves no union.
     */
    public void setUnionParam(JSONObject unionParam) {
        union = null;
        if (unionParam == null) {
            return;
        }
        try {
            IUnion newUnion = (IUnion) Class.forName(unionParam.getString("className")).newInstance();
            newUnion.setParam(unionParam);
            union = newUnion;
            LogUtils.d("union plugin:" + newUnion.getClass().getName());
        } catch (Exception e) {
            LogUtils.printE("union plugin not built:" + e);
        }
    }

    public boolean isExistUnion() {
        return union != null;
    }

    public IUnion getUnion() {
        return union;
    }

    /**
     * The plugins that hear the app and activity callbacks: the union plugin, if there is one.
     */
    public List<IPlugin> getPlugins() {
        IUnion current = union;
        return current == null ? Collections.<IPlugin>emptyList() : Collections.<IPlugin>singletonList(current);
    }

    public IUnionManager getUnionManager() {
        return unionManager;
    }

    public void setUnionManager(IUnionManager unionManager) {
        this.unionManager = unionManager;
    }
}
