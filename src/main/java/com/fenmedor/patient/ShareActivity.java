/*
 * Shows a share board for a video or web link passed in the intent and closes itself once the
 * share ends. onCreate sets up a ShareAction limited to three WEIXIN targets and a board whose
 * dismissal finishes the activity. It then shows an empty dialog that dismisses itself after one
 * second, and that dismissal opens the board through startShare. mSharedStatus, set by the share
 * listener, lets onResume finish the activity when the user returns after a share has started.
 */
package com.fenmedor.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareActivity extends Activity {

    /**
     * SHARE_NOT before any share, SHARE_START once the listener reports onStart, and SHARE_END
     * after a result, error or cancel. Only SHARE_START is checked, in onResume.
     */
    private static final int SHARE_NOT = -1;
    private static final int SHARE_START = 0;
    private static final int SHARE_END = 1;

    private ShareAction mShareAction;
    private ShareBoardConfig mShareBoardConfig;

    private int mSharedStatus = SHARE_NOT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        mShareBoardConfig = new ShareBoardConfig();

        // Closing the board without picking a target also finishes, so this blank activity does
        // not stay open.
        mShareBoardConfig.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });

        mShareAction = new ShareAction(this);
        mShareAction.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_FAVORITE);
        mShareAction.setCallback(umShareListener);

        showShareBoard();
    }

    private void showShareBoard() {
        // The dialog is closed by the handler after 1000 ms, or earlier by the user. Either way
        // the dismiss listener cancels the pending runnable and calls startShare, so the board
        // opens once.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final AlertDialog alert = dialog.create();
        alert.show();
        final Handler handler  = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()) {
                    alert.dismiss();
                }
            }
        };

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing the runnable stops it from firing after a manual dismiss.
                handler.removeCallbacks(runnable);
                startShare();
            }
        });

        handler.postDelayed(runnable, 1000);
    }

    public void startShare() {
        UMImage thumb =  new UMImage(this, R.drawable.share_logo);
        // equalsIgnoreCase is called on this value, so the "type" extra must be present.
        String shareType = getIntent().getStringExtra("type");
        if (shareType.equalsIgnoreCase("video")) {
            UMVideo video = new UMVideo(getIntent().getStringExtra("url"));
            video.setTitle(getIntent().getStringExtra("title"));
            video.setDescription(getIntent().getStringExtra("intro"));
            video.setThumb(thumb);
            // Title is used both as the media title and as the share text, and intro as the
            // description. Opening with mShareBoardConfig attaches the dismiss listener set in
            // onCreate.
            mShareAction.withMedia(video).withText(getIntent().getStringExtra("title")).open(mShareBoardConfig);
        } else if (shareType.equalsIgnoreCase("web")) {
            UMWeb web = new UMWeb(getIntent().getStringExtra("url"));
            web.setTitle(getIntent().getStringExtra("title"));
            web.setThumb(thumb);
            web.setDescription(getIntent().getStringExtra("intro"));
            mShareAction.withMedia(web).withText(getIntent().getStringExtra("title")).open(mShareBoardConfig);
        } else {
            // Unknown types finish at once without opening a board.
            finish();
        }

    }

    private UMShareListener umShareListener = new UMShareListener()  {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("lungeasy", "Start Share, platform: " + platform);
            // onStart only records SHARE_START and does not finish, since the share is still in
            // progress; the other three callbacks set SHARE_END and finish.
            mSharedStatus = SHARE_START;
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("lungeasy", "Share Result platform: " + platform);
            mSharedStatus = SHARE_END;
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("lungeasy", "Share Error platform: " + platform);
            if (t != null) {
                Log.e("throw", "throw:" + t.getMessage());
            }
            mSharedStatus = SHARE_END;
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("lungeasy", "Share Cancel platform: " + platform);
            mSharedStatus = SHARE_END;
            finish();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享结果需要交给UMShareAPI处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API bound to this activity; runs after super.onDestroy.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here while the status is still SHARE_START means the listener has reported no
        // outcome. Finishing closes the activity instead of leaving it open.
        if (mSharedStatus == SHARE_START) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        Log.e("lungeasy", "onPause--->");
        super.onPause();
    }
}
