package com.privolia.tangxinapp.fragment;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 单聊会话页：由 setUri 指定会话（rong://包名/conversation/private?targetId=...），
 * 嵌入视频服务页与 ConversationActivity
 */
public class FragmentConversationEx extends ConversationFragment {
}
