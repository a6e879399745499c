/*
 * Only the human support button flag is kept; the builder's default is false.
 */
package net.aihelp.config;

/** Stand-in for the AIHelp conversation settings. */
public class ConversationConfig {
    private final boolean alwaysShowHumanSupportButtonInBotPage;

    private ConversationConfig(boolean alwaysShowHumanSupportButtonInBotPage) {
        this.alwaysShowHumanSupportButtonInBotPage = alwaysShowHumanSupportButtonInBotPage;
    }

    public boolean isAlwaysShowHumanSupportButtonInBotPage() {
        return alwaysShowHumanSupportButtonInBotPage;
    }

    public static class Builder {
        private boolean alwaysShowHumanSupportButtonInBotPage;

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            this.alwaysShowHumanSupportButtonInBotPage = show;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(alwaysShowHumanSupportButtonInBotPage);
        }
    }
}
