/*
 * Runs one Ping++ payment. onCreate hands the charge JSON to Pingpp, which reports back through
 * onActivityResult. The activity then shows the outcome as a toast and finishes, whatever the
 * result.
 */
package com.fenmedor.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pingplusplus.android.Pingpp;

/**
 * Pays the Ping++ charge from JavaScript, shows how the payment ended and closes.
 */
public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pingpp.createPayment(this, getIntent().getStringExtra("charge"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not OK, finishes without a toast.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            // success, fail, cancel or invalid; error_msg says why where there is a reason.
            String result = data.getStringExtra("pay_result");
            String errorMsg = data.getStringExtra("error_msg");
            // For example, result "fail" with error_msg "unpaid" shows "fail: unpaid"; with no
            // error_msg only the result is shown.
            Toast.makeText(this, errorMsg == null ? result : result + ": " + errorMsg, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
