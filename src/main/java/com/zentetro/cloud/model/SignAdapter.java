package com.zentetro.cloud.model;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sign-in list (签到) of a training or meeting: one text row per sign-in, e.g. "张三 2018-05-02
 * 09:01". A null array gives an empty list.
 */
public class SignAdapter extends ArrayAdapter<String> {

    public SignAdapter(Context context, String[] signin) {
        super(context, android.R.layout.simple_list_item_1,
                signin == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(signin)));
    }
}
