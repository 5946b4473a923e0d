/*
 * Turns the inflated fragment_sponsored view tree into typed references. The static table maps six
 * view ids to slots 1 to 6, and the constructor has mapBindings walk the tree once and fill a
 * seven-slot array whose slot 0 is the root LinearLayout. The static inflate and bind methods are
 * the entry points, and every path ends in the constructor. The constructor caches the views,
 * marks the binding dirty and schedules a rebind. A rebind only clears the dirty flag under the
 * lock, since there are no variables or observed fields to push into the views.
 */
package dev.env.backupmaster.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import dev.env.backupmaster.R;

/**
 * Binding for the fragment_sponsored layout. It declares no variables, so it only holds the views
 * that have ids and never writes to them.
 */
public class FragmentSponsoredBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other layouts, so mapBindings creates no child bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers must stay below the array length passed to mapBindings (7) and must match
        // the indexes the constructor reads; for example R.id.img_fb goes to slot 2, which becomes
        // imgFb.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linkappsource, 1);
        sViewsWithIds.put(R.id.img_fb, 2);
        sViewsWithIds.put(R.id.img_twt, 3);
        sViewsWithIds.put(R.id.img_utube, 4);
        sViewsWithIds.put(R.id.plus_one_button, 5);
        sViewsWithIds.put(R.id.nativeAdViewScan, 6);
    }

    public final android.widget.TextView imgFb;

    public final android.widget.TextView imgTwt;

    public final android.widget.TextView imgUtube;

    public final android.widget.TextView linkappsource;

    private final android.widget.LinearLayout mboundView0;

    public final com.google.android.gms.ads.NativeExpressAdView nativeAdViewScan;

    public final com.google.android.gms.plus.PlusOneButton plusOneButton;

    public FragmentSponsoredBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the tagged root view and slots 1 to 6 come from sViewsWithIds; a view absent
        // from the tree leaves its slot null, and the cast then stores null in the field.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.imgFb = (android.widget.TextView) bindings[2];
        this.imgTwt = (android.widget.TextView) bindings[3];
        this.imgUtube = (android.widget.TextView) bindings[4];
        this.linkappsource = (android.widget.TextView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the "layout/fragment_sponsored_0" tag from the root, so a later bind on this same
        // view fails the tag check instead of creating a second binding.
        this.mboundView0.setTag(null);
        this.nativeAdViewScan = (com.google.android.gms.ads.NativeExpressAdView) bindings[6];
        this.plusOneButton = (com.google.android.gms.plus.PlusOneButton) bindings[5];
        // Records this binding on the root view, so the data-binding library can find it from the
        // view later.
        setRootTag(root);
        // Marks the binding dirty right away so a first executeBindings pass is scheduled after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, because invalidateAll may be called from a thread other
        // than the one running executeBindings.
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means invalidateAll has run since the last executeBindings; the initial
            // all-ones value also counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables to set, so every id returns false, which tells callers the
        // variable does not belong to this layout.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind from
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and resetting the flags in one locked step makes hasPendingBindings return false
        // afterwards.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Uses the default binding component and forwards the parent and attach flag unchanged to the
     * next overload.
     */
    public static FragmentSponsoredBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil.inflate inflates the layout with root as parent, adding it to root only when
     * attachToRoot is true, and builds the binding from the inflated root view.
     */
    public static FragmentSponsoredBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSponsoredBinding)DataBindingUtil.<FragmentSponsoredBinding>inflate(inflater, dev.env.backupmaster.R.layout.fragment_sponsored, root, attachToRoot, bindingComponent);
    }
    public static FragmentSponsoredBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a null parent the root element's layout attributes have nothing to resolve against
     * until the caller adds the view somewhere; the result then goes through the tag check in
     * bind.
     */
    public static FragmentSponsoredBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(dev.env.backupmaster.R.layout.fragment_sponsored, null, false), bindingComponent);
    }
    public static FragmentSponsoredBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Only a view carrying this layout's root tag passes; a view from another layout, or one
     * already bound whose tag was cleared to null, throws with the tag value in the message.
     */
    public static FragmentSponsoredBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_sponsored_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSponsoredBinding(bindingComponent, view);
    }
}
