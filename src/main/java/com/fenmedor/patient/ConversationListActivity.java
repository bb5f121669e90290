/*
 * Only inflates conversation_list; the rows it shows and the chat that a tapped row starts come
 * from what that layout holds.
 */
package com.fenmedor.patient;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the IM conversation list; tapping a conversation opens that chat.
 */
public class ConversationListActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_list);
    }
}
