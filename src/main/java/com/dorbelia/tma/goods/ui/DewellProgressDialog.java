/*
 * Builds a centered dialog from one of two layouts, chosen by DewellDialogType, that stays open
 * when the user touches outside it, and lets callers set its message text. createDialog stores
 * each new dialog in a static field. setMessage and setTitile act on and return that field, not
 * the instance they are called on, so they always reach the most recently created dialog.
 */
package com.dorbelia.tma.goods.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;

/**
 * 加载框界面
 */
public class DewellProgressDialog extends Dialog
{
    /**
     * Shared by all instances and replaced on every createDialog call, so calling setMessage on an
     * older dialog writes into the newest one's view.
     */
    private static DewellProgressDialog dewellProgressDialog = null;
    private Context context = null;
    
    public DewellProgressDialog(Context context)
    {
        super(context);
        // Only this constructor keeps the context; the themed constructor used by createDialog
        // leaves it null.
        this.context = context;
    }
    
    public DewellProgressDialog(Context context, int theme)
    {
        super(context, theme);
    }
    
    public static DewellProgressDialog createDialog(Context context, DewellDialogType ddt)
    {
        dewellProgressDialog = new DewellProgressDialog(context, R.style.DewellProgressDialog);
        
        // A null type and PROGRESS_HINT both select the progress layout; only DIALOG_HINT selects
        // the hint layout.
        if (null == ddt || (ddt != DewellDialogType.DIALOG_HINT)) {
            dewellProgressDialog.setContentView(R.layout.dewell_progress_dialog);
            
            dewellProgressDialog.setCanceledOnTouchOutside(false);
        } else {
            dewellProgressDialog.setCanceledOnTouchOutside(false);
            dewellProgressDialog.setContentView(R.layout.dewell_hint_dialog);
        }
        
        dewellProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        
        return dewellProgressDialog;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (null == dewellProgressDialog)
        {
            return;
        }
    }
    
    public DewellProgressDialog setTitile(String strTitle)
    {
        // Ignores strTitle and returns the shared dialog, which is null before the first
        // createDialog call.
        return dewellProgressDialog;
    }
    
    public DewellProgressDialog setMessage(String strMessage)
    {
        if (null == dewellProgressDialog)
        {
            return null;
        }
        
        // If the current layout has no view with this id, the message is skipped without error.
        TextView tvMsg = (TextView) dewellProgressDialog.findViewById(R.id.progress_hint_text_view);
        
        if (null != tvMsg)
        {
            tvMsg.setText(strMessage);
        }
        
        return dewellProgressDialog;
    }
    
    public enum DewellDialogType
    {
        PROGRESS_HINT(0),
        DIALOG_HINT(1);
        
        private int value = 0;
        
        private DewellDialogType(int value)
        {
            this.value = value;
        }
        
        /**
         * Maps 0 to PROGRESS_HINT and 1 to DIALOG_HINT; null and any other number, e.g. 7, fall
         * back to PROGRESS_HINT.
         */
        public static DewellDialogType valueOf(Integer value)
        {
            if (null == value)
            {
                value = 0;
            }
            
            switch (value)
            {
                case 0:
                {
                    return DewellDialogType.PROGRESS_HINT;
                }
                
                case 1:
                {
                    return DewellDialogType.DIALOG_HINT;
                }
                
                default:
                {
                    return DewellDialogType.PROGRESS_HINT;
                }
            }
        }
        
        public int value()
        {
            return this.value;
        }
    }
}
