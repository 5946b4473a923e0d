/*
 * Holds typed references to a message row from the adapter_messages layout: a card, its container,
 * and four texts for address, date, content and count. Creating the binding through any static
 * inflate or bind overload runs one mapBindings pass that fills an array by the id-to-slot table
 * and casts each slot into a final field. A flag word guarded by the instance lock marks a pending
 * rebind; the constructor sets it and executeBindings clears it. No variables or observed fields
 * are wired up, so the adapter writes to the view fields itself.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

public class AdapterMessagesBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * The date view sits at slot 4 between address and content, so content and count shift to 5
     * and 6.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv, 1);
        sViewsWithIds.put(R.id.ly_messages_item, 2);
        sViewsWithIds.put(R.id.tv_message_address, 3);
        sViewsWithIds.put(R.id.tv_message_date, 4);
        sViewsWithIds.put(R.id.tv_message_content, 5);
        sViewsWithIds.put(R.id.tv_message_count, 6);
    }

    public final android.support.v7.widget.CardView cv;

    public final android.widget.LinearLayout lyMessagesItem;

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView tvMessageAddress;

    public final android.widget.TextView tvMessageContent;

    public final android.widget.TextView tvMessageCount;

    public final android.widget.TextView tvMessageDate;

    public AdapterMessagesBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 and the six mapped ids. The fields below are assigned in name
        // order, not slot order, so each index must be read from the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cv = (android.support.v7.widget.CardView) bindings[1];
        this.lyMessagesItem = (android.widget.LinearLayout) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout marker tag now that bind has matched it.
        this.mboundView0.setTag(null);
        this.tvMessageAddress = (android.widget.TextView) bindings[3];
        this.tvMessageContent = (android.widget.TextView) bindings[5];
        this.tvMessageCount = (android.widget.TextView) bindings[6];
        this.tvMessageDate = (android.widget.TextView) bindings[4];
        setRootTag(root);
        // Sets bit 0 over the field initializer's all-ones value and asks for a rebind, so the
        // binding starts out pending.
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
        // No observable fields were registered with the superclass, so a change is never reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing together under the lock keeps an invalidateAll from another
            // thread from slipping between the two steps.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static AdapterMessagesBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterMessagesBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterMessagesBinding)DataBindingUtil.<AdapterMessagesBinding>inflate(inflater, dev.env.backupmaster.R.layout.adapter_messages, root, attachToRoot, bindingComponent);
    }
    public static AdapterMessagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterMessagesBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.adapter_messages, null, false), bindingComponent);
    }
    public static AdapterMessagesBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterMessagesBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The check runs before construction, so a view from another layout is rejected, with its
        // tag in the message, before any cast is tried.
        if (!"layout/adapter_messages_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterMessagesBinding(bindingComponent, view);
    }
}
