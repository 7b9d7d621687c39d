package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A class managing an inflated view
 */
public abstract class InflatedPanel {
    private Context context;
    private View view;
    private View.OnAttachStateChangeListener attachListener;
    
    /**
     * @param context context
     */
    public InflatedPanel(final Context context) {
        // One forwarder is made per panel and is registered on each view that inflateLayout
        // creates.
        attachListener = new AttachForwarder(this);
        this.context = context;
    }
    
    /**
     * View inflating method
     * @return inflated View
     */
    public abstract View createView();
    
    /**
     * Called when View is attached to Window
     * @param view attached View
     */
    protected void onAttached(final View view) {
        //Default do nothing
    }
    
    /**
     * Called when View is detached from Window
     * @param view detached View
     */
    protected void onDetached(final View view) {
        //Default do nothing
    }
    
    /**
     * Inflate resource layout
     * @param resourceId resource id
     * @return inflated view
     */
    protected final View inflateLayout(final int resourceId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is inflated, and the previous view is returned, which is
        // null on first use.
        if (inflater != null) {
            // Inflating with a null root means the layout params of the root tag are not applied.
            view = inflater.inflate(resourceId, null);
            // Attach and detach of this view reach onAttached and onDetached through the
            // forwarder.
            view.addOnAttachStateChangeListener(attachListener);
        }
        return view;
    }
    
    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onReady() {}
    
    public final Context getContext() {
        return context;
    }
    
    public final View getView() {
        return view;
    }
    
}
