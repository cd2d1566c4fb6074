// Stand-in for RongCloud IMKit io.rong.imkit.RongIM, not served: there is no IM server. Conversations and
// messages are kept in memory (per target id, with an unread count) until the next init().
// connect(token) answers onSuccess with the user id taken from the token: the part after its last '-'
// ("rytoken-42" gives "42"), or the whole token if it has no '-'; an empty token gives onTokenIncorrect.
// receiveMessage(targetId, text) is the stand-in's hook (for tests) to deliver a message from a target.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIM {
    private static RongIM sInstance = new RongIM();
    /** 最近有消息的会话在前 */
    private final List<Conversation> conversations = new ArrayList<>();
    private final List<IUnReadMessageObserver> observers = new ArrayList<>();
    private UserInfo currentUser;

    /** 每次初始化都从空的会话开始 */
    public static void init(Context context) {
        sInstance = new RongIM();
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token.substring(token.lastIndexOf('-') + 1));
        }
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUser;
    }

    /** 没有服务器，消息不携带用户信息，忽略 */
    public void setMessageAttachedUserInfo(boolean attached) {
    }

    /** 只有单聊一种会话，types 不区分；会话有任何变化时都会回调（当前未读总数） */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        observers.add(observer);
        observer.onCountChanged(getTotalUnreadCount());
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        observers.remove(observer);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        getConversation(targetId).title = title;
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** 发送总是成功（存入本地会话） */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (callback != null) callback.onAttached(message);
        add(message);
        if (callback != null) callback.onSuccess(message);
    }

    /** 替身的测试入口：收到 targetId 发来的一条文字消息，未读数加一 */
    public void receiveMessage(String targetId, String text) {
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
        message.received = true;
        getConversation(targetId).unread++;
        add(message);
    }

    public void clearMessagesUnreadStatus(String targetId) {
        Conversation c = getConversation(targetId);
        if (c.unread == 0) return;
        c.unread = 0;
        notifyObservers();
    }

    /** 取得（没有则新建）与 targetId 的会话 */
    public Conversation getConversation(String targetId) {
        for (Conversation c : conversations) {
            if (c.targetId.equals(targetId)) return c;
        }
        Conversation c = new Conversation(targetId);
        conversations.add(c);
        return c;
    }

    public List<Conversation> getConversationList() {
        return conversations;
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (Conversation c : conversations) total += c.unread;
        return total;
    }

    private void add(Message message) {
        Conversation c = getConversation(message.targetId);
        c.messages.add(message);
        conversations.remove(c);
        conversations.add(0, c);
        notifyObservers();
    }

    private void notifyObservers() {
        int total = getTotalUnreadCount();
        for (IUnReadMessageObserver o : new ArrayList<>(observers)) o.onCountChanged(total);
    }
}
