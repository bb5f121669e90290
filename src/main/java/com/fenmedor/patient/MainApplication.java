package com.fenmedor.patient;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import io.rong.imkit.RongIM;

/**
 * Starts the IM kit in the main process with the app's message types and rows, and holds what
 * rnQiniu sets for the upload that MainActivity runs.
 */
public class MainApplication extends Application {
    public static String token;
    public static boolean isPrivate;

    @Override
    public void onCreate() {
        super.onCreate();
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            RongIM.getInstance().registerMessageType(QuestionMessage.class);
            RongIM.getInstance().registerMessageType(AnswerMessage.class);
            RongIM.getInstance().registerMessageType(FinishMessage.class);
            RongIM.getInstance().registerMessageTemplate(new AnswerMessageItemProvider());
            RongIM.getInstance().registerMessageTemplate(new FinishMessageItemProvider());
        }
    }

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
