/*
 * Binds one row of the adapter_calllogs_list layout to typed fields so an adapter can set its
 * texts without searching the view tree. The inflate overloads either delegate to DataBindingUtil
 * or inflate without a parent and pass the view to bind, which checks the root's tag before
 * constructing. Construction maps the tree once, casts each slot to a field and marks the binding
 * dirty; the flag word is only touched under the instance lock. No variables or observable fields
 * exist, so executeBindings only clears that flag.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

public class AdapterCalllogsListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Five ids occupy slots 1 to 5. For instance, R.id.tv_call_count at 5 is what fills
     * tvCallCount.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv, 1);
        sViewsWithIds.put(R.id.ly_messages_item, 2);
        sViewsWithIds.put(R.id.tv_caller_name, 3);
        sViewsWithIds.put(R.id.tv_caller_number, 4);
        sViewsWithIds.put(R.id.tv_call_count, 5);
    }

    public final android.support.v7.widget.CardView cv;

    public final android.widget.LinearLayout lyMessagesItem;

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView tvCallCount;

    public final android.widget.TextView tvCallerName;

    public final android.widget.TextView tvCallerNumber;

    public AdapterCalllogsListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 and the five mapped ids, matching the highest index used in the
        // casts.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.cv = (android.support.v7.widget.CardView) bindings[1];
        this.lyMessagesItem = (android.widget.LinearLayout) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout marker tag from the root once the binding has been matched to it.
        this.mboundView0.setTag(null);
        this.tvCallCount = (android.widget.TextView) bindings[5];
        this.tvCallerName = (android.widget.TextView) bindings[3];
        this.tvCallerNumber = (android.widget.TextView) bindings[4];
        // Stores this binding on the root view, where the library can look it up from the view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        // Always false, since the binding declares no variables; callers learn from this that the
        // id was not handled.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were passed to the superclass, so there is never a field change to
        // handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static AdapterCalllogsListBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterCalllogsListBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterCalllogsListBinding)DataBindingUtil.<AdapterCalllogsListBinding>inflate(inflater, dev.env.backupmaster.R.layout.adapter_calllogs_list, root, attachToRoot, bindingComponent);
    }
    public static AdapterCalllogsListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterCalllogsListBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflating with a null parent and attachToRoot false returns the row's root itself, which
        // bind then checks.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.adapter_calllogs_list, null, false), bindingComponent);
    }
    public static AdapterCalllogsListBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterCalllogsListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/adapter_calllogs_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterCalllogsListBinding(bindingComponent, view);
    }
}
