/*
 * A subclass that adds nothing to SelectTypePopup's full-width, dismiss-on-outside-touch setup.
 */
package com.zentetro.cloud.view;

import android.content.Context;

/**
 * 首页标题栏下方弹出的项目选择框，内容为 ProjectSelectView。行为与 SelectTypePopup 相同。
 */
public class ProjectSelectPopup extends SelectTypePopup {

    public ProjectSelectPopup(Context context) {
        super(context);
    }
}
