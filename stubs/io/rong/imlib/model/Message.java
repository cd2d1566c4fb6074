// Stand-in for RongCloud IM io.rong.imlib.model.Message, not served: a text message to or from one target.
package io.rong.imlib.model;

import io.rong.message.TextMessage;

public class Message {
    public final String targetId;
    public final TextMessage content;
    /** true：对方发来的；false：自己发出的 */
    public boolean received;
    /** 发送者的用户信息（RongIM.setMessageAttachedUserInfo(true) 时携带） */
    public UserInfo userInfo;
    public long time = System.currentTimeMillis();

    private Message(String targetId, TextMessage content) {
        this.targetId = targetId;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, TextMessage content) {
        return new Message(targetId, content);
    }
}
