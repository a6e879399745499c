package com.facebook.ads;

/** Stand-in for the Audience Network ad settings: prints the data processing options. */
public class AdSettings {
    public static void setDataProcessingOptions(String[] options, int country, int state) {
        System.out.println("AdSettings: data processing " + String.join(",", options) + " " + country + "/" + state);
    }
}
