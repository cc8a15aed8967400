/*
 * Replacement for the data binding runtime, which no registry serves (only its annotations are):
 * the base of a layout's binding class, holding the inflated root view.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
