// Stand-in for RongCloud IM's kit: starts the on-device IM client, keeps the registered row
// providers and the user cache, and opens a private chat by its rong:// address.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static RongIM instance;

    private final RongIMClient client = new RongIMClient();
    public final Map<Class<?>, IContainerItemProvider.MessageProvider> providers = new HashMap<>();
    public final Map<String, UserInfo> users = new HashMap<>();

    public static void init(Context context) {
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Connects at once on the calling thread through the stub client, whereas RongCloud connects
     * to its server asynchronously.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        instance.client.connect(token, callback);
    }

    public void logout() {
        client.logout();
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public void registerMessageType(Class<? extends MessageContent> type) {
        client.messageTypes.add(type);
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        providers.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build()));
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
        client.changes.notifyChanged();
    }
}
