/*
 * Lists VideoModel devices by name, each row offering two actions. A tap on play builds a Bundle
 * with the device serial and name and switches to VideoDetailActivty through the hosting
 * BaseActivity. A tap on history hands the row position to the CallBack registered through
 * onCallBack. That callback must be set before any history tap, and the adapter's context must be
 * a BaseActivity for the play cast to succeed.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.Interface.CallBack;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.VideoDetailActivty;
import com.zentetro.cloud.model.VideoModel;
import com.zentetro.common.activity.BaseActivity;

import java.util.List;

public class VideoAdapter extends ArrayAdapter<VideoModel> {

    private Context context;
    /**
     * The same list reference is handed to the base class, and getView reads items from it
     * directly by position.
     */
    private List<VideoModel> list;
    CallBack callBack;
    /**
     * Stores the receiver for history taps. It is read only when a tap happens, so registering
     * after construction is enough as long as it precedes the first tap.
     */
    public void onCallBack(CallBack callBack1){
        callBack=callBack1;
    }
    public VideoAdapter(Context context, List<VideoModel> resource) {
        super(context, 0, resource);
        this.context = context;
        this.list = resource;
    }

    @NonNull
    @Override
    public View getView(final int position,
                        @Nullable View convertView,
                        @NonNull ViewGroup parent) {
        final ViewHolder holder;
        // The model and position are captured as finals so the click listeners created below refer
        // to this row's item.
        final VideoModel model = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, null, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.video_name);
            holder.play_video = (TextView) convertView.findViewById(R.id.play_video);
            holder.history_video = (TextView) convertView.findViewById(R.id.history_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(model.getDeviceName());
        // Both listeners are replaced on every getView call. A recycled row therefore always acts
        // on the model and position it currently shows, not on those it was built for.
        holder.play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail screen receives the device under the keys "serial" and "title"; both
                // values are read from the model when the tap happens.
                bundle.putString("serial", model.getDeviceSerial());
                bundle.putString("title", model.getDeviceName());
                ((BaseActivity) context).switchActivity(VideoDetailActivty.class, bundle);
            }
        });
        holder.history_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed on, so the receiver must look the item up in the
                // same list to find the device.
                callBack.onBack(position);

            }
        });


        return convertView;
    }

    private class ViewHolder{
        private TextView name;

        private TextView play_video;
        private TextView history_video;
    }
}
