/*
 * Holds the root LinearLayout and six TextViews whose ids begin with text_sort, filled from a
 * seven-slot array that mapBindings builds in one walk over the inflated tree. Every static
 * inflate or bind overload ends in the constructor. The constructor stores the views, clears the
 * root's layout tag, records the binding on the root and schedules a rebind. The only mutable
 * state is mDirtyFlags: invalidateAll sets it, hasPendingBindings reads it and executeBindings
 * clears it, each under the instance lock.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the poupwindow layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class PoupwindowBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots run 1 to 6 in the order the ids are listed here; the fields below are declared in
        // a different order, so the constructor reads them out of slot order.
        sViewsWithIds.put(R.id.text_sortdateasc, 1);
        sViewsWithIds.put(R.id.text_sortdatedsc, 2);
        sViewsWithIds.put(R.id.text_sortsizesmall, 3);
        sViewsWithIds.put(R.id.text_sortsizelarge, 4);
        sViewsWithIds.put(R.id.text_sortnameaz, 5);
        sViewsWithIds.put(R.id.text_sortnameza, 6);
    }

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView textSortdateasc;

    public final android.widget.TextView textSortdatedsc;

    public final android.widget.TextView textSortnameaz;

    public final android.widget.TextView textSortnameza;

    public final android.widget.TextView textSortsizelarge;

    public final android.widget.TextView textSortsizesmall;

    public PoupwindowBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: slot 0 for the tagged root and slots 1 to 6 for the ids in the table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // With the layout tag removed, calling bind again on this root fails the tag check.
        this.mboundView0.setTag(null);
        this.textSortdateasc = (android.widget.TextView) bindings[1];
        this.textSortdatedsc = (android.widget.TextView) bindings[2];
        // text_sortnameaz was put in slot 5 and text_sortnameza in slot 6, so these two reads must
        // keep those indexes if the table changes.
        this.textSortnameaz = (android.widget.TextView) bindings[5];
        this.textSortnameza = (android.widget.TextView) bindings[6];
        // Likewise text_sortsizelarge is slot 4 and text_sortsizesmall slot 3, the reverse of
        // their field order.
        this.textSortsizelarge = (android.widget.TextView) bindings[4];
        this.textSortsizesmall = (android.widget.TextView) bindings[3];
        setRootTag(root);
        // Leaves the binding dirty, so hasPendingBindings is true until the scheduled
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same monitor guards every read and write of mDirtyFlags in this class.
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
        // With no declared variables, any id and value is rejected by returning false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the binding observes no fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // After this reset, hasPendingBindings reports false until the next invalidateAll.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static PoupwindowBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PoupwindowBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate uses root for layout params, attaches only when attachToRoot is
        // true, then creates the binding for the poupwindow layout.
        return (PoupwindowBinding)DataBindingUtil.<PoupwindowBinding>inflate(inflater, dev.env.backupmaster.R.layout.poupwindow, root, attachToRoot, bindingComponent);
    }
    public static PoupwindowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PoupwindowBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Passing null as parent leaves the root's layout parameters unresolved until the caller
        // adds the view somewhere.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.poupwindow, null, false), bindingComponent);
    }
    public static PoupwindowBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PoupwindowBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the root tag "layout/poupwindow_0" is accepted; anything else, including null,
        // throws before a binding is created.
        if (!"layout/poupwindow_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PoupwindowBinding(bindingComponent, view);
    }
}
