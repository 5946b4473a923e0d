/*
 * Exposes the conversations layout's list, backup button and nested toolbar binding as typed
 * fields, so screen code can wire them up without looking up ids. mapBindings fills a four-slot
 * array from the static include and id tables. The constructor casts each slot into its field
 * before invalidating. The binding holds no values, so a rebind only clears its dirty flag and
 * flushes the toolbar binding.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the activity_conversations layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class ActivityConversationsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Four slots: 0 is the root, whose toolbar include fills slot 1, then the list and the
        // button take slots 2 and 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {1}, new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lv_conversations, 2);
        sViewsWithIds.put(R.id.btn_backup, 3);
    }

    public final android.widget.Button btnBackup;

    public final android.widget.ListView lvConversations;

    private final android.widget.LinearLayout mboundView0;

    public final dev.env.backupmaster.databinding.ToolbarBinding toolBar;

    public ActivityConversationsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 4 here matches the slot count; every field below is read from this array by its slot
        // number.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnBackup = (android.widget.Button) bindings[3];
        this.lvConversations = (android.widget.ListView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolBar = (dev.env.backupmaster.databinding.ToolbarBinding) bindings[1];
        setRootTag(root);
        // Runs last because invalidateAll dereferences toolBar, which would still be null before
        // the assignment above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        // Resetting the toolbar binding as well means both levels rebind together.
        toolBar.invalidateAll();
        requestRebind();
    }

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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        return variableSet;
    }

    /**
     * Returns false for every change, as this binding registers no observables.
     */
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
        // Lets the included toolbar write its own views in the same pass.
        toolBar.executePendingBindings();
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static ActivityConversationsBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityConversationsBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityConversationsBinding)DataBindingUtil.<ActivityConversationsBinding>inflate(inflater, dev.env.backupmaster.R.layout.activity_conversations, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent by delegating to the two-argument form, which supplies the default
     * binding component.
     */
    public static ActivityConversationsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityConversationsBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.activity_conversations, null, false), bindingComponent);
    }
    public static ActivityConversationsBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityConversationsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_conversations carries this tag; any other view, or a
        // null tag, ends in a RuntimeException.
        if (!"layout/activity_conversations_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityConversationsBinding(bindingComponent, view);
    }
}
