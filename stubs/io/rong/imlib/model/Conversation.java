// Stand-in for RongCloud IM io.rong.imlib.model.Conversation, not served: the conversation type the app
// names, and the stand-in's in-memory conversation with one target (kept by RongIM, no server).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public enum ConversationType {
        PRIVATE;

        public String getName() {
            return "private";
        }
    }

    public final String targetId;
    public String title;
    public int unread;
    public final List<Message> messages = new ArrayList<>();

    public Conversation(String targetId) {
        this.targetId = targetId;
        this.title = targetId;
    }
}
