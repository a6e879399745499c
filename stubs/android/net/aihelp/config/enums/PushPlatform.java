package net.aihelp.config.enums;

/** Stand-in for the AIHelp push platforms (only the one the app uses). */
public enum PushPlatform {
    FIREBASE
}
