/*
 * Drives MainActivity's image upload against a local server set up as the Qiniu upload host. It
 * returns picker or camera results as Android would and reads the qiniuUpload payloads that the
 * base class records. The token has Qiniu's access key, signature and base64 policy layout, so the
 * SDK can read the scope from it.
 */
package com.fenmedor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class UploadTest extends AppTestCase {
    private static final String TOKEN = "ak:sign:" + UrlSafeBase64.encodeToString("{\"scope\":\"b\",\"deadline\":4102444800}");
    private static final MockResponse ANSWER = new MockResponse().setHeader("Content-Type", "application/json").setBody("{}");
    private final MockWebServer server = new MockWebServer();

    @Before
    public void uploadServer() throws Exception {
        Config.isUpload = false;
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // uploadConfiguration is static in MainActivity; each test replaces it with plain HTTP to
        // this server's port.
        MainActivity.uploadConfiguration = new Configuration.Builder().useHttps(false)
                .zone(new FixedZone(new String[]{"127.0.0.1:" + server.getPort()})).build();
    }

    /** Asks as JavaScript does and hands back what the picker or the camera gives. */
    private void pick(boolean isPrivate, String type, int result, Intent data) {
        rnTest.rnQiniu(TOKEN, isPrivate, type);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery must start as ACTION_PICK with request code 0 and the camera as
        // IMAGE_CAPTURE with code 1, the codes onActivityResult branches on.
        assertEquals(type.equals("gallery") ? Intent.ACTION_PICK + 0 : "android.media.action.IMAGE_CAPTURE1",
                started.intent.getAction() + started.requestCode);
        // Delivers the result to MainActivity's onActivityResult as if the started screen had
        // returned it.
        shadowOf(activity).receiveResult(started.intent, result, data);
    }

    private Intent picked(byte[] image) throws Exception {
        // A file URI is opened by the content resolver the same way a gallery URI is.
        File file = File.createTempFile("picked", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), image);
        return new Intent().setData(Uri.fromFile(file));
    }

    private String event(int count) throws Exception {
        // Waits for the count-th payload, then reduces it to isPrivate and statusCode, for example
        // "true 200".
        await(() -> events.size() == count);
        JSONObject event = new JSONObject((String) events.get(count - 1));
        return event.getBoolean("isPrivate") + " " + event.getInt("statusCode");
    }

    @Test
    public void pickedImageAndPhotoReachQiniuWithTheToken() throws Exception {
        server.enqueue(ANSWER);
        server.enqueue(ANSWER);
        pick(true, "gallery", Activity.RESULT_OK, picked("IMAGE-BYTES".getBytes()));
        assertEquals("true 200", event(1));
        // The upload form carries both the token and the image bytes in its body.
        String form = server.takeRequest().getBody().readUtf8();
        assertTrue(form.contains(TOKEN) && form.contains("IMAGE-BYTES"));

        pick(false, "photograph", Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals("false 200", event(2));
        assertTrue(server.takeRequest().getBody().readUtf8().contains(TOKEN));
    }

    @Test
    public void cancelEndsARunningUpload() throws Exception {
        // The server takes about two seconds to read a body larger than the socket buffers.
        server.enqueue(ANSWER.clone().throttleBody(256 << 10, 50, TimeUnit.MILLISECONDS));
        // 10 << 20 bytes is 10 MiB, so at 256 KiB per chunk the server reads it in 40 throttled
        // chunks of 50 ms.
        pick(true, "gallery", Activity.RESULT_OK, picked(new byte[10 << 20]));
        // Cancels while the upload is still running, so Qiniu completes it with status -2.
        rnTest.rnCancelUp();
        assertEquals("true -2", event(1));
    }

    @Test
    public void closedPickerUploadsNothing() throws Exception {
        pick(true, "gallery", Activity.RESULT_CANCELED, null);
        // With a cancelled result, onActivityResult returns before upload, so after this pause
        // neither a request nor an event has appeared.
        Thread.sleep(200);
        assertEquals(0, server.getRequestCount() + events.size());
    }
}
