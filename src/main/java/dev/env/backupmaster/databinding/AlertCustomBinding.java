/*
 * Wraps the alert_custom view tree and gives typed access to a message text view and two buttons.
 * mapBindings fills four slots from the id table, and the constructor casts them and marks the
 * binding dirty. The pass that follows only clears the dirty bit, because there are no variables
 * or observed fields. Every static inflate and bind method ends in the constructor.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the alert_custom layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class AlertCustomBinding extends ViewDataBinding {

    /**
     * No includes in this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // tv_message takes slot 1, btn_ok slot 2 and btn_cancel slot 3, matching the casts to
        // TextView and Button below.
        sViewsWithIds.put(R.id.tv_message, 1);
        sViewsWithIds.put(R.id.btn_ok, 2);
        sViewsWithIds.put(R.id.btn_cancel, 3);
    }

    public final android.widget.Button btnCancel;

    public final android.widget.Button btnOk;

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView tvMessage;

    public AlertCustomBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: root, message and two buttons.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnCancel = (android.widget.Button) bindings[3];
        this.btnOk = (android.widget.Button) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag now that the root has been recognised and mapped.
        this.mboundView0.setTag(null);
        this.tvMessage = (android.widget.TextView) bindings[1];
        // Attaches this binding to the root for later lookup.
        setRootTag(root);
        // Resets the all-ones starting flags to 0x1 and schedules the first pass.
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
            // True while the dirty bit is set, false once a pass has cleared it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist here, so every id is refused.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no rebind is ever requested from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flags atomically with the read so a racing invalidateAll schedules a fresh
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static AlertCustomBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Default component; attaching to root happens only on request.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AlertCustomBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (AlertCustomBinding)DataBindingUtil.<AlertCustomBinding>inflate(inflater, dev.env.backupmaster.R.layout.alert_custom, root, attachToRoot, bindingComponent);
    }
    public static AlertCustomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AlertCustomBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Parentless inflation, then validation through bind.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.alert_custom, null, false), bindingComponent);
    }
    public static AlertCustomBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AlertCustomBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/alert_custom_0" is accepted; anything else, a null tag
        // included, throws.
        if (!"layout/alert_custom_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlertCustomBinding(bindingComponent, view);
    }
}
