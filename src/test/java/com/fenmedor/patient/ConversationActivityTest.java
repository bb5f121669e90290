package com.fenmedor.patient;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

public class ConversationActivityTest extends AppTestCase {
    @Test
    public void patientChatAsksForTheNewestOrderAndHidesTheEndButton() throws Exception {
        MockWebServer server = orderServer();
        server.enqueue(new MockResponse().setBody("{\"status_display\":\"待支付\",\"order_number\":\"N1\"}"));
        rnTest.rnLogin("secret", "patient");
        rnTest.rnIMChat("doctor1");
        ConversationActivity chat = open(activity, ConversationActivity.class);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("GET /qaorder/order/patient/newone/?username=doctor1 HTTP/1.1", request.getRequestLine());
        assertEquals("Token secret", request.getHeader("Authorization"));
        awaitPosted();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rc_extension).getVisibility());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.right_btn).getVisibility());
        server.shutdown();
    }
}
