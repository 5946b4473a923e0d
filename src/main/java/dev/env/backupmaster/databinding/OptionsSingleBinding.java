/*
 * Exposes the views of one options_single item: a CardView, an inner LinearLayout, an ImageView
 * and a title TextView, with the outer LinearLayout root in slot 0. Construction goes through
 * inflate or bind. The constructor gets a five-slot array from one mapBindings walk, stores the
 * typed views, tags the root and schedules a rebind. Because no variables or observed fields
 * exist, the binding's only state is mDirtyFlags, set by invalidateAll and cleared by
 * executeBindings under the same lock.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the options_single layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class OptionsSingleBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow the order the ids are listed: cv at 1, ly_option at 2, iv_option at 3,
        // tv_option_title at 4; the constructor reads each back from the same slot.
        sViewsWithIds.put(R.id.cv, 1);
        sViewsWithIds.put(R.id.ly_option, 2);
        sViewsWithIds.put(R.id.iv_option, 3);
        sViewsWithIds.put(R.id.tv_option_title, 4);
    }

    public final android.support.v7.widget.CardView cv;

    public final android.widget.ImageView ivOption;

    public final android.widget.LinearLayout lyOption;

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView tvOptionTitle;

    public OptionsSingleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus four ids, so the largest id slot, 4, is the count minus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cv = (android.support.v7.widget.CardView) bindings[1];
        this.ivOption = (android.widget.ImageView) bindings[3];
        this.lyOption = (android.widget.LinearLayout) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's layout tag means bind will refuse this view if it is passed in
        // again.
        this.mboundView0.setTag(null);
        this.tvOptionTitle = (android.widget.TextView) bindings[4];
        // Stores the binding on the root view so it can be retrieved from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Set to 0x1, the one bit this binding needs to mark a full rebind.
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        // Asks the library to run executeBindings later rather than now, so several invalidations
        // before that run collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only while the flag set by invalidateAll has not yet been cleared by
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id, as this layout declares no variables.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying then zeroing the flags under the lock is the whole of the pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static OptionsSingleBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static OptionsSingleBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (OptionsSingleBinding)DataBindingUtil.<OptionsSingleBinding>inflate(inflater, dev.env.backupmaster.R.layout.options_single, root, attachToRoot, bindingComponent);
    }
    public static OptionsSingleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static OptionsSingleBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and passed through bind, which verifies its tag
        // before the constructor runs.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.options_single, null, false), bindingComponent);
    }
    public static OptionsSingleBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static OptionsSingleBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The check compares against "layout/options_single_0"; a null or foreign tag leads to a
        // RuntimeException naming the tag found.
        if (!"layout/options_single_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OptionsSingleBinding(bindingComponent, view);
    }
}
