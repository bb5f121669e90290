/*
 * Hosts the React Native app and handles the image half of an upload. onActivityResult takes
 * request code 1 as a camera Bitmap, which it encodes as JPEG, and code 0 as a picked URI, whose
 * bytes it copies. upload sends those bytes to Qiniu using MainApplication.token. While an upload
 * runs, a "CANCELUP" broadcast flips uploadCancelled, and Qiniu polls that flag through the
 * cancellation signal. On completion the outcome goes to JavaScript as a JSON string through the
 * React context that RnTestPackage saved, so React must have asked that package for its modules
 * before any upload completes.
 */
package com.fenmedor.patient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs the app's JavaScript, and uploads to Qiniu the image rnQiniu asked the camera (1) or picker (0)
 * for; "CANCELUP" cancels the upload, and its outcome goes to JavaScript as a "qiniuUpload" event.
 */
public class MainActivity extends ReactActivity {
    // Where uploads go: Qiniu's own hosts unless set otherwise.
    static Configuration uploadConfiguration = new Configuration.Builder().build();

    /**
     * There is one instance per activity, and getPackages hands this same object to React, so the
     * reactContext it saves is the one upload later emits through.
     */
    private final RnTestPackage rnTestPackage = new RnTestPackage();
    /**
     * Reset at the start of every upload and read by Qiniu's cancellation signal while that upload
     * runs.
     */
    private boolean uploadCancelled;
    /**
     * Registered only between the start of upload and its completion handler; a CANCELUP broadcast
     * in that window marks the current upload cancelled.
     */
    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            uploadCancelled = true;
        }
    };

    /** Hands React Native the RongYunRN module, and keeps its context for the upload's event. */
    static class RnTestPackage implements ReactPackage {
        /**
         * Set by createNativeModules; the completion handler in upload dereferences it to reach
         * the event emitter.
         */
        ReactApplicationContext reactContext;

        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
            this.reactContext = reactContext;
            return Collections.<NativeModule>singletonList(new RnTest(reactContext));
        }

        @Override
        public List<Class<? extends JavaScriptModule>> createJSModules() {
            return Collections.emptyList();
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
            return Collections.emptyList();
        }
    }

    @Override
    protected String getMainComponentName() {
        // Must match the name under which the JavaScript bundle registers its root component.
        return "fenmedor";
    }

    @Override
    protected boolean getUseDeveloperSupport() {
        // With false there is no dev menu or packager connection, and the bundled JavaScript is
        // used.
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // MainReactPackage supplies React Native's core modules, and rnTestPackage adds RongYunRN
        // next to them.
        return Arrays.<ReactPackage>asList(new MainReactPackage(), rnTestPackage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goes on only for an OK result with data and a request code of 1 or below; a closed
        // picker returns here, so nothing is uploaded and no event is sent.
        if (resultCode != RESULT_OK || data == null || requestCode > 1) {
            return;
        }
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        try {
            // The camera result carries a Bitmap in the "data" extra, re-encoded here as JPEG at
            // quality 90; the picker result carries a URI whose bytes are copied as they are.
            if (requestCode == 1) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, image);
            } else {
                InputStream in = getContentResolver().openInputStream(data.getData());
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    image.write(buffer, 0, n);
                }
                in.close();
            }
        } catch (IOException e) {
            // A read failure is only logged; JavaScript gets no qiniuUpload event for it.
            Log.e("upload", e.toString());
            return;
        }
        upload(image.toByteArray());
    }

    private void upload(byte[] image) {
        // Cleared before the receiver is registered, so a cancel left over from an earlier upload
        // cannot stop this one.
        uploadCancelled = false;
        // complete unregisters the receiver, so each upload registers it afresh and the two calls
        // stay paired one to one.
        registerReceiver(cancelReceiver, new IntentFilter("CANCELUP"));
        // A null key leaves the object's name to the server; the token that rnQiniu stored
        // authorizes the upload.
        new UploadManager(uploadConfiguration).put(image, null, MainApplication.token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // complete runs for every outcome, including a cancel, so the receiver is removed
                // after failures too.
                unregisterReceiver(cancelReceiver);
                JSONObject event = new JSONObject();
                try {
                    // For example, a cancelled upload emits isPrivate true with statusCode -2, as
                    // cancelEndsARunningUpload checks; JSONObject.put with a null error or
                    // response leaves that key out.
                    event.put("isPrivate", MainApplication.isPrivate).put("statusCode", info.statusCode)
                            .put("error", info.error).put("response", response);
                } catch (JSONException e) {
                    // If building the JSON fails, the keys added so far are still emitted.
                    Log.e("upload", e.toString());
                }
                // The payload is sent as a string, so the JavaScript listener has to parse it.
                rnTestPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("qiniuUpload", event.toString());
            }
        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Qiniu polls this while sending; once a CANCELUP broadcast sets it, the upload
                // stops and complete reports status -2.
                return uploadCancelled;
            }
        }));
    }
}
