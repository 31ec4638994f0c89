/*
 * Hosts a CommCount_AdjustView2 in a dialog for editing a Count_DetailInfo and its style settings.
 * showDialog passes the data through setData, which parses styleBeanJson with Gson, and then shows
 * the fragment. initView binds the adjust view and gives it styleBean, and initData gives it the
 * info and the shared isShow flag. Radius and precision changes are relayed to an optional
 * OnChangeRadiusListener, and the brush button hands control back to the hosting
 * ImageRecognitionActivity.
 */
package com.android.commcount.dialog;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.android.baselibrary.dialog.BaseDialogFragment;
import com.android.commcount.R;
import com.android.commcount.bean.CommentContStyleBean;
import com.android.commcount.bean.Count_DetailInfo;
import com.android.commcount.ui.activity.ImageRecognitionActivity;
import com.android.commcount.ui.view.CommCount_AdjustView2;
import com.google.gson.Gson;

import java.util.Map;

public class Count_EditSize_DialogFragment extends BaseDialogFragment {
    /**
     * Static, so every instance shares one value, and the last showDialog call wins. It is written
     * after show(), which still works because androidx commits that transaction asynchronously, so
     * the adjust view normally gets the new value.
     */
    private static int isShow = 1;
    CommentContStyleBean styleBean;
    Count_DetailInfo countDetailInfo;
    CommCount_AdjustView2 commcount_adjustview;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_editsize;
    }

    @Override
    protected void initData() {
        // Parses styleBeanJson a second time, replacing the bean built in setData; this new object
        // is not handed to the adjust view again. commcount_adjustview must already have been
        // found by initView.
        if (countDetailInfo != null){
            commcount_adjustview.setCountDetailInfo(countDetailInfo,isShow);
            styleBean = new Gson().fromJson(countDetailInfo.styleBeanJson, CommentContStyleBean.class);
            if (styleBean == null){
                styleBean = new CommentContStyleBean();
            }
        }
    }

    @Override
    protected void initView() {
        commcount_adjustview = mRootView.findViewById(R.id.commcount_adjustview);
        commcount_adjustview.setStyleBean(styleBean);
        commcount_adjustview.vgLeft.setVisibility(View.VISIBLE);
        commcount_adjustview.vgShadow.setVisibility(View.VISIBLE);
        commcount_adjustview.ivDismiss.setOnClickListener(v -> {
            dismiss();
        });
        commcount_adjustview.tvBrush.setOnClickListener(v -> {
            // Assumes the host is ImageRecognitionActivity. The dialog closes only after the brush
            // is switched on, so with no host activity a tap does nothing.
            ImageRecognitionActivity imageRecognitionActivity = (ImageRecognitionActivity) getLifecycleActivity();
            if (imageRecognitionActivity != null){
                imageRecognitionActivity.showBrush(true);
                dismiss();
            }
        });
        // Either listener may be absent, so each forwarded event is null-checked and dropped when
        // none is set.
        commcount_adjustview.setOnChangeRadiusListener(new CommCount_AdjustView2.OnChangeRadiusListener() {
            @Override
            public void onChange() {
                if (onChangeRadiusListener != null){
                    onChangeRadiusListener.onChange();
                }
            }

            @Override
            public void onChangePrecision() {
                if (onChangeRadiusListener != null){
                    onChangeRadiusListener.onChangePrecision();
                }
            }
        });
    }


    @Override
    protected int getShowDirection() {
        return 2;
    }

    @Override
    public void setData(Map<String, Object> data) {
        if (data!= null){
            // Expects a Count_DetailInfo under the key "countDetailInfo"; a null styleBean from
            // this parse is replaced here, since initView hands styleBean to the view before
            // initData runs.
            countDetailInfo = (Count_DetailInfo) data.get("countDetailInfo");
            styleBean = new Gson().fromJson(countDetailInfo.styleBeanJson, CommentContStyleBean.class);
            if (styleBean == null){
                styleBean = new CommentContStyleBean();
            }
        }
    }

    public static BaseDialogFragment showDialog(FragmentManager fm, Map<String, Object> data,int isShowint) {
        BaseDialogFragment fragment = new Count_EditSize_DialogFragment();
        fragment.setData(data);
        fragment.show(fm, "");
        isShow = isShowint;
        return fragment;
    }

    public OnChangeRadiusListener onChangeRadiusListener;
    public void setOnChangeRadiusListener(OnChangeRadiusListener onChangeRadiusListener){
        this.onChangeRadiusListener = onChangeRadiusListener;
    }

    public interface OnChangeRadiusListener{
        void onChange();
        void onChangePrecision();
    }

}
