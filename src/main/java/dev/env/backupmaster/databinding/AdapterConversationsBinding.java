/*
 * Caches the views of one conversation row from the adapter_conversations layout as typed fields:
 * the card, the item container and three texts for address, content and count. Static factories
 * inflate the layout or wrap an existing view, and bind refuses a view whose root tag does not
 * name this layout. The constructor resolves all views in a single mapBindings pass, then calls
 * invalidateAll so a binding is pending from the start. setVariable and onFieldChange both report
 * false, since nothing data-driven is bound.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

public class AdapterConversationsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slot numbers start at 1 because mapBindings reserves 0 for the root. tv_message_content is
     * mapped to 4, which yields bindings[4] as tvMessageContent.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv, 1);
        sViewsWithIds.put(R.id.ly_messages_item, 2);
        sViewsWithIds.put(R.id.tv_message_address, 3);
        sViewsWithIds.put(R.id.tv_message_content, 4);
        sViewsWithIds.put(R.id.tv_message_count, 5);
    }

    public final android.support.v7.widget.CardView cv;

    public final android.widget.LinearLayout lyMessagesItem;

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView tvMessageAddress;

    public final android.widget.TextView tvMessageContent;

    public final android.widget.TextView tvMessageCount;

    public AdapterConversationsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Array length 6 covers slots 0 through 5, the highest index in the table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.cv = (android.support.v7.widget.CardView) bindings[1];
        this.lyMessagesItem = (android.widget.LinearLayout) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvMessageAddress = (android.widget.TextView) bindings[3];
        this.tvMessageContent = (android.widget.TextView) bindings[4];
        this.tvMessageCount = (android.widget.TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0 is the only flag; setting it marks a full rebind as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero word counts as pending, including the all-bits value the field holds
            // before the constructor calls invalidateAll.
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
            dirtyFlags = mDirtyFlags;
            // Zeroing inside the lock pairs with invalidateAll, so a flag set by another thread is
            // either taken by this pass or left for the next.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static AdapterConversationsBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component held by DataBindingUtil when the caller supplies
        // none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterConversationsBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterConversationsBinding)DataBindingUtil.<AdapterConversationsBinding>inflate(inflater, dev.env.backupmaster.R.layout.adapter_conversations, root, attachToRoot, bindingComponent);
    }
    public static AdapterConversationsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterConversationsBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.adapter_conversations, null, false), bindingComponent);
    }
    public static AdapterConversationsBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterConversationsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is missing or names another layout is rejected here with an exception
        // that shows the tag found.
        if (!"layout/adapter_conversations_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterConversationsBinding(bindingComponent, view);
    }
}
