/*
 * Wraps the fragment_home view tree and gives typed access to its grid, two panels of text and
 * progress views, an AdView and the rl_tutorial layout. There are no includes, so mapBindings
 * fills twelve slots from the id table. The constructor casts each slot into its field, then marks
 * the binding dirty and schedules a pass. With no variables or observed fields, that pass only
 * clears the dirty bit. The static inflate and bind methods all end in the constructor.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the fragment_home layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class FragmentHomeBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings gets null.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots run 1 to 11 in this order; slot 0 is the FrameLayout root.
        sViewsWithIds.put(R.id.gv_category, 1);
        // rl_internal groups slots 3 to 5 (two text views and a progress bar), and rl_external
        // repeats the pattern in slots 7 to 9.
        sViewsWithIds.put(R.id.rl_internal, 2);
        sViewsWithIds.put(R.id.tv_free_internal, 3);
        sViewsWithIds.put(R.id.tv_used_internal, 4);
        sViewsWithIds.put(R.id.pb_storage_internal, 5);
        sViewsWithIds.put(R.id.rl_external, 6);
        sViewsWithIds.put(R.id.tv_free_external, 7);
        sViewsWithIds.put(R.id.tv_used_external, 8);
        sViewsWithIds.put(R.id.pb_storage_external, 9);
        // adView1 and rl_tutorial take the last two slots, 10 and 11.
        sViewsWithIds.put(R.id.adView1, 10);
        sViewsWithIds.put(R.id.rl_tutorial, 11);
    }

    public final com.google.android.gms.ads.AdView adView1;

    public final android.widget.GridView gvCategory;

    private final android.widget.FrameLayout mboundView0;

    public final android.widget.ProgressBar pbStorageExternal;

    public final android.widget.ProgressBar pbStorageInternal;

    public final android.widget.LinearLayout rlExternal;

    public final android.widget.LinearLayout rlInternal;

    public final android.widget.RelativeLayout rlTutorial;

    public final android.widget.TextView tvFreeExternal;

    public final android.widget.TextView tvFreeInternal;

    public final android.widget.TextView tvUsedExternal;

    public final android.widget.TextView tvUsedInternal;

    public FragmentHomeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: the root plus eleven views with ids; a new id needs a new slot here and in
        // the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        // Each cast must match the view type at its slot, e.g. slot 10 is an AdView and slot 11 a
        // RelativeLayout.
        this.adView1 = (com.google.android.gms.ads.AdView) bindings[10];
        this.gvCategory = (android.widget.GridView) bindings[1];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Removes the layout tag once the tree is mapped.
        this.mboundView0.setTag(null);
        this.pbStorageExternal = (android.widget.ProgressBar) bindings[9];
        this.pbStorageInternal = (android.widget.ProgressBar) bindings[5];
        // Both rl_ fields for the two panels are LinearLayouts; only rl_tutorial is a
        // RelativeLayout.
        this.rlExternal = (android.widget.LinearLayout) bindings[6];
        this.rlInternal = (android.widget.LinearLayout) bindings[2];
        this.rlTutorial = (android.widget.RelativeLayout) bindings[11];
        this.tvFreeExternal = (android.widget.TextView) bindings[7];
        this.tvFreeInternal = (android.widget.TextView) bindings[3];
        this.tvUsedExternal = (android.widget.TextView) bindings[8];
        this.tvUsedInternal = (android.widget.TextView) bindings[4];
        // Stores this binding on the root FrameLayout for later lookup.
        setRootTag(root);
        // The flags start all ones and become 0x1 here before the first pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Only bit 0x1 is used; setting it marks a full pass as due.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work only while that bit is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is refused.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags under the lock, so an invalidateAll racing with the pass is
        // kept for the next one; no view is written.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static FragmentHomeBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; the view is added to root only when attachToRoot
        // is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates fragment_home and returns the binding it builds for that
        // layout.
        return (FragmentHomeBinding)DataBindingUtil.<FragmentHomeBinding>inflate(inflater, dev.env.backupmaster.R.layout.fragment_home, root, attachToRoot, bindingComponent);
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's XML layout parameters are not resolved against
        // one, then validates through bind.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.fragment_home, null, false), bindingComponent);
    }
    public static FragmentHomeBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry "layout/fragment_home_0"; a view from another layout or with a null
        // tag throws a RuntimeException naming the tag.
        if (!"layout/fragment_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeBinding(bindingComponent, view);
    }
}
