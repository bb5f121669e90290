// Stand-in for Ping++'s payment SDK, a billing service that can't be had here. It answers as the
// SDK does, in the calling activity's onActivityResult with "pay_result" and "error_msg":
// "invalid" for a charge that is not JSON, otherwise unpaid ("fail"), unless a test sets answerPaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;
    /** Only a test's own call sets it. */
    public static boolean answerPaid;

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        try {
            new JSONObject(charge);
            data.putExtra("pay_result", answerPaid ? "success" : "fail");
            data.putExtra("error_msg", answerPaid ? null : "unpaid");
        } catch (JSONException e) {
            data.putExtra("pay_result", "invalid");
            data.putExtra("error_msg", e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // No payment screen opens, unlike Ping++: the activity's onActivityResult is
                    // called by reflection, which reaches its override, and a "cancel" result
                    // never comes.
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
