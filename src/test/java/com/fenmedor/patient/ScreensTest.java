/*
 * Covers sharing, payment, camera streaming and the video player. Each test calls the RnTest
 * method that JavaScript would, opens the activity it started, and checks the result through
 * Robolectric shadows. The share and streaming code write log lines under their own tags, and
 * lastLog reads the newest line for a tag. Payment outcomes are read from the latest toast, and
 * Pingpp.answerPaid switches the payment's answer to paid.
 */
package com.fenmedor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.pingplusplus.android.Pingpp;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class ScreensTest extends AppTestCase {
    /**
     * Chat page URL passed to every streaming and player screen; the tests only compare it, never
     * what it serves.
     */
    private static final String CHAT = "http://chat.invalid/room";
    private SWCameraStreamingActivity stream;

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns an empty string while the tag has no entries, so an await condition stays false
        // instead of throwing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    private ShareActivity share(String type) {
        rnTest.rnShareAction(type, "http://example.invalid/v/1", "标题", "简介");
        ShareActivity share = open(activity, ShareActivity.class);
        // Advances the main looper by a second, so anything ShareActivity posts with a delay has
        // run before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return share;
    }

    @Test
    public void pickingAPlatformSharesThePageAndEnds() {
        for (String type : new String[]{"web", "video"}) {
            ShareActivity share = share(type);
            // Item 1 is the WEIXIN entry; the log shows the platform, then title, URL, title
            // again, description and logo name.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            assertEquals("WEIXIN: 标题 http://example.invalid/v/1 标题 简介 share_logo", lastLog("ShareAction"));
            assertTrue(share.isFinishing());
        }
    }

    @Test
    public void dismissingTheBoardOrAnotherTypeEndsTheShare() {
        ShareActivity web = share("web");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
        ShareActivity other = share("text");
        // For a type other than web or video, the dialog has no list and the share ends at once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog().getListView());
        assertTrue(other.isFinishing());
    }

    private String pay(String charge) {
        // Each call opens one PaymentActivity, which must finish after the looper runs; the latest
        // toast then holds that charge's outcome.
        rnTest.rnPingpp(charge);
        PaymentActivity payment = open(activity, PaymentActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payment.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void paymentShowsHowTheChargeEnded() {
        // An unpaid charge reports "fail" with its reason, and a charge that is not JSON reports
        // "invalid" with a message.
        assertEquals("fail: unpaid", pay("{\"id\":\"ch_1\"}"));
        assertTrue(pay("not json").startsWith("invalid: "));
        // answerPaid is static, so it is reset after the paid charge to keep other tests from
        // seeing it.
        Pingpp.answerPaid = true;
        assertEquals("success", pay("{\"id\":\"ch_2\"}"));
        Pingpp.answerPaid = false;
    }

    private void stream(String url) {
        // The push URL, then the token, room, name and avatar that go to the chat page's init,
        // then the page URL.
        rnTest.rnStartStreamingWithPushURL(url, "token", "room", "name", "avatar", CHAT);
        stream = open(activity, SWCameraStreamingActivity.class);
    }

    private View click(int id) {
        // Clicks, then returns the view, so callers can check its selected state.
        stream.findViewById(id).performClick();
        return stream.findViewById(id);
    }

    private boolean shown(int id) {
        // isShown needs the view and all of its ancestors to be visible, so a view inside a hidden
        // group counts as not shown.
        return stream.findViewById(id).isShown();
    }

    @Test
    public void streamStartsOnceTheCameraIsReadyAndTheControlsActOnIt() throws Exception {
        stream("rtmp://push.invalid/live/1");
        // Streaming starts only once the camera reports ready, off the test thread, hence the wait
        // for the log line.
        await(() -> lastLog("MediaStreamingManager").equals("streaming to rtmp://push.invalid/live/1"));
        click(R.id.menu_btn);
        // The menu button reveals the four control buttons.
        assertTrue(shown(R.id.mute_btn) && shown(R.id.flash_btn) && shown(R.id.camera_btn) && shown(R.id.chat_btn));
        assertTrue(click(R.id.mute_btn).isSelected());
        assertEquals("mute true", lastLog("MediaStreamingManager"));
        assertTrue(click(R.id.flash_btn).isSelected());
        assertEquals("light on", lastLog("MediaStreamingManager"));
        // Switching to the front camera also turns off the flash, as the next check shows.
        assertTrue(click(R.id.camera_btn).isSelected());
        assertEquals("camera CAMERA_FACING_FRONT", lastLog("MediaStreamingManager"));
        assertFalse(stream.findViewById(R.id.flash_btn).isSelected());

        click(R.id.chat_btn);
        assertTrue(shown(R.id.chat_webView) && shown(R.id.swith_btn_group));
        ((ViewGroup) stream.findViewById(R.id.swith_btn_group)).getChildAt(0).performClick();
        // The first child of swith_btn_group closes the chat, hiding both the page and the group.
        assertFalse(shown(R.id.chat_webView) || shown(R.id.swith_btn_group));
        click(R.id.menu_btn);
        assertFalse(shown(R.id.mute_btn));
        // Calling onDestroy directly must release the streaming manager.
        stream.onDestroy();
        assertEquals("released", lastLog("MediaStreamingManager"));
    }

    @Test
    public void badPushUrlIsShownAndNothingStreams() throws Exception {
        stream("push url");
        // The push URL "push url" is rejected with a toast, and the manager logs that it has no
        // publish URL.
        assertEquals("推流地址错误", ShadowToast.getTextOfLatestToast());
        await(() -> lastLog("MediaStreamingManager").equals("no publish url"));
    }

    @Test
    public void chatPageIsStartedWithTheRongValuesOnceLoaded() {
        stream("rtmp://push.invalid/live/1");
        WebView chat = stream.findViewById(R.id.chat_webView);
        assertEquals(CHAT, shadowOf(chat).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand; it runs init
        // with the four values quoted.
        chat.getWebViewClient().onPageFinished(chat, CHAT);
        assertEquals("javascript:init('token', 'room', 'name', 'avatar');", shadowOf(chat).getLastEvaluatedJavascript());
        // A load error's description is shown as a toast, unchanged.
        chat.getWebViewClient().onReceivedError(chat, -2, "net::ERR_NAME_NOT_RESOLVED", CHAT);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerPlaysTheVideoWithItsDetailsAndChat() throws Exception {
        MockWebServer server = new MockWebServer();
        // Serves the app's share_logo.png bytes as the avatar, so BitmapFactory decodes a real
        // image.
        server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("src/main/res/drawable/share_logo.png")))));
        // Port 0 picks a free port; server.url then builds the matching avatar URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Arguments: video path, content, name, title, question count, like count, avatar URL,
        // then the four chat values and the chat URL.
        rnTest.rnStartPLVideoPlayer("http://video.invalid/1.mp4", "内容", "张医生", "标题", "3", "5",
                server.url("/avatar.png").toString(), "token", "room", "name", "avatar", CHAT);
        View player = open(activity, PLVideoViewActivity.class).getWindow().getDecorView();

        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // One comparison checks both that playback started and which path it was given.
        assertEquals(ShadowVideoView.START + "http://video.invalid/1.mp4", video.getCurrentVideoState() + video.getVideoPath());
        assertEquals("标题 张医生 内容 提问 3 赞 5", String.join(" ", text(player, R.id.title_text), text(player, R.id.name_text),
                text(player, R.id.content_text), text(player, R.id.question_count_text), text(player, R.id.good_count_text)));
        assertEquals(CHAT, shadowOf((WebView) player.findViewById(R.id.chat_webView)).getLastLoadedUrl());
        // The avatar loads on a background thread, so the test waits until the drawable is set.
        await(() -> ((ImageView) player.findViewById(R.id.avatar_img)).getDrawable() != null);
        server.shutdown();
    }
}
