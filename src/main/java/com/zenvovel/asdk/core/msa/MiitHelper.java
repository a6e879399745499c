package com.zenvovel.asdk.core.msa;

import com.zenvovel.asdk.core.log.LogUtils;

/**
 * Hands out the device's MSA ids. The ids are read once and every callback gets the same ones.
 * This app bundles no MSA SDK, so no service can answer and the ids are empty strings.
 */
public class MiitHelper {
    private MsaIds ids;

    private MiitHelper() {
    }

    private static final class Holder {
        private static final MiitHelper INSTANCE = new MiitHelper();
    }

    public static MiitHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Calls back at once on the caller's thread.
     */
    public void registerMsaCallback(MsaCallback callback) {
        MsaIds current;
        synchronized (this) {
            if (ids == null) {
                LogUtils.d("no MSA service on this device, ids are empty");
                ids = new MsaIds("");
            }
            current = ids;
        }
        callback.onSupport(current);
    }
}
