package net.aihelp.init;

import android.content.Context;
import android.content.Intent;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

/**
 * Stand-in for the AIHelp customer service SDK: keeps its settings and push token, and opens the
 * FAQ and conversation screens as activity intents carrying the config; contacts no server.
 */
public class AIHelpSupport {
    public static final String ACTION_FAQ = "net.aihelp.action.FAQ";
    public static final String ACTION_CONVERSATION = "net.aihelp.action.CONVERSATION";
    /** FAQ intent extra: the ShowConversationMoment (serializable). */
    public static final String EXTRA_SHOW_CONVERSATION_MOMENT = "net.aihelp.extra.SHOW_CONVERSATION_MOMENT";
    /** Conversation intent extra: whether the human support button always shows (boolean). */
    public static final String EXTRA_ALWAYS_SHOW_HUMAN_SUPPORT = "net.aihelp.extra.ALWAYS_SHOW_HUMAN_SUPPORT";

    /** Settings given to init; context is null until init ran. */
    public static Context context;
    public static String appKey;
    public static String domain;
    public static String appId;
    public static String language;
    public static String pushToken;
    public static PushPlatform pushPlatform;
    private static OnAIHelpInitializedCallback initializedCallback;

    public static void init(Context ctx, String key, String domainName, String id, String lang) {
        context = ctx.getApplicationContext();
        appKey = key;
        domain = domainName;
        appId = id;
        language = lang;
        System.out.println("AIHelpSupport: init appId=" + id + " domain=" + domainName + " language=" + lang);
        notifyInitialized();
    }

    /** Called at once when init already ran, else when it runs. */
    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        notifyInitialized();
    }

    private static void notifyInitialized() {
        if (context != null && initializedCallback != null) {
            System.out.println("AIHelpSupport: initialized");
            initializedCallback.onAIHelpInitialized();
        }
    }

    public static void showAllFAQSections(FaqConfig config) {
        System.out.println("AIHelpSupport: FAQ screen, conversation " + config.getShowConversationMoment());
        start(new Intent(ACTION_FAQ).putExtra(EXTRA_SHOW_CONVERSATION_MOMENT, config.getShowConversationMoment()));
    }

    public static void showConversation(ConversationConfig config) {
        System.out.println("AIHelpSupport: conversation screen, human support button "
                + config.isAlwaysShowHumanSupportButtonInBotPage());
        start(new Intent(ACTION_CONVERSATION)
                .putExtra(EXTRA_ALWAYS_SHOW_HUMAN_SUPPORT, config.isAlwaysShowHumanSupportButtonInBotPage()));
    }

    private static void start(Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        pushPlatform = platform;
        System.out.println("AIHelpSupport: push token " + token + " (" + platform + ")");
    }
}
