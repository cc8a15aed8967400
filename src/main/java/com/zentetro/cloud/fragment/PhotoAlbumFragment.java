/*
 * Builds the album list for the photo picker. initView puts a "latest photos" entry first, whose
 * count and cover come from the fragment arguments, then appends one Album per folder found by
 * getImageAlbums and binds the list to AlbumAdapter. A tap on a row is turned into a Bundle for
 * OnPhotoAlbumListener.onAlbumSelect, and the cancel button calls onAlbumCancel; with no listener
 * set, both do nothing. mAlbumList is filled once in init and read by both the adapter and the
 * click handler, so a list-view position is an index into it.
 */
package com.zentetro.cloud.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.util.AlxImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：第一项为“最近照片”，其后为设备中含有图片的各个文件夹（按最新图片排序），
 * 选中后通过 OnPhotoAlbumListener 告知所选相册
 */
public class PhotoAlbumFragment extends DataLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mAlbumListView;
    /**
     * Index 0 is always the latest entry, whose folderPath stays null; every later index is a
     * folder album.
     */
    private List<Album> mAlbumList = new ArrayList<>();
    private OnPhotoAlbumListener mListener;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_photo_album;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        // 最近照片：数量与封面由照片选择页传入（latest_count、latest_first_img）
        Album latest = new Album();
        latest.name = getString(R.string.latest_image);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the latest entry keeps count 0 and a null cover image.
            latest.count = bundle.getInt("latest_count", 0);
            latest.firstImage = bundle.getString("latest_first_img");
        }
        mAlbumList.add(latest);
        mAlbumList.addAll(getImageAlbums());

        mAlbumListView = (ListView) findViewById(R.id.photo_album_list);
        mAlbumListView.setAdapter(new AlbumAdapter());
    }

    private void setListener() {
        findViewById(R.id.photo_album_btn_cancel).setOnClickListener(this);
        mAlbumListView.setOnItemClickListener(this);
    }

    public void setOnPhotoAlbumListener(OnPhotoAlbumListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_album_btn_cancel && mListener != null) {
            mListener.onAlbumCancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener == null) {
            return;
        }
        Bundle data = new Bundle();
        Album album = mAlbumList.get(position);
        // Only the latest entry has a null folderPath, because getImageAlbums sets the path on
        // every album it makes.
        if (album.folderPath == null) {
            // 200：回到最近照片
            data.putInt("select_photo_code", 200);
        } else {
            // 100：打开某个文件夹
            data.putInt("select_photo_code", 100);
            data.putString("select_folder_path", album.folderPath);
        }
        mListener.onAlbumSelect(data);
    }

    /**
     * 从媒体库按文件夹归类图片，文件夹按其中最新一张图片的时间从新到旧排列
     */
    private List<Album> getImageAlbums() {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String keyMimeType = MediaStore.Images.Media.MIME_TYPE;
        ContentResolver contentResolver = mContext.getContentResolver();
        // 与照片选择页相同，只取 jpg、jpeg、png
        Cursor cursor = contentResolver.query(imageUri, new String[] { MediaStore.Images.Media.DATA },
                keyMimeType + "=? or " + keyMimeType + "=? or " + keyMimeType + "=?",
                new String[] { "image/jpg", "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
        // The LinkedHashMap keeps folders in the order they are first seen. The cursor is sorted
        // oldest first and read from the end, so that order is newest first, and each album's
        // firstImage is its newest image. Example: a/1 (oldest), b/2, a/3 (newest) are read as
        // a/3, b/2, a/1, giving album a (cover a/3, count 2) and then album b (cover b/2, count
        // 1).
        Map<String, Album> albums = new LinkedHashMap<>();
        if (cursor != null) {
            //从最新的图片开始取
            if (cursor.moveToLast()) {
                do {
                    String path = cursor.getString(0);
                    File parent = path == null ? null : new File(path).getParentFile();
                    // Rows with a null path, or a path with no parent folder, are skipped. In a
                    // do-while, continue still evaluates moveToPrevious, so the loop goes on to
                    // the next older row.
                    if (parent == null) {
                        continue;
                    }
                    String folderPath = parent.getAbsolutePath();
                    Album album = albums.get(folderPath);
                    if (album == null) {
                        album = new Album();
                        album.folderPath = folderPath;
                        album.name = parent.getName();
                        album.firstImage = path;
                        albums.put(folderPath, album);
                    }
                    album.count++;
                } while (cursor.moveToPrevious());
            }
            // A null cursor skips the loop, so the result is empty and only the latest entry is
            // listed.
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }

    private static class Album {
        /**
         * 文件夹路径，“最近照片”为 null
         */
        String folderPath;
        String name;
        String firstImage;
        int count;
    }

    private class AlbumAdapter extends BaseAdapter {
        private AlxImageLoader mImageLoader = new AlxImageLoader(mContext);
        /**
         * 64 dp converted to pixels for this screen, e.g. 128 px at density 2.0; used as the cover
         * thumbnail size.
         */
        private int mThumbSize = (int) (64 * getResources().getDisplayMetrics().density);

        @Override
        public int getCount() {
            return mAlbumList.size();
        }

        @Override
        public Album getItem(int position) {
            return mAlbumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating against the parent without attaching keeps the row layout's own width
                // and height params.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_album, parent, false);
            }
            Album album = getItem(position);
            ImageView imgCover = (ImageView) convertView.findViewById(R.id.item_photo_album_img);
            TextView tvName = (TextView) convertView.findViewById(R.id.item_photo_album_tv_name);
            TextView tvCount = (TextView) convertView.findViewById(R.id.item_photo_album_tv_count);
            tvName.setText(album.name);
            // The count is followed by the Chinese counter for photos, e.g. "12张".
            tvCount.setText(album.count + "张");
            mImageLoader.setAsyncBitmapFromSD(album.firstImage, imgCover, mThumbSize, false, true, true);
            return convertView;
        }
    }

    public interface OnPhotoAlbumListener {
        void onAlbumSelect(Bundle data);

        void onAlbumCancel();
    }
}
