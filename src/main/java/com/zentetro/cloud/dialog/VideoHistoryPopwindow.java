/*
 * Builds a full-screen popup listing the last seven days in a grid; picking a day opens the
 * playback history screen for the given serial, with that date as its title. The constructor
 * inflates the layout, fills the grid through initHistory, sets up the window and installs a touch
 * handler that dismisses on release below the top of the main panel. show anchors the popup at the
 * bottom centre of the screen.
 */
package com.zentetro.cloud.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.VideoHistoryActivity;
import com.zentetro.cloud.adapter.HistoryAdapter;
import com.zentetro.cloud.model.VideoHistoryModel;
import com.zentetro.cloud.util.TimerHelper;
import com.zentetro.common.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:回放历史的菜单
 * <p/>
 */
public class VideoHistoryPopwindow extends PopupWindow {
    View contentView;
    private List<VideoHistoryModel> list;
    private Context context;
    private HistoryAdapter historyAdapter;
    GridView history_video_gridView;
    private String serial;

    /**
     * context must be a BaseActivity, because the grid click casts it to switch screens.
     */
    public VideoHistoryPopwindow(final Context context, String serial) {
        this.context = context;
        this.serial = serial;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.popwindow_video_history, null, false);
        setContentView(contentView);
        history_video_gridView = (GridView) contentView.findViewById(R.id.history_video_gridView);
        initHistory();
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x77000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        this.setFocusable(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel top is read on every touch; with the top at 300, a release at y 500
                // dismisses and one at 200 does not.
                int height = contentView.findViewById(R.id.linMain).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including the ones that
                // do not dismiss.
                return true;
            }
        });
    }

    public void show(View v) {
        // Dismissing first lets a repeated call show the popup again, since showAtLocation does
        // nothing while it is already showing.
        dismiss();
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 功能描述：设置History
     */
    private void initHistory() {
        list = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            VideoHistoryModel model = new VideoHistoryModel();
            // Entry i is i days before now: one day is 86,400,000 ms, so i = 6 subtracts
            // 518,400,000, which is still within int range.
            model.setData(currentTime - i * 24 * 3600 * 1000);
            list.add(model);
        }
        historyAdapter = new HistoryAdapter(context, list);
        history_video_gridView.setAdapter(historyAdapter);

        history_video_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("serial", serial);
                // The title is the picked day formatted as yyyy-MM-dd, read from the same list the
                // adapter shows, so the position maps straight to it.
                bundle.putString("title", TimerHelper.getFromatDate("yyyy-MM-dd", list.get(position).getData()));
                ((BaseActivity) context).switchActivity(VideoHistoryActivity.class, bundle);
                dismiss();
            }
        });

    }
}
