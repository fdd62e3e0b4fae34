/*
 * Callback pair with empty default bodies, so implementers override only the variant they use.
 */
package com.valmelor.greenbean.ui.dialog;

public interface OnClickListener {
    default void onClick() {
    }

    default void onClick(String text) {

    }
}
