package com.applovin.mediation;

/** Stand-in for the reward a MAX rewarded ad grants. */
public class MaxReward {
    public final String label;
    public final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }
}
