package com.zentetro.cloud.adapter;

import android.content.Context;

import java.util.List;

/**
 * Photos then videos of one SSP record, by url, in the same cells as PhotoAdapter.
 */
public class SSPPhotoAdapter extends PhotoAdapter {

    public SSPPhotoAdapter(Context context, List<String> objects) {
        super(context, objects);
    }
}
