/*
 * Builder-style wrapper around a fixed-width Dialog with a title, a message, optional custom
 * content and up to two buttons. Setters return this for chaining; they fill texts and listeners
 * and record what was asked for in the show flags, while visibility is decided later in setLayout,
 * which show calls just before displaying. Setters must therefore run before show, and setNoBtn
 * removes the button row whatever the button setters did. The message, both buttons and the
 * divider start hidden in initView and are revealed only by setLayout.
 */
package com.dorbelia.tma.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;

public class ZeroDialog {

    private TextView tvTitle, tvMsg;
    private Button btnPositive, btnNegative;
    private ViewGroup dialogContent;
    private LinearLayout btnLayout;
    private Dialog dialog;
    private View line;

    /**
     * Each flag is set by its matching setter and read only in setLayout.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private boolean noBtn = false;
    private View viewLine;

    private Context context;
    private DisplayMetrics outMetrics;

    public ZeroDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // initView converts its width with outMetrics, so the metrics must be filled first.
        initView();
    }

    /**
     * Calling this again replaces every view and the dialog, so texts and listeners set earlier
     * are lost while the show flags keep their values.
     */
    public void initView() {
        View view = View.inflate(context, R.layout.layout_dialog_test, null);
        dialogContent = (ViewGroup) view.findViewById(R.id.dialog_content);
        tvTitle = (TextView) view.findViewById(R.id.text_title);
        tvMsg = (TextView) view.findViewById(R.id.text_msg);
        tvMsg.setVisibility(View.GONE);
        btnNegative = (Button) view.findViewById(R.id.btn_neg);
        btnNegative.setVisibility(View.GONE);
        btnPositive = (Button) view.findViewById(R.id.btn_pos);
        btnLayout = (LinearLayout) view.findViewById(R.id.btn_layout);
        viewLine = view.findViewById(R.id.view_line);
        btnPositive.setVisibility(View.GONE);

        line = view.findViewById(R.id.img_line);
        line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.ZeroDialogStyle);
        dialog.setContentView(view);
        // Width is 300 dp converted to pixels with the display metrics, e.g. 600 px at density
        // 2.0; height follows the content.
        dialog.getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, outMetrics), WindowManager.LayoutParams.WRAP_CONTENT);
        // Not cancelable by default; setCancelable can turn it on.
        dialog.setCancelable(false);
    }

    public ZeroDialog addContentView(View contentView) {
        // Null is ignored; each non-null call appends one more view, so two calls show both.
        if (contentView != null) {
            dialogContent.setVisibility(View.VISIBLE);
            dialogContent.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public ZeroDialog setTitle(String title) {
        showTitle = true;
        // A null or empty title falls back to the default title text.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setText("提示");
        } else {
            tvTitle.setText(title);
        }
        return this;
    }

    public ZeroDialog setTitle(int titleId) {
        showTitle = true;
        tvTitle.setText(titleId);
        return this;
    }

    public ZeroDialog setMsg(String msg) {
        showMsg = true;
        // A null or empty message falls back to a default placeholder text.
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setText("内容");
        } else {
            tvMsg.setText(msg);
        }
        return this;
    }

    /**
     * 设置dialog是否可被取消
     */
    public ZeroDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }



    public ZeroDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if (TextUtils.isEmpty(text)) {
            btnPositive.setText("确定");
        } else {
            btnPositive.setText(text);
        }
        // Runs the caller's listener first, if any, then always dismisses, so a listener cannot
        // keep the dialog open.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public ZeroDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if (TextUtils.isEmpty(text)) {
            btnNegative.setText("取消");
        } else {
            btnNegative.setText(text);
        }
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    private void setLayout() {

        // Without a setTitle call the default title text is written, replacing whatever the layout
        // holds.
        if (!showTitle) {
            tvTitle.setText("提示");
        }
        if (showMsg) {
            tvMsg.setVisibility(View.VISIBLE);
        }
        // Hides both the button row and the separator line above it.
        if (noBtn) {

            btnLayout.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        // With no button set and the row not suppressed, a default positive button is shown that
        // only dismisses, with the single-button background.
        if (!showPosBtn && !showNegBtn && !noBtn) {
            btnPositive.setText("确定");
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setBackgroundResource(R.drawable.zero_dialog_single_selector);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
        // Two buttons keep their layout backgrounds and get the divider between them.
        if (showPosBtn && showNegBtn && !noBtn) {
            btnPositive.setVisibility(View.VISIBLE);
            btnNegative.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        // A lone button takes the single-button background, whichever side it is on.
        if (showPosBtn && !showNegBtn && !noBtn) {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setBackgroundResource(R.drawable.zero_dialog_single_selector);
        }
        if (!showPosBtn && showNegBtn && !noBtn) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setBackgroundResource(R.drawable.zero_dialog_single_selector);
        }

    }

    /**
     * Read only in setLayout, so it takes effect at the next show.
     */
    public void setNoBtn(boolean noBtn) {
        this.noBtn = noBtn;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * Showing this Dialog directly skips setLayout, so the message and buttons stay hidden.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Each call reruns setLayout; the flags are never reset, so setter calls between shows add to
     * the earlier state.
     */
    public void show() {
        setLayout();
        dialog.show();
    }
}
