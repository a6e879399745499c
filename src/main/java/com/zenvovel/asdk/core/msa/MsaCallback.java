package com.zenvovel.asdk.core.msa;

/**
 * Called once the MSA ids are known.
 */
public interface MsaCallback {
    void onSupport(MsaIds ids);
}
