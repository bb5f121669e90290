// Stand-in for RongCloud IM's conversation list: a row a conversation, with the peer's cached name
// and its last message's summary from that type's row provider; a tap opens that chat.
package io.rong.imkit.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike RongCloud's list, rows carry no time, unread count or portrait, and every conversation
 * opens as a private chat.
 */
public class ConversationListFragment extends ConversationFragment {
    @Override
    void show() {
        RongIM im = RongIM.getInstance();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<MessageContent>> conversation : im.getRongIMClient().conversations.entrySet()) {
            UserInfo user = im.users.get(conversation.getKey());
            List<MessageContent> messages = conversation.getValue();
            MessageContent last = messages.get(messages.size() - 1);
            IContainerItemProvider.MessageProvider provider = im.providers.get(last.getClass());
            Map<String, Object> row = new HashMap<>();
            row.put("targetId", conversation.getKey());
            row.put("name", user == null ? conversation.getKey() : user.getName());
            row.put("summary", provider == null ? "" : provider.getContentSummary(last));
            rows.add(row);
        }
        setListAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "summary"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Map<?, ?> row = (Map<?, ?>) listView.getItemAtPosition(position);
        RongIM.getInstance().startPrivateChat(getActivity(), (String) row.get("targetId"), (String) row.get("name"));
    }
}
