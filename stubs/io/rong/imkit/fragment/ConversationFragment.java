// Stand-in for RongCloud IM's conversation fragment: lists the messages of the conversation that
// setUri names, each row drawn by the provider registered for its type; a tap goes to its onItemClick.
package io.rong.imkit.fragment;

import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends ListFragment {
    private String targetId;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongIM.getInstance().getRongIMClient().changes.registerObserver(observer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        show();
    }

    @Override
    public void onDestroy() {
        RongIM.getInstance().getRongIMClient().changes.unregisterObserver(observer);
        super.onDestroy();
    }

    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        show();
    }

    void show() {
        List<MessageContent> messages = RongIM.getInstance().getRongIMClient().conversations.get(targetId);
        // Messages come only from the stub client's memory, and the fragment has no input bar,
        // unlike RongCloud's.
        setListAdapter(new ArrayAdapter<MessageContent>(getActivity(), 0,
                messages == null ? new ArrayList<MessageContent>() : messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MessageContent content = getItem(position);
                IContainerItemProvider.MessageProvider provider = RongIM.getInstance().providers.get(content.getClass());
                if (provider == null) {
                    return new View(getContext());
                }
                View view = provider.newView(getContext(), parent);
                // An empty UIMessage is passed, so providers get no sender, time or send state
                // here.
                provider.bindView(view, position, content, new UIMessage());
                return view;
            }
        });
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        MessageContent content = (MessageContent) listView.getItemAtPosition(position);
        IContainerItemProvider.MessageProvider provider = RongIM.getInstance().providers.get(content.getClass());
        if (provider != null) {
            provider.onItemClick(view, position, content, new UIMessage());
        }
    }
}
