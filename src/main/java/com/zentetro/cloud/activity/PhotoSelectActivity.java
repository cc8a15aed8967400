/*
 * Hosts a photo picker fragment and an album fragment in one container and switches between them
 * by hiding one and showing or adding the other. After a restore, both are found again by their
 * class-name tags, so no second picker is added. Album choices go back into the picker through
 * updateAlbumPhotos. The final paths are returned as the activity result before finishing. Back
 * from the album returns to the picker, and back on the picker closes the activity.
 */
package com.zentetro.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zentetro.cloud.R;
import com.zentetro.cloud.fragment.PhotoAlbumFragment;
import com.zentetro.cloud.fragment.PhotoSelectFragment;

import java.util.ArrayList;

public class PhotoSelectActivity extends DataLoadActivity implements PhotoSelectFragment.OnPhotoSelectListener,
        PhotoAlbumFragment.OnPhotoAlbumListener {

    private PhotoSelectFragment mPhotoSelectFragment;
    private PhotoAlbumFragment mPhotoAlbumFragment;

    /**
     * The fragment now shown; switchContent hides it and compares against it.
     */
    private Fragment mCurrentFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment restoredSelect = fm.findFragmentByTag(PhotoSelectFragment.class.getName());
        Fragment restoredAlbum = fm.findFragmentByTag(PhotoAlbumFragment.class.getName());
        // If it was not restored, the album fragment is created but not yet added; switchContent
        // adds it the first time it is needed.
        mPhotoAlbumFragment = restoredAlbum instanceof PhotoAlbumFragment
                ? (PhotoAlbumFragment) restoredAlbum : new PhotoAlbumFragment();
        if (restoredSelect instanceof PhotoSelectFragment) {
            mPhotoSelectFragment = (PhotoSelectFragment) restoredSelect;
            // In the restored case, the current fragment is the album only if it is added and
            // visible. Returning here skips the fresh add below.
            mCurrentFragment = mPhotoAlbumFragment.isAdded() && !mPhotoAlbumFragment.isHidden()
                    ? mPhotoAlbumFragment : mPhotoSelectFragment;
            return;
        }
        mPhotoSelectFragment = new PhotoSelectFragment();
        // The picker receives the launching intent's extras as its arguments.
        mPhotoSelectFragment.setArguments(getIntent().getExtras());

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.photo_select_content, mPhotoSelectFragment,
                PhotoSelectFragment.class.getName())
                .commit();
        mCurrentFragment = mPhotoSelectFragment;
    }

    private void setListener() {
        mPhotoSelectFragment.setOnPhotoSelectListener(this);
        mPhotoAlbumFragment.setOnPhotoAlbumListener(this);
    }

    public void switchContent(Fragment to) {
        if (mCurrentFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Going to the album uses in_from_left and out_from_right; going back to the picker
            // uses the opposite pair.
            if (to == mPhotoAlbumFragment){
                transaction.setCustomAnimations(
                        R.anim.in_from_left, R.anim.out_from_right);
            } else {
                transaction.setCustomAnimations(
                        R.anim.in_from_right, R.anim.out_from_left);
            }
            // The tag is the class name, the same one initView searches for after a restore.
            if (!to.isAdded()) {
                transaction
                        .hide(mCurrentFragment).add(
                        R.id.photo_select_content, to, to.getClass().getName()).commit();
            } else {
                transaction
                        .hide(mCurrentFragment).show(to).commit();
            }
            mCurrentFragment = to;
        }
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment != mPhotoSelectFragment) {
            switchContent(mPhotoSelectFragment);
        } else {
            finish();
        }
    }

    @Override
    public void onAlbumSelect(Bundle data) {
        mPhotoSelectFragment.updateAlbumPhotos(data);
        switchContent(mPhotoSelectFragment);
    }

    @Override
    public void onAlbumCancel() {
        switchContent(mPhotoSelectFragment);
    }

    @Override
    public void onPhotoSelectAlbum(Bundle data) {
        if (data != null) {
            // setArguments is only allowed before a fragment becomes active, so an added album
            // fragment is removed and replaced by a fresh one that gets the listener again.
            if (mPhotoAlbumFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(mPhotoAlbumFragment).commit();
                mPhotoAlbumFragment = new PhotoAlbumFragment();
                mPhotoAlbumFragment.setOnPhotoAlbumListener(this);
            }
            mPhotoAlbumFragment.setArguments(data);
        }
        switchContent(mPhotoAlbumFragment);
    }

    @Override
    public void onPhotoSelect(ArrayList<String> paths) {
        Intent intent = new Intent();
        // The code is 100 when paths are given and 101 when they are null; both come back with
        // RESULT_OK.
        intent.putExtra("select_photo_code", paths != null ? 100 : 101);
        intent.putStringArrayListExtra("select_photo_path", paths);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPhotoCancel() {
        finish();
    }

}
