/*
 * Fills a player screen from intent extras. The text fields come straight from the extras, the two
 * counts follow fixed labels, and the video path goes to VideoView, which starts playing at once.
 * The chat WebView is set up by SWCameraStreamingActivity's shared helper. The avatar is fetched
 * on a background thread and set on the main thread once decoded, so the screen appears before the
 * image does.
 */
package com.fenmedor.patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plays a video with its title, author, text and question and like counts, beside the chat room page.
 */
public class PLVideoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plvideo_view);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title_text)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.name_text)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.content_text)).setText(intent.getStringExtra("content"));
        ((TextView) findViewById(R.id.question_count_text)).setText("提问 " + intent.getStringExtra("questionCount"));
        ((TextView) findViewById(R.id.good_count_text)).setText("赞 " + intent.getStringExtra("goodCount"));
        loadAvatar(intent.getStringExtra("avatar"));

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(intent.getStringExtra("videoPath"));
        videoView.start();

        // The streaming screen uses the same setup, so the chat page is loaded and initialised the
        // same way in both screens.
        SWCameraStreamingActivity.setUpChatWebView(this, (WebView) findViewById(R.id.chat_webView));
    }

    private void loadAvatar(final String avatar) {
        final ImageView avatarView = findViewById(R.id.avatar_img);
        // The network read stays off the main thread; only the view update is posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(avatar).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            avatarView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // A malformed URL is also an IOException, so it is only logged too, and the
                    // avatar view keeps its current image.
                    Log.e("LungEasy", e.toString());
                }
            }
        }).start();
    }
}
