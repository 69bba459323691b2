// Stand-in for the app's QR module's CaptureActivity: there is no camera to scan with, so it finishes at once with RESULT_CANCELED.
package com.zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
