// Stand-in for RongCloud IMKit io.rong.imkit.fragment.ConversationListFragment, not served: lists the
// stand-in RongIM's in-memory conversations (title, last message, unread count); a tap opens the chat.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment implements IUnReadMessageObserver {
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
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

    @Override
    public void onCountChanged(int count) {
        list.removeAllViews();
        for (final Conversation c : RongIM.getInstance().getConversationList()) {
            if (c.messages.isEmpty()) continue;
            TextView tv = new TextView(getActivity());
            tv.setText(c.title + (c.unread > 0 ? "（" + c.unread + "条未读）" : "") + "\n"
                    + c.messages.get(c.messages.size() - 1).content.getContent());
            tv.setPadding(30, 24, 30, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.getInstance().startPrivateChat(getActivity(), c.targetId, c.title);
                }
            });
            list.addView(tv);
        }
        if (list.getChildCount() == 0) {
            TextView empty = new TextView(getActivity());
            empty.setText("暂无会话");
            empty.setPadding(30, 24, 30, 24);
            list.addView(empty);
        }
    }
}
