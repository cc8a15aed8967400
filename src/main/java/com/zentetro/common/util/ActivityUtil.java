/*
 * Decides whether an app counts as being in the background. It scans the running processes
 * reported by ActivityManager for one whose name starts with the given package name. It then
 * combines that process's importance with the keyguard state.
 */
package com.zentetro.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;

import java.util.List;

public class ActivityUtil {

	/**
	 * APP是否处在后台
	 * 
	 * @param context
	 * @param packageName
	 */
	public static boolean isBackgroundRunning(Context context, String packageName) {
		boolean isRuninBack = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(android.content.Context.KEYGUARD_SERVICE);
		if (activityManager != null) {
			List<RunningAppProcessInfo> list = activityManager
					.getRunningAppProcesses();
			// Only the first matching process in list order decides. If none matches, or no
			// ActivityManager is available, the result stays false.
			for (RunningAppProcessInfo process : list) {
				// This is a prefix match, so a process named packageName plus a suffix such as
				// ":push" also matches.
				if (process.processName.startsWith(packageName)) {
					boolean isBackground = process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& process.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
					// A locked screen counts as background even when the process itself is
					// foreground or visible.
					boolean isLockedState = keyguardManager
							.inKeyguardRestrictedInputMode();
					if (isBackground || isLockedState)
						isRuninBack = true;
					else
						isRuninBack = false;
					break;
				}
			}
		}
		return isRuninBack;
	}
}
