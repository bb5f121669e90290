// Stand-in for RongCloud IM's client, an IM service kept on the device: a token connects (an empty
// one is incorrect); messages of a registered type sent while connected are kept per conversation
// and answered with a message id, otherwise with an error.
package io.rong.imlib;

import android.database.DataSetObservable;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {
    public enum ErrorCode {
        NOT_CONNECTED, UNKNOWN_MESSAGE_TYPE
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }

    public final Map<String, List<MessageContent>> conversations = new LinkedHashMap<>();
    public final Set<Class<?>> messageTypes = new HashSet<>();
    public final DataSetObservable changes = new DataSetObservable();
    private String userId;
    private int messageCount;

    public void connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        // The token is taken as the user id itself with no server check, unlike RongCloud.
        userId = token;
        callback.onSuccess(userId);
    }

    public void logout() {
        userId = null;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, SendMessageCallback callback) {
        // Callbacks run at once on the calling thread, pushContent and pushData are ignored, and
        // nothing leaves the device.
        if (userId == null) {
            callback.onError(-1, ErrorCode.NOT_CONNECTED);
        } else if (!messageTypes.contains(content.getClass())) {
            callback.onError(-1, ErrorCode.UNKNOWN_MESSAGE_TYPE);
        } else {
            if (!conversations.containsKey(targetId)) {
                conversations.put(targetId, new ArrayList<MessageContent>());
            }
            conversations.get(targetId).add(content);
            changes.notifyChanged();
            callback.onSuccess(++messageCount);
        }
    }
}
