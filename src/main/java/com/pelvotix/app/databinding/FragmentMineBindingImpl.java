/*
 * Concrete binding for fragment_mine: a static table gives each view id a slot number. The
 * constructor walks the root view into a 27-slot array and casts each slot into the matching field
 * of FragmentMineBinding. The layout declares no variables or observed fields, so the only binding
 * state is mDirtyFlags. invalidateAll sets that flag, and executeBindings just clears it, so
 * rebinding changes no view.
 */
package com.pelvotix.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvotix.app.R;

public class FragmentMineBindingImpl extends FragmentMineBinding  {

    /**
     * Null because no included layouts are tracked for this binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 26 come from this table, and slot 0 is the root ScrollView, which gives the
        // array size of 27. Adding an id means adding an entry and raising that size.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vgUser, 1);
        sViewsWithIds.put(R.id.ivAvatar, 2);
        sViewsWithIds.put(R.id.tvUserName, 3);
        sViewsWithIds.put(R.id.tvUserPhone, 4);
        sViewsWithIds.put(R.id.tvUseTime, 5);
        sViewsWithIds.put(R.id.tvTotalCount, 6);
        sViewsWithIds.put(R.id.tvIntegral, 7);
        sViewsWithIds.put(R.id.tvIntegralShop, 8);
        sViewsWithIds.put(R.id.tvGetIntegral, 9);
        sViewsWithIds.put(R.id.tvRecommend, 10);
        sViewsWithIds.put(R.id.tvRecharge, 11);
        // Some ids are snake_case while the fields are camelCase. Matching goes only through the
        // slot number, never through the name.
        sViewsWithIds.put(R.id.tv_recharge_record, 12);
        sViewsWithIds.put(R.id.tv_save_image, 13);
        sViewsWithIds.put(R.id.switch_save, 14);
        sViewsWithIds.put(R.id.tv_chuku_save_image, 15);
        sViewsWithIds.put(R.id.switch_chuku_save, 16);
        sViewsWithIds.put(R.id.tv_remember, 17);
        sViewsWithIds.put(R.id.switch_remember, 18);
        sViewsWithIds.put(R.id.tv_take_screen, 19);
        sViewsWithIds.put(R.id.switch_take_screen, 20);
        sViewsWithIds.put(R.id.tv_take_photo, 21);
        sViewsWithIds.put(R.id.switch_take_photo, 22);
        sViewsWithIds.put(R.id.tvInvoice, 23);
        sViewsWithIds.put(R.id.tvShare, 24);
        sViewsWithIds.put(R.id.llPhone, 25);
        sViewsWithIds.put(R.id.tvVersion, 26);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentMineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 27-element array, indexed by the slot numbers above, from the views
        // under root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentMineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields, which matches the empty switch in onFieldChange. Example:
        // R.id.ivAvatar maps to slot 2, so bindings[2] becomes ivAvatar.
        super(bindingComponent, root, 0
            , (com.android.baselibrary.view.RoundImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.Switch) bindings[16]
            , (android.widget.Switch) bindings[18]
            , (android.widget.Switch) bindings[14]
            , (android.widget.Switch) bindings[22]
            , (android.widget.Switch) bindings[20]
            , (android.widget.TextView) bindings[15]
            , (com.corelibs.views.shape.RoundLinearLayout) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (com.corelibs.views.shape.RoundLinearLayout) bindings[8]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[1]
            );
        // Slot 0 is the layout's top view, held here because it has no public field.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later bind lookup on that view can find it.
        setRootTag(root);
        // Leaves one pending rebind, overwriting the all-ones start value of mDirtyFlags with 1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written under the same lock in hasPendingBindings and
        // executeBindings, so a rebind requested from another thread sees a consistent value.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any id and value, since the layout has no variable
        // fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No cases, so every field change reports false and triggers no rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag. There are no expressions to evaluate, so fragment code sets view
        // content directly.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
