package com.zenvovel.asdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.sp.SpUtils;

import java.util.UUID;

/**
 * Channel and device/install ids for the host app.
 */
public class ZenvovelExtend {
    private static final String SP_DEVICE_ID = "zenvovel_device_id";
    private static final String SP_INSTALL_ID = "zenvovel_install_id";

    /**
     * The channel from zenvovel_config.json.
     */
    public static int getChannel() {
        return AppParamsHelper.getInstance().getChannel();
    }

    /**
     * ANDROID_ID, or a UUID kept in preferences where the device has none.
     */
    public static String getDeviceId() {
        Context context = AppParamsHelper.getInstance().getContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? getKeptUuid(context, SP_DEVICE_ID) : androidId;
    }

    /**
     * A UUID made on the first call after install and kept in preferences.
     */
    public static String getInstallId() {
        return getKeptUuid(AppParamsHelper.getInstance().getContext(), SP_INSTALL_ID);
    }

    private static synchronized String getKeptUuid(Context context, String key) {
        String id = (String) SpUtils.get(context, key, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SpUtils.put(context, key, id);
        }
        return id;
    }
}
