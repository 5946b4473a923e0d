/*
 * Collects the purchase_dialog views, a status TextView and two Buttons, beneath a root
 * LinearLayout. The static inflate and bind overloads converge on the constructor, which has
 * mapBindings fill a four-slot array. It then stores the typed views, clears the root's layout
 * tag, records the binding on the root and schedules a first rebind. No variables or observed
 * fields exist, so each rebind only clears mDirtyFlags under the instance lock.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the purchase_dialog layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class PurchaseDialogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // tv_purchase_status is slot 1, btn_purchase slot 2 and btn_cancel slot 3; the constructor
        // must read the same indexes.
        sViewsWithIds.put(R.id.tv_purchase_status, 1);
        sViewsWithIds.put(R.id.btn_purchase, 2);
        sViewsWithIds.put(R.id.btn_cancel, 3);
    }

    public final android.widget.Button btnCancel;

    public final android.widget.Button btnPurchase;

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView tvPurchaseStatus;

    public PurchaseDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root in 0 plus three ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // btnCancel is declared first but comes from slot 3, the last id in the table.
        this.btnCancel = (android.widget.Button) bindings[3];
        this.btnPurchase = (android.widget.Button) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The cleared tag is what makes a second bind on this root throw.
        this.mboundView0.setTag(null);
        this.tvPurchaseStatus = (android.widget.TextView) bindings[1];
        setRootTag(root);
        // Starts the binding in the dirty state so a rebind is scheduled on creation.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // A single bit, 0x1, is enough because there are no separate variables to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: the layout declares no variables to accept.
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
        synchronized (this) {
            // Taking and zeroing the flags under one lock keeps a concurrent invalidateAll from
            // being lost; its new flag survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static PurchaseDialogBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PurchaseDialogBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates purchase_dialog under root, attaching it only when attachToRoot
        // is true, and returns the binding it creates.
        return (PurchaseDialogBinding)DataBindingUtil.<PurchaseDialogBinding>inflate(inflater, dev.env.backupmaster.R.layout.purchase_dialog, root, attachToRoot, bindingComponent);
    }
    public static PurchaseDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PurchaseDialogBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflated without a parent, then checked by bind before the binding is made.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.purchase_dialog, null, false), bindingComponent);
    }
    public static PurchaseDialogBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PurchaseDialogBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any root tag other than "layout/purchase_dialog_0", including null, aborts with a
        // RuntimeException carrying the tag found.
        if (!"layout/purchase_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PurchaseDialogBinding(bindingComponent, view);
    }
}
