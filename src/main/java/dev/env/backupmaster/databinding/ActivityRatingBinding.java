/*
 * Exposes the rating layout's close view and its rate, later and cancel buttons as typed fields.
 * There are no includes, so mapBindings fills a five-slot array from the id table alone. The
 * constructor casts each slot into its field. The binding holds no values and no nested binding,
 * so rebinding only reads and clears a lock-guarded dirty flag.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the activity_rating layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class ActivityRatingBinding extends ViewDataBinding {

    /**
     * Null since the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 hold imgclose, rate, later and cancel in that order; slot 0 is the root,
        // giving five slots in all.
        sViewsWithIds.put(R.id.imgclose, 1);
        sViewsWithIds.put(R.id.btn_rate, 2);
        sViewsWithIds.put(R.id.btn_later, 3);
        sViewsWithIds.put(R.id.btn_cancel, 4);
    }

    public final android.widget.Button btnCancel;

    public final android.widget.Button btnLater;

    public final android.widget.Button btnRate;

    /**
     * Typed as TextView, so the constructor's cast fails unless the view with this id is a
     * TextView in the layout.
     */
    public final android.widget.TextView imgclose;

    private final android.widget.LinearLayout mboundView0;

    public ActivityRatingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 5 matches slots 0 to 4, which the fields below read.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnCancel = (android.widget.Button) bindings[4];
        this.btnLater = (android.widget.Button) bindings[3];
        this.btnRate = (android.widget.Button) bindings[2];
        this.imgclose = (android.widget.TextView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty and schedules its first rebind.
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
        // With no child binding, the answer rests on this flag alone.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every variable id is refused with false, as the layout declares none.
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
        // Clears the flag under the lock; nothing is written to the views afterwards.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static ActivityRatingBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates R.layout.activity_rating through DataBindingUtil, attaching it to root only when
     * attachToRoot is true.
     */
    public static ActivityRatingBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityRatingBinding)DataBindingUtil.<ActivityRatingBinding>inflate(inflater, dev.env.backupmaster.R.layout.activity_rating, root, attachToRoot, bindingComponent);
    }
    public static ActivityRatingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRatingBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.activity_rating, null, false), bindingComponent);
    }
    public static ActivityRatingBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRatingBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for any view lacking the activity_rating layout tag, a null
        // tag included.
        if (!"layout/activity_rating_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRatingBinding(bindingComponent, view);
    }
}
