/*
 * Pushes a live camera stream to the URL from the launching intent while a chat web page can be
 * shown over the preview. onCreate connects the preview views to a MediaStreamingManager, prepares
 * it with a profile and camera settings, and registers this activity as the state listener.
 * Streaming starts only when the manager reports READY. onResume, onPause and onDestroy forward to
 * the manager. A menu button shows or hides the mute, flash, camera-switch and chat buttons, and
 * the static setUpChatWebView reads the chat token, room and user values from the same intent.
 */
package com.fenmedor.patient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.net.URISyntaxException;

public class SWCameraStreamingActivity extends Activity  implements StreamingStateChangedListener {

    /**
     * Quality settings are applied before the publish URL. They are therefore in place even when
     * setPublishUrl throws, and the profile is passed to prepare in either case.
     */
    private StreamingProfile mProfile;
    /**
     * Owns the camera preview and the encoder. Every lifecycle callback below forwards to it, and
     * its READY report is what triggers startStreaming.
     */
    private MediaStreamingManager mMediaStreamingManager;

    private WebView mChatWebView;
    private ImageButton mMenuButton;
    private ImageButton mMuteButton;
    private ImageButton mFlashButton;
    private ImageButton mCameraSwitchButton;
    private ImageButton mChatButton;

    /**
     * These boxed flags are set to false here and only ever assigned false or their own negation,
     * so unboxing them in the click handlers never meets null.
     */
    private Boolean mMute = false;
    private Boolean mTurnFlashOn = false;
    private Boolean mShowMenu = false;

    /**
     * Chat panel visibility. The chat button toggles it and onClickBackBtn resets it, and both
     * must keep the web view and the switch button group in the same state.
     */
    private boolean mChat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swcamera_streaming);

        mMenuButton = findViewById(R.id.menu_btn);
        mMuteButton = findViewById(R.id.mute_btn);
        mFlashButton = findViewById(R.id.flash_btn);
        mCameraSwitchButton = findViewById(R.id.camera_btn);
        mChatButton = findViewById(R.id.chat_btn);
        //rongyun
        mChatWebView = findViewById(R.id.chat_webView);
        // Runs before the streaming manager exists and needs only the launching intent and the web
        // view.
        setUpChatWebView(this, mChatWebView);

        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag, then shows or hides all four buttons together. INVISIBLE keeps
                // their layout space, unlike the GONE used for the chat panel.
                mShowMenu = !mShowMenu;
                if (mShowMenu) {
                    mMuteButton.setVisibility(View.VISIBLE);
                    mFlashButton.setVisibility(View.VISIBLE);
                    mCameraSwitchButton.setVisibility(View.VISIBLE);
                    mChatButton.setVisibility(View.VISIBLE);
                } else {
                    mMuteButton.setVisibility(View.INVISIBLE);
                    mFlashButton.setVisibility(View.INVISIBLE);
                    mCameraSwitchButton.setVisibility(View.INVISIBLE);
                    mChatButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 将预览视图放入到预览布局

        AspectFrameLayout afl = findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
        // 获取摄像头预览视图作为预览内容
        GLSurfaceView glSurfaceView = findViewById(R.id.cameraPreview_surfaceView);

        // 创建推流管理器，使用软编码
        mMediaStreamingManager = new MediaStreamingManager(this, afl, glSurfaceView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);

        // 初始化StreamProfile相关信息
        try {
            // 流环境
            mProfile = new StreamingProfile();
            // The setters chain on the same profile, so quality, size level and rate-control mode
            // are all set before the publish URL below.
            mProfile
                    // 视频质量, 分辨率
                    .setVideoQuality(10)
                    .setAudioQuality(11)
                    .setEncodingSizeLevel(1)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY);

            Intent intent = getIntent();
            // setPublishUrl is the call that can throw URISyntaxException. A malformed "url" extra
            // lands in the catch, which logs and shows a toast; onCreate then still prepares the
            // manager.
            mProfile.setPublishUrl(intent.getStringExtra("url"));
            Log.e("LungEasy Doctor", intent.getStringExtra("url"));

        } catch (URISyntaxException e) {
            Log.e("LungEasy Doctor", e.toString());
            Toast.makeText(this, "推流地址错误", Toast.LENGTH_LONG).show();
        }


        // 创建设置管理器，用于设置Camera参数，后续可以更改
        CameraStreamingSetting setting = new CameraStreamingSetting();
        // The initial camera comes from chooseCameraFacingId. Continuous focus and a MEDIUM 16:9
        // preview are requested.
        setting.setCameraFacingId(chooseCameraFacingId())
                .setContinuousFocusModeEnabled(true)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);

        // 绑定参数，将参数加载到模块
        mMediaStreamingManager.prepare(setting, mProfile);
        // This listener is what starts the push. Without it READY would be ignored and nothing
        // would be streamed.
        mMediaStreamingManager.setStreamingStateListener(this);

        // 点击是否进行Mute操作
        mMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, the button's selected state and the manager's mute are updated
                // together, so the icon always matches the audio state.
                mMute = !mMute;
                v.setSelected(mMute);
                mMediaStreamingManager.mute(mMute);
            }
        });

        mCameraSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching cameras always turns the light off and clears the flash flag and
                // button. The flash toggle then starts from off on the new camera.
                v.setSelected(!v.isSelected());
                mTurnFlashOn = false;
                mFlashButton.setSelected(mTurnFlashOn);
                mMediaStreamingManager.turnLightOff();
                mMediaStreamingManager.switchCamera();
            }
        });

        mFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag decides which call is made. Off to on calls turnLightOn, and on to off
                // calls turnLightOff.
                mTurnFlashOn = !mTurnFlashOn;
                v.setSelected(mTurnFlashOn);
                if (!mTurnFlashOn) {
                    mMediaStreamingManager.turnLightOff();
                } else {
                    mMediaStreamingManager.turnLightOn();
                }
            }
        });

        mChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses GONE for both the web view and the switch button group, the same pair that
                // onClickBackBtn hides.
                mChat = !mChat;
                if (mChat) {
                    mChatWebView.setVisibility(View.VISIBLE);
                    findViewById(R.id.swith_btn_group).setVisibility(View.VISIBLE);
                } else {
                    mChatWebView.setVisibility(View.GONE);
                    findViewById(R.id.swith_btn_group).setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Loads the chat room page from the "chatURL" extra and, once it has loaded, starts it with the
     * rong token, chat room id, name and avatar extras.
     */
    static void setUpChatWebView(final Activity activity, WebView chatWebView) {
        //启动缓存支持
        chatWebView.getSettings().setAppCacheEnabled(true);
        // JavaScript must be on for the init and dealloc calls injected into the page.
        chatWebView.getSettings().setJavaScriptEnabled(true);
        chatWebView.getSettings().setLoadWithOverviewMode(true);
        chatWebView.getSettings().setUseWideViewPort(true);
        //不显示滚动条
        chatWebView.setVerticalScrollBarEnabled(false);
        chatWebView.setHorizontalScrollBarEnabled(false);
        //js拼装
        final String javaScriptString = String.format("javascript:init('%s', '%s', '%s', '%s');",
                activity.getIntent().getStringExtra("rongToken"),
                activity.getIntent().getStringExtra("chatRoomId"),
                activity.getIntent().getStringExtra("rongName"),
                activity.getIntent().getStringExtra("rongAvatar"));
        // Read once, together with the init script built above from four extras inside single
        // quotes. A missing extra turns into the text null inside its quotes. The same chatURL is
        // used both to load the page and to recognise it in onPageFinished.
        final String chatURL = activity.getIntent().getStringExtra("chatURL");
        chatWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error is only shown as a short toast; nothing is retried.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
            // Called only on M and later, so the WebResourceError and WebResourceRequest getters
            // are never reached on older versions.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), req.getUrl().toString());
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also fires for pages reached by links or redirects. init runs
                // only when the finished URL equals chatURL, ignoring case; a redirect to a
                // different URL means init never runs.
                if (url.equalsIgnoreCase(chatURL)) {
                    // evaluateJavascript exists from KITKAT on. Older versions load the
                    // javascript: URL instead, which runs the same script without a result
                    // callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript(javaScriptString, null);
                        Log.e("LungEasy", javaScriptString);
                    } else {
                        view.loadUrl(javaScriptString);
                    }
                }
            }
        });
        // Loading starts only after the client is set, so onPageFinished is already in place for
        // the first page.
        chatWebView.loadUrl(chatURL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在onResume中加入该函数
        mMediaStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with resume in onResume, so the manager follows the activity in and out of the
        // foreground.
        mMediaStreamingManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the manager first, then calls the page's dealloc() function through a
        // javascript: URL.
        mMediaStreamingManager.destroy();
        mChatWebView.loadUrl("javascript:dealloc();");
    }


    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        // Only READY is acted on; every other state, including failures, falls through to the
        // default and is ignored here.
        switch (streamingState) {
            case READY:
                // 当启动摄像头预览完毕的时候，开启一个线程
                // 在线程里面会开启视频直播推流
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a new background thread rather than inside the listener
                        // callback, so the callback returns at once. Every READY report starts
                        // another thread.
                        if (mMediaStreamingManager != null) {
                            mMediaStreamingManager.startStreaming();
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * 设置默认的开始方向是前置摄像头还是后置摄像头
     */
    private CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        // Tries front, then the third facing id, then back, so the stream opens on the front
        // camera whenever the device has one.
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }

    /**
     * Public with a single View parameter, the signature Android requires of an android:onClick
     * handler. It closes the chat panel just as a second click on the chat button does.
     */
    public void onClickBackBtn(View view) {
        mChat = false;
        mChatWebView.setVisibility(View.GONE);
        findViewById(R.id.swith_btn_group).setVisibility(View.GONE);
    }
}
