/*
 * Inflates the loading layout and has Glide play the diandian image as an animated GIF in its
 * image view. The dialog offers no controls, so the caller shows and dismisses it.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennoria.yzjapplication.R;

/**
 * Dialog showing the diandian resource as a looping loading image.
 */
public class GifLoadingDialog extends Dialog {
    private Context context;

    public GifLoadingDialog(Context context) {
        super(context, R.style.mdialog);
        // Kept for the Glide call below, which ties the load to this context.
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.sq_dialog, null);
        ImageView load_loading = (ImageView) view.findViewById(R.id.load_loading);
        // Loads the image with the disk cache strategy SOURCE, so the full source is cached
        // instead of a resized copy.
        com.bumptech.glide.Glide.with(this.context).load(Integer.valueOf(R.mipmap.diandian)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(load_loading);
        setContentView(view);

    }
}
