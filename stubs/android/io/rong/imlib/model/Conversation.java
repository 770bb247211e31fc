// Stand-in for the chat kit's (io.rong.imlib) conversation model, which is not available here.
// The app uses only Conversation.ConversationType and its getName().
package io.rong.imlib.model;

/** Holder of the conversation types. */
public class Conversation {

    /** The kinds of conversation; getName() is the lowercase name used in the kit's URIs. */
    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group"),
        DISCUSSION("discussion"),
        SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private Conversation() {
    }
}
