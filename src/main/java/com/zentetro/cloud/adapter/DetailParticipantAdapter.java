package com.zentetro.cloud.adapter;

import android.content.Context;

import com.zentetro.cloud.model.SelectType;

import java.util.List;

/**
 * The participants of a training as the detail screen shows them: the same name tags as when the
 * training is added.
 */
public class DetailParticipantAdapter extends ParticipantAdapter {

    public DetailParticipantAdapter(Context context, List<SelectType> objects) {
        super(context, objects);
    }
}
