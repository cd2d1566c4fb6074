// Stand-in for RongCloud IMKit io.rong.imkit.RongIM, not served: there is no IM server. Each member's
// conversations (per target id, with an unread count) are kept in memory for the life of the process;
// init() does not empty them. connect(token) answers onSuccess with the user id taken from the token: the
// part after its last '-' ("rytoken-42" gives "42"), or the whole token if it has no '-'; an empty token
// gives onTokenIncorrect. That id is the current member, whose conversations getConversation,
// getConversationList, the unread counts and their observers act on. sendMessage keeps the sender's copy
// and delivers a received copy, unread, into the target member's conversation with the sender (titled with
// the sender's name when setMessageAttachedUserInfo(true)); with no member connected it fails.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIM {
    private static RongIM sInstance = new RongIM();
    /** 每个用户 id 的会话，最近有消息的在前；进程内一直保留 */
    private static final Map<String, List<Conversation>> store = new HashMap<>();
    private final List<IUnReadMessageObserver> observers = new ArrayList<>();
    private String currentId;
    private UserInfo currentUser;
    private boolean attachUserInfo;

    /** 重新初始化：未连接，没有观察者；各用户的会话保留 */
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
            sInstance.currentId = token.substring(token.lastIndexOf('-') + 1);
            sInstance.notifyObservers();
            callback.onSuccess(sInstance.currentId);
        }
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUser;
    }

    /** true：发出的消息携带当前用户信息，对方的会话以发送者的名字为标题 */
    public void setMessageAttachedUserInfo(boolean attached) {
        attachUserInfo = attached;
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

    /** 存入自己的会话，并投递一份到对方与自己的会话（未读数加一）；未连接时失败 */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (currentId == null) {
            if (callback != null) callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        if (callback != null) callback.onAttached(message);
        if (attachUserInfo) message.userInfo = currentUser;
        Message copy = Message.obtain(currentId, Conversation.ConversationType.PRIVATE, message.content);
        copy.received = true;
        copy.userInfo = message.userInfo;
        Conversation theirs = add(message.targetId, currentId, copy);
        theirs.unread++;
        if (copy.userInfo != null) theirs.title = copy.userInfo.name;
        add(currentId, message.targetId, message);
        notifyObservers();
        if (callback != null) callback.onSuccess(message);
    }

    public void clearMessagesUnreadStatus(String targetId) {
        Conversation c = getConversation(targetId);
        if (c.unread == 0) return;
        c.unread = 0;
        notifyObservers();
    }

    /** 取得（没有则新建）当前用户与 targetId 的会话 */
    public Conversation getConversation(String targetId) {
        return conversation(currentId, targetId);
    }

    public List<Conversation> getConversationList() {
        return conversations(currentId);
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (Conversation c : getConversationList()) total += c.unread;
        return total;
    }

    private static List<Conversation> conversations(String memberId) {
        List<Conversation> list = store.get(memberId);
        if (list == null) store.put(memberId, list = new ArrayList<>());
        return list;
    }

    private static Conversation conversation(String memberId, String targetId) {
        for (Conversation c : conversations(memberId)) {
            if (c.targetId.equals(targetId)) return c;
        }
        Conversation c = new Conversation(targetId);
        conversations(memberId).add(c);
        return c;
    }

    /** 把 message 存入 memberId 与 targetId 的会话，会话移到最前 */
    private static Conversation add(String memberId, String targetId, Message message) {
        Conversation c = conversation(memberId, targetId);
        c.messages.add(message);
        conversations(memberId).remove(c);
        conversations(memberId).add(0, c);
        return c;
    }

    private void notifyObservers() {
        int total = getTotalUnreadCount();
        for (IUnReadMessageObserver o : new ArrayList<>(observers)) o.onCountChanged(total);
    }
}
