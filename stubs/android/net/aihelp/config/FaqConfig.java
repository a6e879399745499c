/*
 * Only the conversation moment is kept; if it is never set, build leaves it null.
 */
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

/** Stand-in for the AIHelp FAQ settings. */
public class FaqConfig {
    private final ShowConversationMoment showConversationMoment;

    private FaqConfig(ShowConversationMoment showConversationMoment) {
        this.showConversationMoment = showConversationMoment;
    }

    public ShowConversationMoment getShowConversationMoment() {
        return showConversationMoment;
    }

    public static class Builder {
        private ShowConversationMoment showConversationMoment;

        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            this.showConversationMoment = moment;
            return this;
        }

        public FaqConfig build() {
            return new FaqConfig(showConversationMoment);
        }
    }
}
