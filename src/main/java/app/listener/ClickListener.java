/*
 * Holds the handler and the id given at construction, and passes both on each click. The id never
 * changes, and the handler must be non-null, or every click throws NullPointerException.
 */
package app.listener;

import android.view.View;

/**
 * Data binding's generated click listener: forwards a click to the binding together with the id
 * of the expression that set it, so one handler serves every bound view.
 */
public final class ClickListener implements View.OnClickListener {

    public final ClickHandler mListener;
    public final int mSourceId;

    public ClickListener(ClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg0) {
        mListener.onClick(mSourceId, callbackArg0);
    }

    public interface ClickHandler {
        void onClick(int sourceId, View callbackArg0);
    }
}
