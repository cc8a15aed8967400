package com.zentetro.common.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Holders for ui render
 * <p/>
 * usage:
 * <p/>
 * static class LocalImageHolder implements Holder<String>
 * <p/>
 * {
 * <p/>
 * private ImageView imageView;
 * <p/>
 * public void UpdateUI(Context context, final int position, String data)
 * <p/>
 * {
 * <p/>
 * imageView.setImageResource(data);
 * <p/>
 * }
 * <p/>
 * public View createView(Context context)
 * <p/>
 * {
 * <p/>
 * //render the view here
 * <p/>
 * imageView = new ImageView;
 * <p/>
 * return imageView;
 * <p/>
 * }
 * <p/>
 * }
 *
 * @param <T>
 */
public interface Holder<T> {

    /**
     * Builds the page view. UpdateUI then fills it with the data for each position.
     */
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
