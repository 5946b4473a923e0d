/*
 * Binds the selectable conversation row of the adapter_conversations_list layout: the same card,
 * container and three message texts as the plain conversation row, plus a CheckBox. The
 * constructor fills seven slots in one mapBindings pass, clears the root's layout tag, records the
 * binding on the root and schedules a first rebind through invalidateAll. Pending state is one
 * long read and written under the instance lock; hasPendingBindings tests it and executeBindings
 * resets it. The public fields are the way to reach the views, since no binding variables are
 * accepted.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

public class AdapterConversationsListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv, 1);
        sViewsWithIds.put(R.id.ly_messages_item, 2);
        sViewsWithIds.put(R.id.tv_message_address, 3);
        sViewsWithIds.put(R.id.tv_message_content, 4);
        sViewsWithIds.put(R.id.tv_message_count, 5);
        // The CheckBox takes the last slot, 6, which is why the array below needs seven entries.
        sViewsWithIds.put(R.id.cb_msg_clicked, 6);
    }

    public final android.widget.CheckBox cbMsgClicked;

    public final android.support.v7.widget.CardView cv;

    public final android.widget.LinearLayout lyMessagesItem;

    private final android.widget.LinearLayout mboundView0;

    public final android.widget.TextView tvMessageAddress;

    public final android.widget.TextView tvMessageContent;

    public final android.widget.TextView tvMessageCount;

    public AdapterConversationsListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 holds the root LinearLayout and slots 1 to 6 follow the table, so bindings[6] is
        // cast to CheckBox for cbMsgClicked.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cbMsgClicked = (android.widget.CheckBox) bindings[6];
        this.cv = (android.support.v7.widget.CardView) bindings[1];
        this.lyMessagesItem = (android.widget.LinearLayout) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the layout marker tag from the root after the binding has matched it.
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
                // Replaces the whole word with bit 0, the single flag this binding uses.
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
        // This binding has no variables, so the result is false for every id.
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
            // Claims and clears the flags in one locked step, after which hasPendingBindings
            // returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static AdapterConversationsListBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterConversationsListBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterConversationsListBinding)DataBindingUtil.<AdapterConversationsListBinding>inflate(inflater, dev.env.backupmaster.R.layout.adapter_conversations_list, root, attachToRoot, bindingComponent);
    }
    public static AdapterConversationsListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterConversationsListBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent, the inflater returns the row root itself, which bind then verifies by
        // tag.
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.adapter_conversations_list, null, false), bindingComponent);
    }
    public static AdapterConversationsListBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterConversationsListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A missing or foreign tag throws a RuntimeException whose message includes the tag that
        // was found.
        if (!"layout/adapter_conversations_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterConversationsListBinding(bindingComponent, view);
    }
}
