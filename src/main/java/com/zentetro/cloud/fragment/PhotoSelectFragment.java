/*
 * Lets the user pick images up to a limit, showing either the newest images from the device media
 * store or every image in a folder chosen elsewhere. The grid is backed by mPhotoList, which
 * updateView clears and refills in place so the adapter keeps the same list object. Each switch of
 * source also clears the selection. The host drives folder changes through updateAlbumPhotos and
 * receives album, cancel and finish events through OnPhotoSelectListener; without a listener,
 * those buttons report nothing.
 */
package com.zentetro.cloud.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.PhotoSelectAdapter;
import com.zentetro.cloud.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectFragment extends DataLoadFragment implements View.OnClickListener, PhotoSelectAdapter.ImageSelectListener {

    private GridView mPhotoGridView;
    private List<String> mPhotoList;
    /**
     * Folder shown while mIsLatest is false; updateAlbumPhotos compares against it to skip
     * reloading the same folder.
     */
    private String mCurrentFolder = null;
    private PhotoSelectAdapter mAdapter;
    private OnPhotoSelectListener mListener;
    /**
     * True while the grid shows the newest-images view; it starts true because initView loads that
     * view.
     */
    private boolean mIsLatest = true;
    private TextView mTvTitle;
    private Button mBtnFinishSelect;
    /**
     * Only the first album press sends the newest-images summary, as handled in onClick.
     */
    private boolean mIsFirstIn = true;
    /**
     * This value applies when no arguments are given; with arguments but no max_number_selectable
     * key, the limit becomes 9.
     */
    private int mMaxNumberSelectable = 6;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_photo_select;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMaxNumberSelectable = bundle.getInt("max_number_selectable", 9);
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.photo_select_tv_title);

        // Fills the grid with up to 100 of the newest images before any folder is chosen.
        mPhotoList = getLatestImagePaths(100);
        mPhotoGridView = (GridView) findViewById(R.id.photo_select_grid);
        mAdapter = new PhotoSelectAdapter(mContext, mPhotoList);
        mAdapter.setMaxNumber(mMaxNumberSelectable);
        mPhotoGridView.setAdapter(mAdapter);

        mBtnFinishSelect = (Button) findViewById(R.id.photo_select_btn_ok);
        // The label is formatted with the selected count and the limit, starting from zero
        // selected.
        mBtnFinishSelect.setText(String.format(getString(R.string.finish_select_btn_txt), 0, mMaxNumberSelectable));
    }

    private void setListener() {
        int[] resIds = new int[] {R.id.photo_select_btn_album, R.id.photo_select_btn_cancel,
                R.id.photo_select_btn_ok};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mAdapter.setImageSelectListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_select_btn_album:
                Bundle bundle = null;
                // The first press passes a bundle with the count and first path of the
                // newest-images list, left empty when no images were found; later presses pass
                // null.
                if (mIsFirstIn) {
                    bundle = new Bundle();
                    if (mPhotoList != null && mPhotoList.size() > 0) {
                        bundle.putInt("latest_count", mPhotoList.size());
                        bundle.putString("latest_first_img", mPhotoList.get(0));
                    }

                    mIsFirstIn = false;
                }
                if (mListener != null) {
                    mListener.onPhotoSelectAlbum(bundle);
                }
                break;
            case R.id.photo_select_btn_cancel:
                if (mListener != null) {
                    mListener.onPhotoCancel();
                }
                break;
            case R.id.photo_select_btn_ok:
                // The paths come from the adapter's selection, which is cleared on every source
                // switch.
                ArrayList<String> paths = mAdapter.getSelectedImages();
                if (mListener != null) {
                    mListener.onPhotoSelect(paths);
                }
                break;
        }
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        mListener = listener;
    }

    public void updateAlbumPhotos(Bundle bundle) {
        // Code 100 means a folder was chosen and code 200 means the newest-images view; any other
        // code, including the default -1, is ignored.
        int code = bundle.getInt("select_photo_code", -1);
        if (code == 100) {
            String folderPath = bundle.getString("select_folder_path");
            // Reloads when leaving the newest-images view or when a different non-null folder
            // arrives; re-sending the current folder does nothing.
            if (mIsLatest || (folderPath != null && !folderPath.equals(mCurrentFolder))) {
                mCurrentFolder = folderPath;
                updateView(100, mCurrentFolder);
                mIsLatest = false;
            }
        } else if (code == 200) {
            // Reloads only if the grid is not already showing the newest images.
            if (!mIsLatest) {
                updateView(200, null);
                mIsLatest = true;
            }
        }
    }

    private void updateView(int code, String folderPath) {
        // Clears the list and selection and refreshes before reloading, so no stale paths stay
        // visible; the same list object stays bound to the adapter.
        mPhotoList.clear();
        mAdapter.clearSelectionList();
        mAdapter.notifyDataSetChanged();

        if (code == 100) {
            // The title is the last path segment, e.g. "/storage/DCIM/Camera" gives "Camera";
            // folderPath must be non-null here.
            int lastSeparator = folderPath.lastIndexOf(File.separator);
            String folderName = folderPath.substring(lastSeparator + 1);
            mTvTitle.setText(folderName);
            mPhotoList.addAll(getAllImagePathsByFolder(folderPath));
        } else if (code == 200) {
            mTvTitle.setText(R.string.latest_image);
            mPhotoList.addAll(getLatestImagePaths(100));
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls back to the top only when the new source has images.
        if (mPhotoList.size() > 0) {
            mPhotoGridView.smoothScrollToPosition(0);
        }
    }

    /**
     * 根据文件夹的路径获得该文件夹下所有的图片的路径
     */
    private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
        File folder = new File(folderPath);
        // File.list returns null when the path is not a readable directory, and the method then
        // returns an empty list.
        String[] allFileNames = folder.list();
        ArrayList<String> imageFilePaths = new ArrayList<>();
        if (allFileNames != null && allFileNames.length > 0) {
            // Walks the names from last to first, so the result reverses the order File.list gave,
            // which is not guaranteed to be sorted.
            for (int i = allFileNames.length - 1; i >= 0; i--) {
                if (Utility.isImage(allFileNames[i])) {
                    imageFilePaths.add(folderPath + File.separator + allFileNames[i]);
                }
            }
        }
        return imageFilePaths;
    }

    private ArrayList<String> getLatestImagePaths(int maxCount) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
        String key_DATA = MediaStore.Images.Media.DATA;
        ContentResolver mContentResolver = mContext.getContentResolver();
        // Queries only the file path column for JPEG and PNG rows, sorted by modification time in
        // ascending order.
        Cursor cursor = mContentResolver.query(mImageUri, new String[] { key_DATA },
                key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?",
                new String[] { "image/jpg", "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
        ArrayList<String> latestImagePaths = new ArrayList<>();
        if (cursor != null) {
            //从最新的图片开始取
            if (cursor.moveToLast()) {
                // Starting at the last row and stepping back gives newest first; the loop stops
                // after maxCount paths or at the first row, so 100 yields at most 100 entries.
                do {
                    String path = cursor.getString(0);
                    latestImagePaths.add(path);
                } while (latestImagePaths.size() < maxCount && cursor.moveToPrevious());
            }
            cursor.close();
        }
        return latestImagePaths;
    }

    @Override
    public void onImageSelected(boolean selected) {
        // Recounts from the adapter instead of using the flag, so the button text matches the real
        // selection; finishing is disabled at zero.
        int selectedCount = mAdapter.getSelectedImages().size();
        mBtnFinishSelect.setEnabled(selectedCount > 0);
        mBtnFinishSelect.setText(String.format(getString(R.string.finish_select_btn_txt), selectedCount, mMaxNumberSelectable));
    }

    @Override
    public void onImageNumMax() {
        // Reports the limit in a toast when the adapter signals it.
        showToast(String.format(getString(R.string.max_num_photo_select), mMaxNumberSelectable));
    }

    /**
     * Implemented by the host to receive the album request (the bundle may be null), the chosen
     * paths and cancellation.
     */
    public interface OnPhotoSelectListener {
        void onPhotoSelectAlbum(Bundle bundle);
        void onPhotoSelect(ArrayList<String> paths);
        void onPhotoCancel();
    }
}
