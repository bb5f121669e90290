/*
 * Runs the chat screen logged in as a doctor against the local order server. Each chat opened
 * first queues one order response. The tests check that the end button and input area follow
 * status_display. They also check that ending an order sends PUT /qaorder/order/finish/<number>/
 * and, on success, adds a finish message to the chat.
 */
package com.fenmedor.patient;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The chat screen as the doctor package runs it. */
public class DoctorConversationTest extends AppTestCase {
    private MockWebServer server;

    @Before
    public void login() throws Exception {
        server = orderServer();
        // Every test here starts logged in as a doctor with auth "secret".
        rnTest.rnLogin("secret", "doctor");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * The response is queued before rnIMChat, because opening the chat requests the newest order.
     */
    private ConversationActivity chatAbout(String order) {
        server.enqueue(new MockResponse().setBody(order));
        rnTest.rnIMChat("patient1");
        return open(activity, ConversationActivity.class);
    }

    private static int visibility(ConversationActivity chat, int id) {
        return chat.findViewById(id).getVisibility();
    }

    @Test
    public void controlsFollowTheOrderStatus() throws Exception {
        // The test build runs under the doctor package id, and the doctor behaviour below depends
        // on it.
        assertEquals("com.fenmedor.doctor", activity.getPackageName());
        ConversationActivity answered = chatAbout("{\"status_display\":\"已回答\",\"order_number\":\"N1\"}");
        // For example, "已回答" with order N1 shows the end button once the response is handled.
        await(() -> visibility(answered, R.id.right_btn) == View.VISIBLE);

        ConversationActivity cancelled = chatAbout("{\"status_display\":\"取消\",\"order_number\":\"N2\"}");
        // A "取消" status hides the input area and keeps the end button hidden.
        await(() -> visibility(cancelled, R.id.rc_extension) == View.INVISIBLE);
        assertEquals(View.INVISIBLE, visibility(cancelled, R.id.right_btn));

        // A body without status_display changes nothing, so awaitPosted is used, since await would
        // time out waiting for a change.
        ConversationActivity unknown = chatAbout("{\"detail\":\"no order\"}");
        awaitPosted();
        assertEquals(View.VISIBLE, visibility(unknown, R.id.rc_extension));
        assertEquals(View.INVISIBLE, visibility(unknown, R.id.right_btn));
    }

    @Test
    public void endButtonFinishesTheOrderAndTellsThePeer() throws Exception {
        rnTest.rnIMConnect("doctor-token", args -> { });
        ConversationActivity chat = chatAbout("{\"status_display\":\"已回答\",\"order_number\":\"N7\"}");
        await(() -> visibility(chat, R.id.right_btn) == View.VISIBLE);
        // Takes the order lookup off the server, so the next takeRequest returns the finish call.
        server.takeRequest();
        // A 403 on finish only shows the toast; the single row counted later shows that no message
        // was added.
        server.enqueue(new MockResponse().setResponseCode(403));
        chat.findViewById(R.id.right_btn).performClick();
        await(() -> "无法结束订单，请检查是否为包月服务".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("PUT /qaorder/order/finish/N7/ HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());

        server.enqueue(new MockResponse());
        chat.findViewById(R.id.right_btn).performClick();
        // Only the successful finish adds a row, the finish message.
        await(() -> messages(chat).getAdapter().getCount() == 1);
        assertEquals("患者请前往订单列表进行评价", text(row(messages(chat), 0), R.id.rn_text));
    }
}
