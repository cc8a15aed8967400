/*
 * Factory contract whose createHolder returns a holder of the generic type.
 */
package com.zentetro.common.view.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
