/*
 * Gives an adapter direct, typed access to the views of one call-log row in the adapter_calllog
 * layout. Every static inflate and bind overload ends in the constructor, which walks the view
 * tree once through mapBindings, using the id-to-slot table built in the static block, and casts
 * each slot into a final field. A single flag word, read and written under the instance lock,
 * tracks whether a rebind is pending: invalidateAll sets it and executeBindings clears it.
 * setVariable accepts nothing, so callers fill the row by writing to the public view fields.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

public class AdapterCalllogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slot table for mapBindings: each view id maps to its index in the returned array.
     * R.id.tv_call_time is mapped to 4, so that TextView lands in bindings[4] and becomes
     * tvCallTime. Index 0 is kept for the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv, 1);
        sViewsWithIds.put(R.id.iv_call_type, 2);
        sViewsWithIds.put(R.id.ly_call_details, 3);
        sViewsWithIds.put(R.id.tv_call_time, 4);
        sViewsWithIds.put(R.id.tv_call_number, 5);
        sViewsWithIds.put(R.id.tv_call_duration, 6);
    }

    public final android.support.v7.widget.CardView cv;

    public final android.widget.ImageView ivCallType;

    public final android.widget.LinearLayout lyCallDetails;

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView tvCallDuration;

    public final android.widget.TextView tvCallNumber;

    public final android.widget.TextView tvCallTime;

    public AdapterCalllogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 7 is the root's slot 0 plus the six ids above. A cast below that does not match the
        // view type in the layout throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cv = (android.support.v7.widget.CardView) bindings[1];
        this.ivCallType = (android.widget.ImageView) bindings[2];
        this.lyCallDetails = (android.widget.LinearLayout) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCallDuration = (android.widget.TextView) bindings[6];
        this.tvCallNumber = (android.widget.TextView) bindings[5];
        this.tvCallTime = (android.widget.TextView) bindings[4];
        setRootTag(root);
        // Runs after the field initializer has set every flag bit, replacing that word with 1 and
        // requesting a rebind.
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
            // Taking the flags and zeroing them in one locked step means hasPendingBindings turns
            // false only once this pass has claimed the work.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static AdapterCalllogBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterCalllogBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterCalllogBinding)DataBindingUtil.<AdapterCalllogBinding>inflate(inflater, dev.env.backupmaster.R.layout.adapter_calllog, root, attachToRoot, bindingComponent);
    }
    public static AdapterCalllogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterCalllogBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.adapter_calllog, null, false), bindingComponent);
    }
    public static AdapterCalllogBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterCalllogBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A null tag or a tag from another layout fails equals, so binding the wrong view throws
        // and reports the tag it found.
        if (!"layout/adapter_calllog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterCalllogBinding(bindingComponent, view);
    }
}
