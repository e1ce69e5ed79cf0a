package com.lanmenex.siweike.camera.view;

/**
 * Several row layouts in one BaseUniversalAdapter: the view type of a row and the layout of a view type.
 */
public interface MultiItemTypeSupport<T> {
    int getViewTypeCount();

    int getItemViewType(int position, T item);

    int getLayoutId(int itemType);
}
