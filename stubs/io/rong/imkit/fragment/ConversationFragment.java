// Stand-in for RongCloud IMKit io.rong.imkit.fragment.ConversationFragment, not served: a plain chat
// screen built in code over the stand-in RongIM's in-memory messages with one target.
// setUri takes rong://<package>/conversation/private?targetId=<id>[&title=<title>].
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements IUnReadMessageObserver {
    private String targetId;
    private ScrollView scroll;
    private LinearLayout list;

    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        String title = uri.getQueryParameter("title");
        if (title != null) RongIM.getInstance().getConversation(targetId).title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(20, 20, 20, 20);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));

        LinearLayout bar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) return;
                input.setText("");
                // Only text can be typed and sent, with no push content, unlike the library's
                // conversation screen, whose input bar also offers voice, emoji and extension
                // plugins.
                RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                        TextMessage.obtain(text)), null, null, null);
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
    }

    /** 会话有变化：打开着的会话即为已读，重新列出消息 */
    @Override
    public void onCountChanged(int count) {
        RongIM.getInstance().clearMessagesUnreadStatus(targetId);
        Conversation c = RongIM.getInstance().getConversation(targetId);
        UserInfo me = RongIM.getInstance().getCurrentUserInfo();
        list.removeAllViews();
        for (Message m : c.messages) {
            TextView tv = new TextView(getActivity());
            // Each message is shown as plain "name：text" in its own line, unlike the library,
            // which draws bubbles with avatars; the whole list is rebuilt on every change.
            tv.setText((m.received ? c.title : me != null ? me.name : "我") + "：" + m.content.getContent());
            tv.setGravity(m.received ? Gravity.START : Gravity.END);
            tv.setPadding(0, 10, 0, 10);
            list.addView(tv, new LinearLayout.LayoutParams(-1, -2));
        }
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
