// Stand-in for the app's QR module's EncodeActivity: shows a real QR code of extra "qr_content" (or "s1") with the text under it.
package com.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zxing.util.QrGenerateBitmapUtil;

public class EncodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence content = getIntent().getCharSequenceExtra("qr_content");
        String text = content != null ? content.toString() : getIntent().getStringExtra("s1");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFFFFFFFF);
        ImageView qr = new ImageView(this);
        qr.setAdjustViewBounds(true);
        qr.setImageBitmap(QrGenerateBitmapUtil.encodeAsBitmap(text));
        root.addView(qr, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(16, 16, 16, 16);
        root.addView(tv);
        setContentView(root);
    }
}
