/*
 * Tests the RongYunRN bridge under Robolectric: connecting, sending custom messages, opening chats
 * and the conversation list, the patient's lookup of the newest order, and disconnecting. Each
 * test calls RnTest as JavaScript would. It then opens the activity that the call started and
 * checks rows, button visibility or the next started activity.
 */
package com.fenmedor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AppTest extends AppTestCase {
    /**
     * Holds the first argument of every connect callback, in call order.
     */
    private final List<Object> answers = new ArrayList<>();

    private void connect(String token) {
        // Of the arguments the bridge passes to the callback, only the first is kept.
        rnTest.rnIMConnect(token, args -> answers.add(args[0]));
    }

    @Test
    public void mainActivityHandsReactNativeTheRongYunModule() {
        assertEquals("RongYunRN", rnTest.getName());
    }

    @Test
    public void connectAnswersByToken() {
        connect("user-token");
        connect("");
        // The example: "user-token" answers "成功", then the empty token answers "失败".
        assertEquals(List.of("成功", "失败"), answers);
    }

    @Test
    public void chatShowsOrderRowsAndAnAnswerRowOpensTheOrder() {
        connect("user-token");
        rnTest.rnAnswerMessage("doctor1", "A100");
        rnTest.rnFinishMessage("doctor1");
        rnTest.rnIMChat("doctor1");
        // rnIMChat started the chat; open checks that the intent resolves to ConversationActivity
        // before building it.
        ConversationActivity chat = open(activity, ConversationActivity.class);
        ListView list = messages(chat);
        // Row 0 is the answer message and row 1 the finish message, in the order they were sent.
        assertEquals("患者提问了，点击查看详情", text(row(list, 0), R.id.rn_text));
        assertEquals("患者请前往订单列表进行评价", text(row(list, 1), R.id.rn_text));

        // Clicking the answer row starts OrderAnswerActivity with that message's string as
        // aorderNum.
        list.performItemClick(row(list, 0), 0, 0);
        OrderAnswerActivity order = Robolectric.buildActivity(OrderAnswerActivity.class, shadowOf(chat).getNextStartedActivity()).get();
        assertEquals("A100", order.getLaunchOptions().getString("aorderNum"));
    }

    @Test
    public void conversationListShowsNamesAndSummariesAndOpensAChat() {
        connect("user-token");
        rnTest.rnAnswerMessage("doctor1", "A100");
        rnTest.rnFinishMessage("doctor2");
        // Gives doctor1 a display name; doctor2 gets none, so its row shows the id instead.
        rnTest.reIMFreshUserInfo("doctor1", "张医生", "http://example.invalid/a.png");
        rnTest.rnIMStart();
        ListView list = open(activity, ConversationListActivity.class).findViewById(android.R.id.list);
        assertEquals("张医生 患者提问了", text(row(list, 0), android.R.id.text1) + " " + text(row(list, 0), android.R.id.text2));
        assertEquals("doctor2 医生结束了问诊", text(row(list, 1), android.R.id.text1) + " " + text(row(list, 1), android.R.id.text2));

        list.performItemClick(row(list, 0), 0, 0);
        // The chat is opened through a URI whose targetId query parameter names the peer.
        assertEquals("doctor1", shadowOf((Activity) list.getContext()).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    @Test
    public void patientChatAsksForTheNewestOrderAndHidesTheEndButton() throws Exception {
        MockWebServer server = orderServer();
        server.enqueue(new MockResponse().setBody("{\"status_display\":\"待支付\",\"order_number\":\"N1\"}"));
        // Logs in as a patient with auth "secret", so the chat asks the patient endpoint for the
        // newest order with that peer.
        rnTest.rnLogin("secret", "patient");
        rnTest.rnIMChat("doctor1");
        ConversationActivity chat = open(activity, ConversationActivity.class);
        RecordedRequest request = server.takeRequest();
        // The request names the peer as username and sends "Token " plus the auth value as
        // Authorization.
        assertEquals("/qaorder/order/patient/newone/?username=doctor1 Token secret", request.getPath() + " " + request.getHeader("Authorization"));
        // The order response is handled off the main thread and posted back, so the visibility
        // checks wait for that post.
        awaitPosted();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rc_extension).getVisibility());
        // The end button stays hidden for a patient even though an order was found.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.right_btn).getVisibility());
        chat.findViewById(R.id.left_btn).performClick();
        assertTrue(chat.isFinishing());
        server.shutdown();
    }

    @Test
    public void afterDisconnectSendingFailsAndTheLoginIsGone() {
        rnTest.rnLogin("auth", "doctor");
        connect("user-token");
        // After this disconnect, the send fails with NOT_CONNECTED, logged under "error", and the
        // "fenmedor" preferences that held the login are emptied.
        rnTest.rnIMDisconnect();
        rnTest.rnQuestionMessage("doctor1", "Q1");
        assertTrue(ShadowLog.getLogsForTag("error").get(0).msg.contains("NOT_CONNECTED"));
        assertTrue(activity.getSharedPreferences("fenmedor", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
