/*
 * Dialog that shows a phone number with two actions: copy it to the clipboard or open the dialer
 * with it filled in. Either action dismisses the dialog afterwards.
 */
package com.pelvotix.app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.corelibs.utils.ToastMgr;
import com.corelibs.views.BaseDialog;
import com.pelvotix.app.R;
import com.pelvotix.app.databinding.DialogCustomerServiceBinding;

public class CustomerServiceDialog extends BaseDialog<DialogCustomerServiceBinding> {

    /**
     * Shown as given and reused unchanged by both actions.
     */
    private final String number;

    public CustomerServiceDialog(Context context, String number) {
        super(context);
        this.number=number;
    }

    @Override
    protected void initView() {
        binding.tvNumber.setText(number);
        binding.tvCopy.setOnClickListener(view -> {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The number is copied as plain text under a fixed label. A toast then confirms the
            // copy before the dialog closes.
            ClipData mClipData = ClipData.newPlainText("simple text", number);
            cm.setPrimaryClip(mClipData);
            ToastMgr.show(R.string.复制成功);
            dismiss();
        });
        binding.tvCall.setOnClickListener(view -> {
            // ACTION_DIAL only fills in the dialer, so no call is placed without the user.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is appended to "tel:" without encoding.
            Uri data = Uri.parse("tel:" + number);
            intent.setData(data);
            context.startActivity(intent);
            dismiss();
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_customer_service;
    }
}
