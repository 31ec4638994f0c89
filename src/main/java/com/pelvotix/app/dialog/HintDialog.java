/*
 * Confirmation dialog with an optional title, a message, and cancel and ensure buttons, centered
 * in its window. Cancel only dismisses. Ensure runs the caller's listener first and then
 * dismisses.
 */
package com.pelvotix.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.corelibs.views.BaseDialog;
import com.pelvotix.app.R;
import com.pelvotix.app.databinding.DialogHintBinding;

public class HintDialog extends BaseDialog<DialogHintBinding> {
    private String title;
    private String hint;
    private OnClickEnsureListener onClickEnsureListener;

    /**
     * Title stays null with this constructor, and setText(null) shows an empty title.
     */
    public HintDialog(Context context,String hint, OnClickEnsureListener onClickEnsureListener) {
        super(context);
        this.onClickEnsureListener = onClickEnsureListener;
        this.hint=hint;
    }
    public HintDialog(Context context,String title,String hint, OnClickEnsureListener onClickEnsureListener) {
        super(context);
        this.onClickEnsureListener = onClickEnsureListener;
        this.title=title;
        this.hint=hint;
    }

    @Override
    protected void initView() {
        binding.tvContent.setText(hint);
        binding.tvTitle.setText(title);
        binding.tvCancel.setOnClickListener(view -> {
            dismiss();
        });
        binding.tvEnsure.setOnClickListener(view -> {
            // The listener must be non-null, because it is called without a check. It runs before
            // dismiss, so it sees the dialog still showing.
            onClickEnsureListener.onClickEnsure();
            dismiss();
        });
    }
    @Override
    protected void getDialogWindows(Window win) {
        // Base window setup runs first, then gravity is overridden to center. A null window is
        // skipped.
        super.getDialogWindows(win);
        if (null != win) {
            win.setGravity(Gravity.CENTER);
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.dialog_hint;
    }

    /**
     * Called only when the ensure button is tapped, never on cancel.
     */
    public interface OnClickEnsureListener {
        void onClickEnsure();
    }
}
