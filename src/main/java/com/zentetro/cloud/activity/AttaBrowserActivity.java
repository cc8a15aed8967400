/*
 * Pages through a list of attachment addresses, starting at a given index. loadExtraData fills
 * mUrlList and mPosition from the intent, and only then does initView attach the adapter and jump
 * to the start page. For each position the adapter picks a page kind by suffix: video first, then
 * document, with everything else shown as an image. Changing page updates the "n/total" counter.
 * Tapping an image closes the browser, while tapping a video or document page opens the player or
 * the file viewer.
 */
package com.zentetro.cloud.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zentetro.cloud.R;
import com.zentetro.cloud.record.Util;
import com.zentetro.common.activity.BaseActivity;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 附件浏览:左右翻看extra "data"(附件地址的JSON数组)中的附件,从extra "position"开始。
 * 图片可缩放,视频点击后播放,其他文件点击后打开文件查看。地址可以是网络地址或本机文件路径。
 */
public class AttaBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * 按文件查看打开的后缀,其余非视频的附件都按图片显示
     */
    private static final String[] DOC_SUFFIXES = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"};

    private TextView mTvIndex;
    private ViewPager mViewPager;

    /**
     * Filled once, before the adapter is set; the adapter reads this list directly, so a later
     * change would need notifyDataSetChanged.
     */
    private List<String> mUrlList = new ArrayList<String>();
    /**
     * Stays 0 when the extra is absent, because Bundle.getInt falls back to 0.
     */
    private int mPosition;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_atta_browser;
    }

    @Override
    protected void init() {
        // The extras must be read first, because the adapter's page count and the start page both
        // come from them.
        loadExtraData();
        initView();
    }

    /**
     * 获取Extra数据
     */
    private void loadExtraData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            String data = extra.getString("data");
            if (!TextUtils.isEmpty(data)) {
                List<String> list = JSON.parseArray(data, String.class);
                // A null parse result is skipped, leaving the list empty, so the pager has no
                // pages and showIndex never sets the counter.
                if (list != null) {
                    mUrlList.addAll(list);
                }
            }
            mPosition = extra.getInt("position");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTvIndex = (TextView) findViewById(R.id.atta_browser_tv_index);
        mViewPager = (ViewPager) findViewById(R.id.atta_browser_vp);
        // A 15dp gap between pages converted to pixels, e.g. density 2.0 gives 30 px.
        mViewPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mViewPager.setAdapter(new AttaPagerAdapter());
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(mPosition);
        // Uses the pager's current item rather than mPosition, since ViewPager clamps an
        // out-of-range start: position 7 with 3 URLs shows "3/3".
        showIndex(mViewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // The counter is 1-based, so position 0 of 4 shows "1/4"; with no URLs it keeps the
        // layout's text.
        if (!mUrlList.isEmpty()) {
            mTvIndex.setText((position + 1) + "/" + mUrlList.size());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private static boolean isVideo(String url) {
        // Matches any address ending in "mp4", case-insensitively and without needing a dot, so
        // "clip.MP4" counts.
        return url.toLowerCase(Locale.getDefault()).endsWith("mp4");
    }

    private static boolean isDocument(String url) {
        String name = url.toLowerCase(Locale.getDefault());
        for (String suffix : DOC_SUFFIXES) {
            // Requires the dot, so "report.pdf" matches but "mypdf" does not; instantiateItem
            // tests isVideo first, so an mp4 never gets here.
            if (name.endsWith("." + suffix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNetwork(String url) {
        // Any address starting with "http" (https included) is loaded from the network; everything
        // else is read as a local file path.
        return url.startsWith("http");
    }

    /**
     * 图片一页:可缩放,单击关闭浏览
     */
    private View createPhotoPage(String url) {
        PhotoView photoView = new PhotoView(this);
        photoView.enable();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (isNetwork(url)) {
            ImageLoaderUtil.display(url, photoView);
        } else {
            ImageLoaderUtil.displayFromSDCard(url, photoView);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return photoView;
    }

    /**
     * 视频一页:显示第一帧,点击播放
     */
    private View createVideoPage(ViewGroup container, final String url) {
        View page = LayoutInflater.from(this).inflate(R.layout.item_atta_browser_file, container, false);
        ImageView imgThumb = (ImageView) page.findViewById(R.id.atta_browser_img_thumb);
        TextView tvHint = (TextView) page.findViewById(R.id.atta_browser_tv_hint);
        tvHint.setText("点击播放视频");
        if (isNetwork(url)) {
            Util.fetchVideoThumbnail(imgThumb, url);
        } else {
            // A local file's frame is read on this thread; a null bitmap leaves the layout's
            // default image.
            Bitmap thumb = Util.getVideoThumbnail(url);
            if (thumb != null) {
                imgThumb.setImageBitmap(thumb);
            }
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extra = new Bundle();
                extra.putString("video_url", url);
                switchActivity(VideoPlayActivity.class, extra);
            }
        });
        return page;
    }

    /**
     * 文件一页:显示文件名,点击用文件查看打开
     */
    private View createDocumentPage(ViewGroup container, final String url) {
        View page = LayoutInflater.from(this).inflate(R.layout.item_atta_browser_file, container, false);
        // Takes the text after the last '/', e.g. ".../a/b.pdf" gives "b.pdf"; with no '/',
        // lastIndexOf returns -1 and the whole address is used.
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        TextView tvHint = (TextView) page.findViewById(R.id.atta_browser_tv_hint);
        tvHint.setText(fileName + "\n点击查看文件");
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("doc_file_title", fileName);
                extras.putString("doc_file_url", url);
                switchActivity(FileReaderActivity.class, extras);
            }
        });
        return page;
    }

    private class AttaPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = mUrlList.get(position);
            // A null entry becomes "", which matches neither the video nor the document suffixes,
            // so it gets a photo page.
            if (url == null) {
                url = "";
            }
            View page;
            if (isVideo(url)) {
                page = createVideoPage(container, url);
            } else if (isDocument(url)) {
                page = createDocumentPage(container, url);
            } else {
                page = createPhotoPage(url);
            }
            // Each page fills the pager; isViewFromObject compares identity, so the object
            // returned must be this same view.
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not kept: a page scrolled far enough away is removed here and rebuilt by
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
