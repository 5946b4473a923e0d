/*
 * Gives screen code typed fields for the contacts layout: an ad view, a list, two text views and
 * the nested toolbar binding. The static tables place each of the six views in a fixed slot of the
 * array that mapBindings returns, and the constructor reads the slots by those numbers.
 * Invalidation, pending checks and rebinds each reach the toolbar binding as well, because this
 * layout has no bound values of its own.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the activity_contacts layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class ActivityContactsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Six slots: 0 is the root, 1 the toolbar include, and 2 to 5 the views with ids; the same
        // 6 is passed to mapBindings in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {1}, new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_contacts_count, 2);
        sViewsWithIds.put(R.id.tv_backup_status, 3);
        sViewsWithIds.put(R.id.lv_contacts_options, 4);
        // The ad view takes the last slot, 5, which is why adView1 reads bindings[5].
        sViewsWithIds.put(R.id.adView1, 5);
    }

    public final com.google.android.gms.ads.AdView adView1;

    public final android.widget.ListView lvContactsOptions;

    private final android.widget.LinearLayout mboundView0;

    public final dev.env.backupmaster.databinding.ToolbarBinding toolBar;

    public final android.widget.TextView tvBackupStatus;

    public final android.widget.TextView tvContactsCount;

    public ActivityContactsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.adView1 = (com.google.android.gms.ads.AdView) bindings[5];
        this.lvContactsOptions = (android.widget.ListView) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind checked; setRootTag below then links this binding to the
        // root view.
        this.mboundView0.setTag(null);
        this.toolBar = (dev.env.backupmaster.databinding.ToolbarBinding) bindings[1];
        this.tvBackupStatus = (android.widget.TextView) bindings[3];
        this.tvContactsCount = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        // Forwarding keeps the toolbar binding in step, so one call here schedules a refresh of
        // both levels.
        toolBar.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true if this binding or the toolbar binding still has a rebind outstanding, and
     * false only when both are clean.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No variables are declared, so every id is refused with false and the value is ignored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With no views of its own to write, the only work is flushing the toolbar binding.
        toolBar.executePendingBindings();
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static ActivityContactsBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil.inflate inflates R.layout.activity_contacts under root, attaching it only
     * when attachToRoot is true, and returns the binding built for the result.
     */
    public static ActivityContactsBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityContactsBinding)DataBindingUtil.<ActivityContactsBinding>inflate(inflater, dev.env.backupmaster.R.layout.activity_contacts, root, attachToRoot, bindingComponent);
    }
    public static ActivityContactsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityContactsBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.activity_contacts, null, false), bindingComponent);
    }
    public static ActivityContactsBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityContactsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_contacts_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityContactsBinding(bindingComponent, view);
    }
}
