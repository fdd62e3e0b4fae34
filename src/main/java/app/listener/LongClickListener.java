/*
 * Pairs a handler with a fixed source id and returns the handler's boolean straight to the view
 * system. True marks the long click as handled; false lets the view carry on as if no long-click
 * listener were set.
 */
package app.listener;

import android.view.View;

/**
 * Data binding's generated long-click listener: forwards a long click to the binding together with
 * the id of the expression that set it. The handler's result tells whether it was consumed.
 */
public final class LongClickListener implements View.OnLongClickListener {

    public final LongClickHandler mListener;
    public final int mSourceId;

    public LongClickListener(LongClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public boolean onLongClick(View callbackArg0) {
        return mListener.onLongClick(mSourceId, callbackArg0);
    }

    public interface LongClickHandler {
        boolean onLongClick(int sourceId, View callbackArg0);
    }
}
