// Stand-in for RongCloud IM's conversation model.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE;

        public String getName() {
            return name().toLowerCase();
        }
    }
}
