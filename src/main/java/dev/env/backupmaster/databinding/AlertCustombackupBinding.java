/*
 * Wraps the alert_custombackup view tree, giving typed access to three LinearLayouts and an
 * AdView. There are no includes, so mapBindings fills five slots from the id table. The
 * constructor casts each slot and marks the binding dirty. The pass that follows only clears the
 * dirty bit, because there are no variables to write. The static inflate and bind methods all end
 * in the constructor.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the alert_custombackup layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class AlertCustombackupBinding extends ViewDataBinding {

    /**
     * Null because nothing is included.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // lay_restore, lay_share and lay_delete take slots 1 to 3, and adView2 takes slot 4; the
        // constructor casts rely on exactly this mapping.
        sViewsWithIds.put(R.id.lay_restore, 1);
        sViewsWithIds.put(R.id.lay_share, 2);
        sViewsWithIds.put(R.id.lay_delete, 3);
        sViewsWithIds.put(R.id.adView2, 4);
    }

    public final com.google.android.gms.ads.AdView adView2;

    public final android.widget.LinearLayout layDelete;

    public final android.widget.LinearLayout layRestore;

    public final android.widget.LinearLayout layShare;

    private final android.widget.LinearLayout mboundView0;

    public AlertCustombackupBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root and four views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.adView2 = (com.google.android.gms.ads.AdView) bindings[4];
        this.layDelete = (android.widget.LinearLayout) bindings[3];
        this.layRestore = (android.widget.LinearLayout) bindings[1];
        this.layShare = (android.widget.LinearLayout) bindings[2];
        // The root is also a LinearLayout, kept private in slot 0.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the layout tag after mapping.
        this.mboundView0.setTag(null);
        // Registers this binding on the root view.
        setRootTag(root);
        // Turns the all-ones starting flags into 0x1 and schedules a pass.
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
            // Pending exactly when the dirty bit is nonzero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, since none is declared.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so false is returned for every field change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // A locked read-and-clear, so an invalidation during the pass re-arms the flags instead of
        // vanishing.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static AlertCustombackupBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component, adding to root only if attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AlertCustombackupBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (AlertCustombackupBinding)DataBindingUtil.<AlertCustombackupBinding>inflate(inflater, dev.env.backupmaster.R.layout.alert_custombackup, root, attachToRoot, bindingComponent);
    }
    public static AlertCustombackupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AlertCustombackupBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and hands the result to bind.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.alert_custombackup, null, false), bindingComponent);
    }
    public static AlertCustombackupBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AlertCustombackupBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Requires the tag "layout/alert_custombackup_0" on the root; other views and untagged
        // views throw.
        if (!"layout/alert_custombackup_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlertCustombackupBinding(bindingComponent, view);
    }
}
