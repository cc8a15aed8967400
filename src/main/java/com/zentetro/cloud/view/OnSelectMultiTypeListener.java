/*
 * Callback that receives the checked state of a multi-choice selection as a boolean array.
 */
package com.zentetro.cloud.view;

public interface OnSelectMultiTypeListener {

    void onSelectMultiType(boolean[] ifTypeList);
}
