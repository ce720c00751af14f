/*
 * A FrameLayout whose content is rebuilt on every displayFile call. The old children are removed,
 * then an image file that decodes is shown in an ImageView, and anything else is shown as its
 * bytes read as UTF-8 in a selectable TextView inside a ScrollView. show() only forwards to the
 * listener, which must call displayFile itself. Without a listener, show() does nothing. The type
 * is guessed from the file name alone.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Shows a document inside the app: a picture file as a picture, any other file as its text. show()
 * asks the OnGetFilePathListener for the file, which answers with displayFile.
 */
public class SuperFileView2 extends FrameLayout {
    /**
     * Must be set before show() has any effect.
     */
    private OnGetFilePathListener onGetFilePathListener;

    public SuperFileView2(Context context) {
        super(context);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.onGetFilePathListener = listener;
    }

    public void show() {
        // The listener gets this view so it can answer with displayFile, possibly later, once it
        // has the file.
        if (onGetFilePathListener != null) onGetFilePathListener.onGetFilePath(this);
    }

    public void displayFile(File file) {
        // Cleared first, so a null or missing file leaves the view empty instead of showing the
        // previous file.
        removeAllViews();
        if (file == null || !file.isFile()) return;
        // Judged by the extension only: "a.png" gives image/png, and an unknown extension gives
        // null and falls through to text.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // A file named as an image that fails to decode is also shown as text.
        Bitmap bitmap = type != null && type.startsWith("image/") ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }
        TextView textView = new TextView(getContext());
        // 12 dp in pixels: at density 3 that is 36 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.START);
        textView.setTextIsSelectable(true);
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of file; the whole file is held
            // in memory.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // Bytes that are not valid UTF-8 show as replacement characters.
            textView.setText(out.toString("UTF-8"));
        } catch (IOException e) {
            // On a read failure the file name is shown in place of the content.
            textView.setText(file.getName());
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(textView);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called when the screen closes: lets go of what is shown. */
    public void onStopDisplay() {
        // Dropping the children releases the shown image or text.
        removeAllViews();
    }

    /**
     * The hosting screen implements this: it finds the file and answers through displayFile.
     */
    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 view);
    }
}
