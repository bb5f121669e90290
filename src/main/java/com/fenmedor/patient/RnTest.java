/*
 * Exposes native Android features to React Native JavaScript under the module name from getName,
 * so each @ReactMethod can be called from JS. Most methods copy their string arguments into Intent
 * extras and start a screen from the current activity, which reads those same extra keys back. The
 * IM methods drive the RongIM client. rnIMConnect opens the connection that the message and chat
 * methods use. rnIMDisconnect logs out and clears the values that rnLogin stored in CacheMessage.
 * rnQiniu leaves its token and privacy flag in static MainApplication fields and then starts a
 * camera or gallery picker.
 */
package com.fenmedor.patient;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RnTest extends ReactContextBaseJavaModule {
    /**
     * One cache built per module instance from the application context; rnLogin writes to it and
     * rnIMDisconnect clears it.
     */
    private CacheMessage cachemessage;
    public RnTest(ReactApplicationContext reactcontext) {
        super(reactcontext);
        cachemessage = new CacheMessage(getReactApplicationContext());
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this exact string, not by the class name, so changing it
        // breaks every JS caller.
        return "RongYunRN";
    }

    @ReactMethod
    public void rnPingpp(String charge){
        // The charge string is passed on unchanged; the current activity is used both as the
        // Intent's context and to start PaymentActivity.
        Intent intent = new Intent(getCurrentActivity(), PaymentActivity.class);
        intent.putExtra("charge", charge);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void rnStartStreamingWithPushURL(String url, String rongToken, String chatRoomId, String rongName, String rongAvatar, String chatURL) {
        // These keys must match what SWCameraStreamingActivity reads. "url" becomes the publish
        // URL, and the four rong/chatRoom extras plus "chatURL" feed setUpChatWebView's init call.
        Intent intent = new Intent(getCurrentActivity(), SWCameraStreamingActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("rongToken", rongToken);
        intent.putExtra("chatRoomId", chatRoomId);
        intent.putExtra("rongName", rongName);
        intent.putExtra("rongAvatar", rongAvatar);
        intent.putExtra("chatURL", chatURL);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void rnStartPLVideoPlayer(String url, String content,
                                     String name, String title,
                                     String questionCount, String goodCount, String avatar,
                                     String rongToken, String chatRoomId, String rongName, String rongAvatar, String chatURL) {
        // The playback URL is stored as "videoPath", not "url". The last five extras use the same
        // key names as rnStartStreamingWithPushURL.
        Intent intent = new Intent(getCurrentActivity(), PLVideoViewActivity.class);
        intent.putExtra("videoPath", url);
        intent.putExtra("content", content);
        intent.putExtra("name", name);
        intent.putExtra("title", title);
        intent.putExtra("questionCount", questionCount);
        intent.putExtra("goodCount", goodCount);
        intent.putExtra("avatar", avatar);
        intent.putExtra("rongToken", rongToken);
        intent.putExtra("chatRoomId", chatRoomId);
        intent.putExtra("rongName", rongName);
        intent.putExtra("rongAvatar", rongAvatar);
        intent.putExtra("chatURL", chatURL);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void rnShareAction(String type, String url, String title, String intro) {
        // ShareActivity shares only when type is "video" or "web", compared ignoring case; any
        // other value makes it finish without opening the share board.
        Intent intent = new Intent(getCurrentActivity(), ShareActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("intro", intro);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void rnQiniu(String token, boolean isPrivate, String type) {
        // The token and flag go into static MainApplication fields rather than the intent, so
        // whatever handles the picker result can read them. They stay set until the next call
        // overwrites them.
        MainApplication.token = token;
        MainApplication.isPrivate = isPrivate;
        // The request codes let the result handler tell the picture's source apart: 0 for gallery,
        // 1 for photograph. A type other than these two starts nothing, but the token and flag
        // above are still stored.
        final int GALLERY_CODE = 0;
        final int PHOTOGRAPH_CODE = 1;
        if(type.equals("photograph")){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            getCurrentActivity().startActivityForResult(intent, PHOTOGRAPH_CODE);
        }else if(type.equals("gallery")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            getCurrentActivity().startActivityForResult(intent, GALLERY_CODE);
        }
    }

    @ReactMethod
    public void rnCancelUp() {
        // Sends a broadcast with only the action "CANCELUP" and no extras; it has an effect only
        // if some receiver is registered for that action.
        Intent intent = new Intent("CANCELUP");
        getCurrentActivity().sendBroadcast(intent);
    }

    @ReactMethod
    public void rnLogin(String authorization, String position) {
        // Both values are stored under fixed keys, so each login overwrites the last; ClearCache
        // in rnIMDisconnect removes them.
        cachemessage.SaveCache("authorization", authorization);
        cachemessage.SaveCache("position", position);
    }

    @ReactMethod
    public void rnIMStart() {
        Intent intent = new Intent(getCurrentActivity(), ConversationListActivity.class);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void rnIMDisconnect() {
        // Logging out and clearing the cache happen in one call, so no stored authorization
        // survives an IM disconnect.
        RongIM.getInstance().logout();
        cachemessage.ClearCache();
    }

    @ReactMethod
    public void rnIMConnect( String token ,final Callback callback ){
        // Connects only when the current process name equals the package name, that is, in the
        // app's main process. In any other process the method returns without ever invoking the
        // callback.
        if (getReactApplicationContext().getApplicationInfo().packageName.equals(MainApplication.getCurProcessName(getReactApplicationContext().getApplicationContext()))) {
            // Every outcome invokes the callback with a status string. A bad token and any other
            // error report the same failure string, so JS cannot tell them apart.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    callback.invoke("失败");
                }
                @Override
                public void onSuccess(String s) {
                    callback.invoke("成功");
                }
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    callback.invoke("失败");
                }
            });
        }
    }

    @ReactMethod
    public void rnQuestionMessage(String username, String ordernum){
        // The order number is the only payload. The message goes as a PRIVATE conversation message
        // to the user id in username, with null push content and push data. The outcome is only
        // logged, never reported back to JS.
        QuestionMessage questionMessage = QuestionMessage.obtain(ordernum);
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, username, questionMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer errorCode, RongIMClient.ErrorCode e) {
                Log.e("error","-----onError--"+e);
            }
            @Override
            public void onSuccess(Integer integer) {
                Log.e("success","-----onSuccess--"+integer);
            }
        });
    }

    @ReactMethod
    public void rnAnswerMessage(String username, String ordernum){
        // Same send path as rnQuestionMessage, but with an AnswerMessage built from the order
        // number.
        AnswerMessage answerMessage = AnswerMessage.obtain(ordernum);
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, username, answerMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer errorCode, RongIMClient.ErrorCode e) {
                Log.e("error","-----onError--"+e);
            }
            @Override
            public void onSuccess(Integer integer) {
                Log.e("success","-----onSuccess--"+integer);
            }
        });
    }

    @ReactMethod
    public void rnFinishMessage(String username){
        // FinishMessage carries no order number; only the recipient is chosen by the caller.
        FinishMessage finishMessage = FinishMessage.obtain();
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, username, finishMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer errorCode, RongIMClient.ErrorCode e) {
                Log.e("error","-----onError--"+e);
            }
            @Override
            public void onSuccess(Integer integer) {
                Log.e("success","-----onSuccess--"+integer);
            }
        });
    }

    @ReactMethod
    public void rnIMChat(String username) {
        // Passes an empty string as the chat title.
        RongIM.getInstance().startPrivateChat(getCurrentActivity(), username, "");
    }

    @ReactMethod
    public void reIMFreshUserInfo(String username, String nick, String avatar) {
        // Replaces the cached user info for username, so screens show the new nick and avatar.
        // Uri.parse throws on null, so avatar must be a non-null string.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(username, nick, Uri.parse(avatar)));
    }
}
