/*
 * Shows one status panel over content (loading, network disconnected or load failed) or hides
 * itself entirely, depending on the status passed to updateStatus. Both constructors inflate the
 * children and wire clicks before any status call, so the panel fields are never null afterwards.
 * Tapping the load-failed panel forwards to an optional reload listener.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.LayoutStatus;

public class StatusLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View llLoading;
    private View llNetworkDisconnect;
    private View llLoadFail;
    private OnReloadListener listener;

    //是否正在加载内容
    private boolean isLoadContent = true;

    public StatusLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.status_layout, this);
        initView();
        setListener();
    }

    private void initView() {
        // The layout stays hidden until the first updateStatus call.
        setVisibility(GONE);
        llLoading = findViewById(R.id.status_layout_ll_loading);
        llNetworkDisconnect = findViewById(R.id.status_layout_ll_network_disconnect);
        llLoadFail = findViewById(R.id.status_layout_ll_load_fail);
    }

    private void setListener() {
        // Only the load-failed panel gets a click listener, so taps on the other panels do
        // nothing.
        int[] resIds = new int[]{
                R.id.status_layout_ll_load_fail,
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_layout_ll_load_fail:
                // The listener is optional, so a tap with no listener set is ignored.
                if (null != listener) {
                    listener.onReload();
                }
                break;
        }
    }

    public void updateStatus(LayoutStatus status) {
        // Becomes visible first, so each status except SUCCESS leaves the overlay shown.
        setVisibility(View.VISIBLE);
        //隐藏所有子布局
        llLoading.setVisibility(GONE);
        llNetworkDisconnect.setVisibility(GONE);
        llLoadFail.setVisibility(View.GONE);

        // For example, LOAD_FAILED leaves only llLoadFail visible, while SUCCESS hides the whole
        // layout; a null status throws NullPointerException.
        switch (status) {
            case LOADING:
                llLoading.setVisibility(View.VISIBLE);
                break;
            case LOAD_FAILED:
                llLoadFail.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                setVisibility(GONE);
                break;
            case NETWORK_DISCONNECT:
                llNetworkDisconnect.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is only stored and returned here; nothing in this class reads it.
     */
    public boolean isLoadContent() {
        return isLoadContent;
    }

    public void setLoadContent(boolean loadContent) {
        isLoadContent = loadContent;
    }

    public interface OnReloadListener {
        void onReload();
    }
}
