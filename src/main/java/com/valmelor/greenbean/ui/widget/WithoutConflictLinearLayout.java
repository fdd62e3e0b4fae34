/*
 * Layout that takes every touch sequence for itself: returning true keeps the gesture here. On
 * press it blocks ancestors from intercepting, and on release it lets them intercept again.
 * performClick is fired at press time, not on release.
 */
package com.valmelor.greenbean.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.LinearLayoutCompat;

public class WithoutConflictLinearLayout extends LinearLayoutCompat {

    public WithoutConflictLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithoutConflictLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning true for every action means the base class's click handling never runs.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
