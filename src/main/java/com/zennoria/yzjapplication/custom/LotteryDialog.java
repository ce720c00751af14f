package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.context.KernelContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.net.ImageLoader;

public class LotteryDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String url, logoUrl, prizeName;
    private ImageView cancelButton, gifView, gifViewAlt;
    private CircleImageView avatarView;
    private TextView titleView;
    private GifDrawable gifDrawable;
    private int type;
    /**
     * A Handler built without a Looper binds to the creating thread's looper, so the dialog must
     * be built on a thread that has one, such as the main thread, where the view updates then run.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Type 1 shows the prize name alone; any other type inserts it into the
                    // lettery_tip format string.
                    if (type == 1) {
                        titleView.setText(prizeName);
                    } else {
                        titleView.setText(String.format(context.getString(R.string.lettery_tip), prizeName));
                    }
                    // logoUrl is passed as the image source for the avatar view.
                    ImageLoader.loadImage(context, logoUrl, avatarView);
                    // Loaded into gifViewAlt one second before message 2 makes that view visible.
                    Glide.with(context).load(R.mipmap.gif_new_1).asGif().into(gifViewAlt);
                    break;
                case 2:
                    gifView.setVisibility(View.INVISIBLE);
                    gifViewAlt.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public LotteryDialog(Context context, String url, String logoUrl, String prizeName, int type) {
        super(context, R.style.mdialog);
        this.context = context;
        this.url = url;
        this.logoUrl = logoUrl;
        this.type = type;
        this.prizeName = prizeName;
        View dlg = LayoutInflater.from(getContext()).inflate(R.layout.lettery_dialog, null);
        cancelButton = (ImageView) dlg.findViewById(R.id.img_cancle);
        cancelButton.setOnClickListener(this);
        gifView = (ImageView) dlg.findViewById(R.id.img_gif);
        gifViewAlt = (ImageView) dlg.findViewById(R.id.img_gif_1);
        // Starts the timing chain; the handler messages only exist once this load succeeds, so a
        // failed load leaves the title and avatar unset.
        loadGif(gifView);
        gifView.setOnClickListener(this);
        gifViewAlt.setOnClickListener(this);
        avatarView = (CircleImageView) dlg.findViewById(R.id.cir_img);
        titleView = (TextView) dlg.findViewById(R.id.title);
        setContentView(dlg);
    }

    private void loadGif(final ImageView view) {
        // The request uses the application context from KernelContext, so it is not tied to the
        // dialog's context; SOURCE keeps the original GIF data in the disk cache.
        Glide.with(KernelContext.getApplicationContext()).load(R.mipmap.gif_new_2).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<Integer, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, Integer resId, Target<GlideDrawable> target, boolean fromMemory, boolean firstLoad) {
                // The cast to GifDrawable gives access to the decoder, whose per-frame delays give
                // the play time.
                gifDrawable = (GifDrawable) resource;
                GifDecoder decoder = gifDrawable.getDecoder();
                long duration = 0;
                // With 20 frames of 100 ms each, duration is 2000, so message 1 fires at 1000 ms
                // and message 2 at 2000 ms; a GIF shorter than one second gives a negative delay,
                // which Handler treats as zero.
                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                    duration += decoder.getDelay(i);
                }
                // show the result one second before the animation ends, then swap the views
                handler.sendEmptyMessageDelayed(1, duration - 1000);
                handler.sendEmptyMessageDelayed(2, duration);
                // Returning false lets Glide still deliver the drawable to the target.
                return false;
            }

            @Override
            public boolean onException(Exception e, Integer resId, Target<GlideDrawable> target, boolean firstLoad) {
                return false;
            }
        }).into(new GlideDrawableImageViewTarget(view, 1));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every pending message, so neither update runs after stop; loadGif
        // runs only from the constructor, so the messages are not posted again if the dialog is
        // shown again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cancle:
                dismiss();
                break;
            case R.id.img_gif:
            case R.id.img_gif_1:
                // The url field and the luck_draw_txt string go out as the "url" and "title"
                // extras; the activity is started through the dialog's context before dismissing.
                context.startActivity(new Intent(context, WebActivity.class).putExtra("url",url).putExtra("title",context.getString(R.string.luck_draw_txt)));
                dismiss();
                break;
        }
    }
}
