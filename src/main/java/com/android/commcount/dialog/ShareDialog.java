/*
 * Shares content through WechatHelper from a dialog anchored to the bottom of the screen. Each
 * constructor fills exactly one source: a ShareBean sent as a web page, a pair of views combined
 * into one image, or a ready Bitmap. Both buttons test every source in the same order, share it
 * with their own isChat flag, then dismiss. The view-pair path draws both views into an inflated
 * share_iamge layout, snapshots it and shrinks the JPEG with compressImage. compressScale adds
 * downsampling before that quality loop.
 */
package com.android.commcount.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.baselibrary.tool.Log;
import com.android.baselibrary.util.ImageUtil;
import com.android.commcount.R;
import com.android.commcount.bean.ShareBean;
import com.android.commcount.databinding.DialogShareBinding;
import com.android.commcount.util.WechatHelper;
import com.corelibs.views.BaseDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ShareDialog extends BaseDialog<DialogShareBinding> {
    private Bitmap shareBitmap;
    private View shareView;
    private View shareView2;
    private ShareBean shareBean;

    public ShareDialog(Context context, ShareBean shareBean) {
        super(context);
        this.shareBean = shareBean;
    }

    public ShareDialog(Context context, View shareView, View shareView2) {
        super(context);
        this.shareView = shareView;
        this.shareView2 = shareView2;
    }

    public ShareDialog(Context context, Bitmap bitmap) {
        super(context);
        this.shareBitmap = bitmap;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_share;
    }


    @Override
    protected void initView() {
        // tvShareWx passes true and tvShareFriend passes false; since only one source is ever set,
        // one branch fires per tap.
        binding.tvShareWx.setOnClickListener(v -> {
            if (shareBean != null) {
                WechatHelper.getInstance(context).shareWebToFriend(shareBean, true);
            }
            if (shareView != null) {
                shareImage(true);
            }
            if (shareBitmap != null) {
                shareBitmapImage(true);
            }
            dismiss();
        });
        binding.tvShareFriend.setOnClickListener(v -> {
            if (shareBean != null) {
                WechatHelper.getInstance(context).shareWebToFriend(shareBean, false);
            }
            if (shareView != null) {
                shareImage(false);
            }
            if (shareBitmap != null) {
                shareBitmapImage(false);
            }
            dismiss();
        });
    }

    private void shareImage(boolean isChat) {
        Bitmap bitmap = ImageUtil.loadBitmapFromViewBySystem(shareView);
        Bitmap bitmap1 = ImageUtil.loadBitmapFromViewBySystem(shareView2);
        View view = LayoutInflater.from(context).inflate(R.layout.share_iamge, null);
        ImageView ivImage1 = view.findViewById(R.id.ivImage1);
        ImageView ivImage2 = view.findViewById(R.id.ivImage2);
        ivImage1.setImageBitmap(bitmap);
        ivImage2.setImageBitmap(bitmap1);

        // 按屏幕尺寸测量view
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The inflated layout is attached to no window, so it has no size until measured and laid
        // out by hand. It gets exactly the screen width and a height no taller than the screen.
        ShareDialog.this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap composite = ImageUtil.loadBitmapFromViewBySystem(view);
        // Only this composite path is compressed; shareBitmapImage sends its bitmap as given.
        Bitmap compressed = compressImage(composite);

        WechatHelper.getInstance(getContext().getApplicationContext()).shareImageToFriend(compressed, isChat);
    }
    public Bitmap compressScale(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Sizes are compared in whole kilobytes by integer division, so the 80% pass runs only
        // from 1,049,600 bytes up.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 大于1M时再压缩
        if ((baos.toByteArray().length / 1024) > 1024) {
            // 重置baos即清空baos
            baos.reset();
            // 这里压缩到80%，把压缩后的数据存放到baos中
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 先只读取图片尺寸
        newOpts.inJustDecodeBounds = true;
        // 此时返回的bitmap为null
        Bitmap compressedBitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        // 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int w = 1080;
        int h = 1920;
        int be = 1;
        // Example: a 4320x2000 image gives be = (int)(4320 / 1080f) = 4, so inSampleSize is 4.
        // Square images, and images within 1080 wide or 1920 tall on their long side, keep be at
        // 1.
        if (newOpts.outWidth > newOpts.outHeight && newOpts.outWidth > w) {
            // 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / (float) w);
        } else if (newOpts.outWidth < newOpts.outHeight && newOpts.outHeight > h) {
            // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / (float) h);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;// 设置采样率
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        compressedBitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(compressedBitmap);// 压缩好比例大小后再进行质量压缩
    }

    public Bitmap compressImage(Bitmap image) {
        Log.i("resps", "怪了");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The first pass inside the loop re-encodes at 100 again before options drops, so
        // qualities go 100, 100, 90, 80 and so on. The loop stops at 400 whole KB, so up to
        // 410,623 bytes passes.
        int options = 100;
        int maxSize = 400;
        // 大于400KB时循环压缩
        while (baos.toByteArray().length / 1024 > maxSize) {
            // 重置baos即清空baos
            baos.reset();
            // 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    private void shareBitmapImage(boolean isChat) {
        // The stored bitmap goes out unchanged, with no scaling or quality pass.
        WechatHelper.getInstance(getContext().getApplicationContext()).shareImageToFriend(shareBitmap, isChat);
    }

    @Override
    protected void getDialogWindows(Window window) {
        // Base window setup runs first, then the dialog is pinned to the bottom.
        super.getDialogWindows(window);
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
