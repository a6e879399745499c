package com.zenvovel.asdk.core.msa;

/**
 * The ids the MSA service gives; the OAID is empty where there is none.
 */
public class MsaIds {
    private final String oaid;

    public MsaIds(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
