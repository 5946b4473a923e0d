/*
 * Holds the activity_splashnew layout, which exposes nothing but its root LinearLayout. A caller
 * reaches the constructor through the inflate overloads or through bind, and bind rejects any view
 * that does not carry this layout's tag. The constructor maps the tree into a single slot and
 * calls invalidateAll. From then on, the lock-protected mDirtyFlags drives the request, report and
 * clear cycle across invalidateAll, hasPendingBindings and executeBindings, without touching any
 * view contents.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the activity_splashnew layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class ActivitySplashnewBinding extends ViewDataBinding {

    /**
     * Null tables tell mapBindings there are no included layouts and no extra id views to place.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    private final android.widget.LinearLayout mboundView0;

    /**
     * The 0 given to the superclass is the number of observable fields, and none are watched here.
     */
    public ActivitySplashnewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The binding count of 1 covers slot 0 only, which is where the root LinearLayout lands.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the marker tag from the view after mapping, since its only use was to locate this
        // layout during bind and mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty with value 1 and schedules a rebind right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the synchronized block so that scheduling never happens while the lock is
        // held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true until executeBindings has zeroed the flags, for example right after
        // construction when they are 1.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is unknown here, so the method always answers false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the flags to 0 inside the lock makes a flag set afterward by invalidateAll
        // count as a new pending pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static ActivitySplashnewBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySplashnewBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil performs the inflation with the supplied parent and attach choice, and
        // returns the cast binding.
        return (ActivitySplashnewBinding)DataBindingUtil.<ActivitySplashnewBinding>inflate(inflater, dev.env.backupmaster.R.layout.activity_splashnew, root, attachToRoot, bindingComponent);
    }
    public static ActivitySplashnewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySplashnewBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The parent is null and attach is false here, so the root is built without container
        // layout params before bind checks its tag.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.activity_splashnew, null, false), bindingComponent);
    }
    public static ActivitySplashnewBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySplashnewBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for any view not inflated from activity_splashnew, including a view with no tag
        // at all.
        if (!"layout/activity_splashnew_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySplashnewBinding(bindingComponent, view);
    }
}
