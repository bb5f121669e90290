package com.fenmedor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.fragment.ConversationFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ImTest extends AppTestCase {
    private final List<Object> answers = new ArrayList<>();

    private void connect(String token) {
        rnTest.rnIMConnect(token, args -> answers.add(args[0]));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void connectAnswersByToken() {
        connect("user-token");
        connect("");
        assertEquals(List.of("成功", "失败"), answers);
    }

    @Test
    public void chatShowsOrderRowsAndAnAnswerRowOpensTheOrder() {
        connect("user-token");
        rnTest.rnAnswerMessage("doctor1", "A100");
        rnTest.rnFinishMessage("doctor1");
        rnTest.rnIMChat("doctor1");
        ConversationActivity chat = open(activity, ConversationActivity.class);

        ListView list = ((ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.conversation)).getListView();
        View answerRow = list.getAdapter().getView(0, null, list);
        assertEquals("患者提问了，点击查看详情", text(answerRow, R.id.rn_text));
        assertEquals("患者请前往订单列表进行评价", text(list.getAdapter().getView(1, null, list), R.id.rn_text));

        list.performItemClick(answerRow, 0, 0);
        OrderAnswerActivity order = Robolectric.buildActivity(OrderAnswerActivity.class,
                shadowOf(chat).getNextStartedActivity()).get();
        assertEquals("A100", order.getLaunchOptions().getString("aorderNum"));
    }

    @Test
    public void conversationListShowsNamesAndSummariesAndOpensAChat() {
        connect("user-token");
        rnTest.rnAnswerMessage("doctor1", "A100");
        rnTest.rnFinishMessage("doctor2");
        rnTest.reIMFreshUserInfo("doctor1", "张医生", "http://example.invalid/a.png");
        rnTest.rnIMStart();
        ConversationListActivity conversations = open(activity, ConversationListActivity.class);

        ListView list = conversations.findViewById(android.R.id.list);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("张医生 患者提问了", text(first, android.R.id.text1) + " " + text(first, android.R.id.text2));
        assertEquals("doctor2 医生结束了问诊", text(second, android.R.id.text1) + " " + text(second, android.R.id.text2));

        list.performItemClick(first, 0, 0);
        Intent chat = shadowOf(conversations).getNextStartedActivity();
        assertEquals("rong://com.fenmedor.patient/conversation/private?targetId=doctor1&title=%E5%BC%A0%E5%8C%BB%E7%94%9F",
                chat.getDataString());
    }

    @Test
    public void afterDisconnectSendingFailsAndTheLoginIsGone() {
        rnTest.rnLogin("auth", "doctor");
        connect("user-token");
        rnTest.rnIMDisconnect();
        rnTest.rnQuestionMessage("doctor1", "Q1");
        assertTrue(ShadowLog.getLogsForTag("error").get(0).msg.contains("NOT_CONNECTED"));
        assertTrue(activity.getSharedPreferences("fenmedor", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
