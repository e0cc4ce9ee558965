/*
 * Dialog base with no title bar; once its window is created it takes 85% of the screen width and
 * resizes for the soft keyboard, so subclasses must call super.onCreate for this to apply.
 */
package com.veltavo.qpg_app.widget.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹窗基类：无标题的对话框，宽度为屏幕的 85%，弹出时输入法可顶起内容
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        super(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // On a 1080 px wide screen this gives 918 px; the int cast truncates any fraction.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setAttributes(lp);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
