package com.applovin.mediation;

/** Stand-in for a loaded MAX ad: ad unit id, placement, creative id and network name. */
public class MaxAd {
    private final String adUnitId;
    private final String placement;
    private final String creativeId;
    private final String networkName;

    public MaxAd(String adUnitId, String placement, String creativeId, String networkName) {
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.creativeId = creativeId;
        this.networkName = networkName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return placement;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getNetworkName() {
        return networkName;
    }
}
