/*
 * Starts the RongIM kit in the app's main process only, then registers the three custom message
 * types and the row providers for answer and finish messages. The static token and isPrivate are
 * set by rnQiniu and read by MainActivity's upload.
 */
package com.fenmedor.patient;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import io.rong.imkit.RongIM;

/**
 * Starts the IM kit with the app's messages and rows in the main process; holds what rnQiniu sets.
 */
public class MainApplication extends Application {
    public static String token;
    public static boolean isPrivate;

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app have names that differ from the package name, so only the
        // main process initialises IM and registers the types.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            RongIM im = RongIM.getInstance();
            im.registerMessageType(QuestionMessage.class);
            im.registerMessageType(AnswerMessage.class);
            im.registerMessageType(FinishMessage.class);
            im.registerMessageTemplate(new AnswerMessageItemProvider());
            im.registerMessageTemplate(new FinishMessageItemProvider());
        }
    }

    /**
     * Finds this process's pid among the running app processes and returns that process's name; if
     * none matches it returns null, which makes the equality check in onCreate false.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }
}
