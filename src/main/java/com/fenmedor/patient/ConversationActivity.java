/*
 * Hosts a RongIM conversation whose target user and type come from the launching intent's URI, and
 * sets its controls from the state of the newest order with that user. onCreate loads the cached
 * position and token, then getIntentData points the embedded ConversationFragment at the
 * conversation and starts the newest-order request. That request's callback stores the order
 * number in ordernum, which the end button later passes to the finish request. When the finish
 * request succeeds, a FinishMessage is sent to the same user. Doctor and patient builds share this
 * class and branch on the package name.
 */
package com.fenmedor.patient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener{
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private RongExtension mRongExtension;

    private ImageButton backimage;
    private TextView titletext;
    private TextView endtext;

    private CacheMessage cachemessage;
    private String position;
    private String authorization;
    /**
     * Set only inside the newest-order callback in the doctor build, so it has no value until that
     * request has succeeded.
     */
    private String ordernum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        mRongExtension = findViewById(R.id.rc_extension);
        backimage = findViewById(R.id.left_btn);
        titletext = findViewById(R.id.title_text);
        endtext = findViewById(R.id.right_btn);

        backimage.setOnClickListener(this);
        endtext.setOnClickListener(this);

        cachemessage = new CacheMessage(this);
        // Both are read once here and are "" if never saved; they must be loaded before
        // getIntentData starts the order request.
        position = cachemessage.GetCache("position");
        authorization = cachemessage.GetCache("authorization");

        Intent intent = getIntent();
        getIntentData(intent);
    }

    private void getIntentData(Intent intent) {
        // The intent data is a conversation URI whose targetId query parameter is the other user's
        // id.
        mTargetId = intent.getData().getQueryParameter("targetId");

        // The last path segment names the type: for example "private" is upper-cased to PRIVATE
        // and matched by Enum.valueOf, which throws IllegalArgumentException for any name that is
        // not a constant.
        mConversationType = Conversation.ConversationType.valueOf(
                intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));

        enterFragment(mConversationType, mTargetId);

        // Sets a 60-second timeout, and a cache expiry of 0 so the order state is fetched fresh
        // rather than served from the HTTP cache.
        HttpUtils http = new HttpUtils(60*1000);
        http.configCurrentHttpCacheExpiry(0);
        getOrderMessage(http,authorization,position,mTargetId);
    }

    private void enterFragment(Conversation.ConversationType conversationType, String targetId) {
        ConversationFragment fragment = (ConversationFragment)getSupportFragmentManager().findFragmentById(R.id.conversation);

        // Rebuilds the kind of URI the fragment expects from the app's own package name, the
        // lower-cased type name and the target id, so the fragment loads this conversation.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();

        // The layout must hold a ConversationFragment with the conversation id, or this call has
        // no fragment to act on.
        fragment.setUri(uri);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_btn:
                this.finish();
                break;
            case R.id.right_btn:
                HttpUtils http = new HttpUtils(60*1000);
                http.configCurrentHttpCacheExpiry(0);
                // Passes the order number captured by getOrderMessage; that callback shows this
                // button for the answered status and hides it for closed states.
                endOrder(http,authorization,ordernum,mTargetId);
                break;
        }
    }

    private void getOrderMessage(HttpUtils http,String authorization,String position,String targetId){
        String newestOrderUrl = "https://api.example/qaorder/order/" + position + "/newone/?username=" + targetId;
        RequestParams param = new RequestParams();
        // The cached token is sent as "Token " followed by its value, both here and in endOrder.
        param.addHeader("Authorization", "Token " + authorization);
        http.send(HttpRequest.HttpMethod.GET, newestOrderUrl, param,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only the doctor build reads the order; the patient build just hides the
                        // end button, so ordernum is never set there.
                        if(getPackageName().equals("com.fenmedor.doctor")){
                            try {
                                JSONObject js = new JSONObject(responseInfo.result);
                                String statusDisplay = js.getString("status_display");
                                // ordernum is stored before any status check, so it is kept even
                                // when neither status branch matches.
                                ordernum =js.getString("order_number");
                                if(statusDisplay!=null & ordernum!=null){
                                    // Pending payment, pending review, reviewed and cancelled
                                    // close the chat by hiding both the input extension and the
                                    // end button. Answered shows the end button, and any other
                                    // status leaves both as they were.
                                    if(statusDisplay.equals("待支付")||statusDisplay.equals("待评价")||
                                            statusDisplay.equals("已评价")||statusDisplay.equals("取消")){
                                        mRongExtension.setVisibility(View.INVISIBLE);
                                        endtext.setVisibility(View.INVISIBLE);
                                    }else if(statusDisplay.equals("已回答")){
                                        endtext.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else if(getPackageName().equals("com.fenmedor.patient")){
                            endtext.setVisibility(View.INVISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                    }
                });
    }

    private void endOrder(HttpUtils http,String authorization, String ordernum , final String targetId){
        String finishOrderUrl = "https://api.example/qaorder/order/finish/" + ordernum + "/";
        RequestParams param = new RequestParams();
        param.addHeader("Authorization", "Token " + authorization);
        http.send(HttpRequest.HttpMethod.PUT, finishOrderUrl, param,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The FinishMessage goes out only after the server accepts the PUT, and
                        // FinishMessageItemProvider is what renders it in the conversation.
                        FinishMessage finishContent = FinishMessage.obtain();
                        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId, finishContent, null, null, new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                                Log.e("error", "-----onError--" + e);
                            }
                            @Override
                            public void onSuccess(Integer messageId) {
                                Log.e("success", "-----onSuccess--" + messageId);
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A 403 shows a toast asking the user to check whether this is a monthly
                        // subscription, which cannot be ended here; other failures are only
                        // logged.
                        if(e.getExceptionCode()==403){
                            Toast.makeText(ConversationActivity.this,"无法结束订单，请检查是否为包月服务",Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    }
                });
    }
}
