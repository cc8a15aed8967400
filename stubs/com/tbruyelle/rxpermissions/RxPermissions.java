/*
 * Replacement for a runtime-permission library that no registry serves: asks Android for the
 * permissions through a headless fragment and emits, once, whether all were granted.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Below Android 6.0 the library answers true without asking Android, while this stub always
     * asks ContextCompat, which there reports a permission the manifest does not declare as
     * denied.
     */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (allGranted(permissions)) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                    return;
                }
                fragment().request(permissions, subscriber);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Receives Android's answers and hands each to the subscriber waiting under its request code.
     */
    public static class PermissionsFragment extends Fragment {
        private final Map<Integer, Subscriber<? super Boolean>> subscribers = new HashMap<>();
        private int nextCode = 42;

        void request(String[] permissions, Subscriber<? super Boolean> subscriber) {
            subscribers.put(nextCode, subscriber);
            requestPermissions(permissions, nextCode++);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Subscriber<? super Boolean> waiting = subscribers.remove(requestCode);
            if (waiting == null) {
                return;
            }
            boolean granted = grantResults.length == permissions.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            waiting.onNext(granted);
            waiting.onCompleted();
        }
    }
}
