/*
 * Previews a local file by replacing this layout's children with a viewer chosen from the file
 * extension. show() only hands this view to the listener, and the display happens when displayFile
 * is called. displayFile first releases any open PDF renderer. It then builds a paged PDF list, a
 * scaled image, a text view or a WebView, or a message with a button that offers the file to other
 * apps. onStopDisplay closes the renderer and its descriptor.
 */
package com.zentetro.cloud.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetro.cloud.util.AlxImageLoader;
import com.zentetro.cloud.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;

/**
 * 文件预览控件。show() 时向 OnGetFilePathListener 要文件，由其调用 displayFile 显示：
 * PDF 逐页渲染成图片列表，图片直接显示，文本与网页在应用内显示；
 * 其他格式(Word、Excel 等)应用内无法渲染，提示并提供“用其他应用打开”。
 */
public class SuperFileView extends FrameLayout {
    /**
     * The limit is in bytes. Larger text files get a message instead of being read into memory.
     */
    private static final long MAX_TEXT_LENGTH = 1024 * 1024;

    private OnGetFilePathListener mOnGetFilePathListener;
    /**
     * These live across calls because PdfPageAdapter renders pages lazily as the list scrolls.
     */
    private PdfRenderer mPdfRenderer;
    private ParcelFileDescriptor mPdfDescriptor;

    public SuperFileView(Context context) {
        super(context);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.mOnGetFilePathListener = listener;
    }

    /**
     * 开始显示：通过监听取得文件
     */
    public void show() {
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    /**
     * 按文件扩展名选择显示方式
     */
    public void displayFile(File file) {
        // Closes the previous PDF first, so switching files does not leave the old renderer open.
        onStopDisplay();
        removeAllViews();
        // A missing file passes null, so no open button is shown, since there is nothing to hand
        // over.
        if (file == null || !file.exists()) {
            showMessage("文件不存在", null);
            return;
        }
        // For example, "report.PDF" gives "pdf". "README" gives an empty string and falls through
        // to the unsupported message.
        String ext = getExtension(file.getName());
        if ("pdf".equals(ext)) {
            displayPdf(file);
        } else if (Utility.isImage(file.getName())) {
            displayImage(file);
        } else if ("txt".equals(ext) || "log".equals(ext) || "csv".equals(ext)) {
            displayText(file);
        } else if ("html".equals(ext) || "htm".equals(ext)) {
            WebView webView = new WebView(getContext());
            // Loading as a file URI lets relative links in the page resolve against the file's
            // folder.
            webView.loadUrl(Uri.fromFile(file).toString());
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            showMessage("暂不支持在应用内预览此类文件", file);
        }
    }

    /**
     * 结束显示，释放 PDF 渲染器与文件句柄
     */
    public void onStopDisplay() {
        // The renderer is closed before its descriptor. Both are nulled, so a second call does
        // nothing.
        if (mPdfRenderer != null) {
            mPdfRenderer.close();
            mPdfRenderer = null;
        }
        if (mPdfDescriptor != null) {
            try {
                mPdfDescriptor.close();
            } catch (IOException ignored) {
            }
            mPdfDescriptor = null;
        }
    }

    private void displayPdf(File file) {
        try {
            mPdfDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mPdfRenderer = new PdfRenderer(mPdfDescriptor);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // If the descriptor opened but the renderer failed, this closes the descriptor again.
            onStopDisplay();
            showMessage("文件无法打开", file);
            return;
        }
        ListView listView = new ListView(getContext());
        listView.setDividerHeight(8);
        listView.setBackgroundColor(Color.LTGRAY);
        listView.setAdapter(new PdfPageAdapter());
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void displayImage(File file) {
        // The size hint is the view width, but never below 1080, so a view not yet laid out (width
        // 0) still asks for 1080. A null bitmap counts as unreadable.
        Bitmap bitmap = AlxImageLoader.decodeSampled(file.getAbsolutePath(), Math.max(getWidth(), 1080));
        if (bitmap == null) {
            showMessage("文件无法打开", file);
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void displayText(File file) {
        // Checked before opening the file. For example, a 2 MiB log is refused without being read.
        if (file.length() > MAX_TEXT_LENGTH) {
            showMessage("文件过大，无法在应用内预览", file);
            return;
        }
        StringBuilder sb = new StringBuilder();
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("文件无法打开", file);
            return;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        ScrollView scrollView = new ScrollView(getContext());
        TextView textView = new TextView(getContext());
        int padding = dp(12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(0xFF333333);
        textView.setTextIsSelectable(true);
        textView.setText(sb.toString());
        scrollView.addView(textView);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 居中显示提示文字；file 不为空时附带“用其他应用打开”按钮
     */
    private void showMessage(String message, final File file) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(getContext());
        textView.setText(message);
        textView.setTextColor(0xFF666666);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
        // Only failures with an existing file get the open button.
        if (file != null) {
            Button button = new Button(getContext());
            button.setText("用其他应用打开");
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWithOtherApp(file);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(16);
            layout.addView(button, lp);
        }
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void openWithOtherApp(File file) {
        Context context = getContext();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()));
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0 a file URI in an intent throws FileUriExposedException. So a
        // FileProvider content URI is used with a read grant, and its authority must match the
        // provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".app.FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mime != null ? mime : "*/*");
        try {
            // If no activity can handle the intent, a toast is shown instead of crashing.
            context.startActivity(Intent.createChooser(intent, "用其他应用打开"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. For example, 12 dp at density 1.33 gives 15.96 + 0.5, which
        // truncates to 16.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * PDF 每页一行，显示时按控件宽度渲染
     */
    private class PdfPageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero pages while no document is open.
            return mPdfRenderer == null ? 0 : mPdfRenderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView recycles rows. Each call renders a fresh bitmap into the reused
            // ImageView.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundColor(Color.WHITE);
            }
            // Returns an empty row if the renderer was closed while the list was still attached.
            if (mPdfRenderer == null) {
                return imageView;
            }
            PdfRenderer.Page page = mPdfRenderer.openPage(position);
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            // The height keeps the page's aspect ratio: a 612×792 page at width 1080 gives 1080 ×
            // 792 / 612 = 1397 px. Both max calls avoid zero sizes and division by zero.
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The white fill comes first because render draws over the existing pixels, so
            // transparent page areas would otherwise show through.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so the page is closed right after
            // rendering.
            page.close();
            imageView.setImageBitmap(bitmap);
            return imageView;
        }
    }

    /**
     * The listener receives this view so it can call displayFile with the file it chooses.
     */
    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView superFileView);
    }
}
