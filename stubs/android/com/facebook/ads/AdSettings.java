package com.facebook.ads;

/** Stand-in for the Audience Network ad settings: keeps the data processing options. */
public class AdSettings {
    public static String[] dataProcessingOptions;
    public static int dataProcessingCountry;
    public static int dataProcessingState;

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
        System.out.println("AdSettings: data processing " + String.join(",", options) + " " + country + "/" + state);
    }
}
