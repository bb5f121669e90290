// Stand-in for Qiniu's streaming manager (camera and stream server, not rebuilt here): it logs each
// change of the stream; resume reports READY; streaming needs the profile's publish address.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {
    private static final String TAG = "MediaStreamingManager";
    private CameraStreamingSetting setting;
    private StreamingProfile profile;
    private StreamingStateChangedListener listener;

    /**
     * All arguments are ignored, and no camera or preview is opened, unlike Qiniu.
     */
    public MediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, AVCodecType codec) {
    }

    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.setting = setting;
        this.profile = profile;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.listener = listener;
    }

    public void resume() {
        Log.i(TAG, "preview " + setting.facing);
        listener.onStateChanged(StreamingState.READY, null);
    }

    public void pause() {
        Log.i(TAG, "paused");
    }

    public void destroy() {
        Log.i(TAG, "released");
    }

    /**
     * Only checks the address and logs; nothing is encoded or sent.
     */
    public boolean startStreaming() {
        if (profile.publishUrl == null) {
            Log.e(TAG, "no publish url");
            return false;
        }
        Log.i(TAG, "streaming to " + profile.publishUrl);
        return true;
    }

    public void mute(boolean mute) {
        Log.i(TAG, "mute " + mute);
    }

    public boolean turnLightOn() {
        Log.i(TAG, "light on");
        return true;
    }

    public boolean turnLightOff() {
        Log.i(TAG, "light off");
        return true;
    }

    /**
     * Only the recorded facing flips; no camera switches.
     */
    public boolean switchCamera() {
        setting.facing = setting.facing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        Log.i(TAG, "camera " + setting.facing);
        return true;
    }
}
