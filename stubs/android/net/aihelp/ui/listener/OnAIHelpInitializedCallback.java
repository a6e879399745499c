package net.aihelp.ui.listener;

/** Stand-in for the AIHelp initialised callback. */
public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
