/*
 * Callback for a tap on a list item, giving the tapped view, its item and its position.
 */
package com.lanmenex.siweike.listener;

import android.view.View;

public interface OnSmartClickListener<T> {
    void onItemClick(View v, T item, int position);
}
