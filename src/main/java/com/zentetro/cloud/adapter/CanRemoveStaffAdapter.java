package com.zentetro.cloud.adapter;

import android.content.Context;

import com.zentetro.cloud.model.CanRemoveStaff;
import com.zentetro.cloud.model.OwnSearch;

import java.util.List;

/**
 * Staff of the selected project who can be removed (调离), shown on the manager home page in the
 * same row as the staff search results: avatar, nickname, mobile, role and status.
 */
public class CanRemoveStaffAdapter extends SearchStaffAdapter
{
    @SuppressWarnings("unchecked")
    public CanRemoveStaffAdapter(Context context, List<CanRemoveStaff> objects)
    {
        // The adapter only reads the screen's list, and every CanRemoveStaff is an OwnSearch.
        super(context, (List<OwnSearch>) (List<? extends OwnSearch>) objects);
    }
}
