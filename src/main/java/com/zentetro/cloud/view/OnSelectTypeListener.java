/*
 * Callback through which SelectTypeView reports the SelectType at the tapped list position.
 */
package com.zentetro.cloud.view;

import com.zentetro.cloud.model.SelectType;

public interface OnSelectTypeListener {

    void onSelectType(SelectType type);
}
