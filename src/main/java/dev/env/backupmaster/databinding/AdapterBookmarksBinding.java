/*
 * Wraps the adapter_bookmarks view tree and gives typed access to its card, its inner layout and
 * its two text views. There are no includes, so mapBindings fills five slots from the id table
 * alone. The constructor casts each slot to a field and marks the binding dirty. Since no
 * variables exist, the pass that follows only clears the dirty bit. The static inflate and bind
 * methods are the ways in, and each of them ends in the constructor.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the adapter_bookmarks layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class AdapterBookmarksBinding extends ViewDataBinding {

    /**
     * Null because this layout includes no other layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so the four ids take slots 1 to 4; the casts below depend on this
        // order, e.g. slot 3 and slot 4 both become TextView.
        sViewsWithIds.put(R.id.cv, 1);
        sViewsWithIds.put(R.id.ly_bookmarks_item, 2);
        sViewsWithIds.put(R.id.tv_bookmark_title, 3);
        sViewsWithIds.put(R.id.tv_bookmark_url, 4);
    }

    public final android.support.v7.widget.CardView cv;

    public final android.widget.LinearLayout lyBookmarksItem;

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView tvBookmarkTitle;

    public final android.widget.TextView tvBookmarkUrl;

    public AdapterBookmarksBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus the four views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cv = (android.support.v7.widget.CardView) bindings[1];
        this.lyBookmarksItem = (android.widget.LinearLayout) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the layout tag checked by bind once mapping is done.
        this.mboundView0.setTag(null);
        this.tvBookmarkTitle = (android.widget.TextView) bindings[3];
        this.tvBookmarkUrl = (android.widget.TextView) bindings[4];
        // Ties this binding to the root view for later lookup.
        setRootTag(root);
        // Changes the all-ones starting flags to 0x1 and schedules a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // The single bit 0x1 is the only state tracked; any nonzero value means a pass is
                // due.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work only while the dirty bit is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the lock keeps an invalidateAll that races with the pass from
        // being lost; nothing else needs updating.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static AdapterBookmarksBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; attachToRoot decides whether the view is added to
        // root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterBookmarksBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterBookmarksBinding)DataBindingUtil.<AdapterBookmarksBinding>inflate(inflater, dev.env.backupmaster.R.layout.adapter_bookmarks, root, attachToRoot, bindingComponent);
    }
    public static AdapterBookmarksBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterBookmarksBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then validates through bind.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.adapter_bookmarks, null, false), bindingComponent);
    }
    public static AdapterBookmarksBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterBookmarksBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root tag must equal "layout/adapter_bookmarks_0"; otherwise, a null tag included, a
        // RuntimeException carries the tag.
        if (!"layout/adapter_bookmarks_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterBookmarksBinding(bindingComponent, view);
    }
}
