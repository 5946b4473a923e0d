/*
 * Wraps the adapter_dictionaries view tree, giving typed access to its root and one text view.
 * mapBindings fills two slots from the id table, and the constructor casts them to fields. It then
 * marks the binding dirty and schedules a pass. That pass only clears the dirty bit, because there
 * are no variables or observed fields. Every static inflate and bind method ends in the
 * constructor.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the adapter_dictionaries layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class AdapterDictionariesBinding extends ViewDataBinding {

    /**
     * No included layouts, so null is passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The text view takes slot 1 because slot 0 is reserved for the root.
        sViewsWithIds.put(R.id.tv_dictionary_word, 1);
    }

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView tvDictionaryWord;

    public AdapterDictionariesBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: root and tv_dictionary_word.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag after mapping; bind needed it only to recognise the root.
        this.mboundView0.setTag(null);
        this.tvDictionaryWord = (android.widget.TextView) bindings[1];
        // Stores this binding on the root so it can be found from the view.
        setRootTag(root);
        // Overrides the all-ones starting flags with 0x1 and requests the first pass.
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
        // True only while the dirty bit is nonzero.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are defined, so the result is always false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flags to zero under the lock; a later invalidateAll sets them again and
        // schedules another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static AdapterDictionariesBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Default component, inflating into root and attaching only if asked.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterDictionariesBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterDictionariesBinding)DataBindingUtil.<AdapterDictionariesBinding>inflate(inflater, dev.env.backupmaster.R.layout.adapter_dictionaries, root, attachToRoot, bindingComponent);
    }
    public static AdapterDictionariesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterDictionariesBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Parentless inflation followed by bind, so the tag check guards this path too.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.adapter_dictionaries, null, false), bindingComponent);
    }
    public static AdapterDictionariesBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterDictionariesBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the root carries "layout/adapter_dictionaries_0"; a null tag fails as
        // well.
        if (!"layout/adapter_dictionaries_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterDictionariesBinding(bindingComponent, view);
    }
}
