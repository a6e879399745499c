package net.aihelp.config.enums;

/** Stand-in for when the AIHelp FAQ offers a conversation (only the moment the app uses). */
public enum ShowConversationMoment {
    AFTER_MARKING_UNHELPFUL
}
