package com.zentetro.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.activity.ManagerIndexActivity;
import com.zentetro.cloud.activity.StartActivity;
import com.zentetro.cloud.model.TodoRefreshEvent;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * 推送通知被点开：记下推送的项目(extras 的 project_id)，打开首页的待办页。
 * 已登录的项目经理回到已有的首页(onNewIntent)，其余从启动页进入。
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        JSONObject extras = JSON.parseObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        // When the extras parse to null, the id falls back to 0; fastjson's getLongValue also
        // gives 0 when project_id is absent.
        F.mPushProjectId = extras == null ? 0 : extras.getLongValue("project_id");
        F.mFromPush = true;

        int type = F.mUser.getType();
        // Only a logged-in user whose type is 1, 2 or 5 goes to ManagerIndexActivity.
        boolean manager = F.isLogin() && (type == 1 || type == 2 || type == 5);
        Intent start = new Intent(context, manager ? ManagerIndexActivity.class : StartActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity. CLEAR_TOP with
        // SINGLE_TOP reuses a running instance of the target instead of stacking a new one.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(start);
        // 待办页已打开时按推送的项目刷新
        EventBus.getDefault().post(new TodoRefreshEvent());
    }
}
