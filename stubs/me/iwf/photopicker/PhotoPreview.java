/*
 * Replacement for a photo picker library's preview that no registry serves: a builder that
 * opens PhotoPagerActivity on the given photos.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreview {
    static final String EXTRA_PHOTOS = "photos";
    static final String EXTRA_CURRENT_ITEM = "current_item";
    private static final int REQUEST_CODE = 666;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Intent intent = new Intent();

        public Builder setPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
            return this;
        }

        public Builder setCurrentItem(int index) {
            intent.putExtra(EXTRA_CURRENT_ITEM, index);
            return this;
        }

        /**
         * The pager shows no delete button; the app asks for none.
         */
        public Builder setShowDeleteButton(boolean show) {
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, PhotoPagerActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
