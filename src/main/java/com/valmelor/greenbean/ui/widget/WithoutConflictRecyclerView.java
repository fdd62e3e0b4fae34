/*
 * RecyclerView that, during a gesture, tells its parent whether it may intercept, based on which
 * direction dominates. A listener sees each event first and adjusts only the parent's intercept
 * flag. Its intercept method always returns false, so item touches and scrolling still go through
 * the normal path. lastX and lastY hold the down point for that comparison.
 */
package com.valmelor.greenbean.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class WithoutConflictRecyclerView extends RecyclerView {

    public float lastX;
    public float lastY;

    public WithoutConflictRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithoutConflictRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTouchInterceptor();
    }

    public final void setupTouchInterceptor() {
        addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        // 让父 View 禁止拦截
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Distances are measured from the down point, not the previous move. For
                        // example, dx 40 and dy 10 keeps the parent out, while dx 10 and dy 40
                        // lets a vertical parent take over.
                        float dx = Math.abs(x - lastX);
                        float dy = Math.abs(y - lastY);
                        if (dx > dy) {
                            // 水平滑动优先，父 View 不再拦截
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            // 垂直滑动优先，允许父 View 拦截
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel is handled like up, so the parent always gets its intercepting
                        // back when the gesture ends.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false means the listener never claims the gesture.
                return false;
            }
        });
    }
}
