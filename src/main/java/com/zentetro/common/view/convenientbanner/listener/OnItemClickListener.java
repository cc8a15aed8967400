/*
 * Listener that receives only the position of a clicked item.
 */
package com.zentetro.common.view.convenientbanner.listener;

/**
 * touch event
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
