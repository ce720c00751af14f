/*
 * An ImageView that draws its drawable clipped to a rounded rectangle. The corner radius is read
 * once from the MyRoundImageView styleable at construction. On each draw, the drawable is turned
 * into a bitmap and wrapped in a clamped BitmapShader scaled to cover the view. It is then painted
 * with drawRoundRect in place of the normal ImageView drawing, so the scale type has no effect.
 */
package com.zennoria.yzjapplication.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;

@SuppressLint("AppCompatCustomView")
public class RoundCriImageView extends ImageView {

    private BitmapShader shader;
    private Paint paint;
    private int radius = 16;//默认为16
    private Matrix matrix;

    //所有的构造函数最终调用就是这个
    public RoundCriImageView(Context context, AttributeSet attrs, int defStyle) {//获取自定义属性
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyRoundImageView);
        // Reads the radius attribute; 12 applies when the attribute is
        // absent, so the 16 above is always replaced.
        radius = array.getInteger(R.styleable.MyRoundImageView_radius, 12);
        array.recycle();
        //初始化变换的矩阵，而且 Matrix有很多方法来对图像进行平移、旋转和缩放
        matrix = new Matrix();
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
    }

    public RoundCriImageView(Context context) {
        this(context, null);
    }

    public RoundCriImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //核心的方法
    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, the view draws nothing of its own.
        if (getDrawable() == null) {
            return;
        }
        //转换图片
        Bitmap b = drawableToBitmap(getDrawable());
        //把图片渲染成着色器
        shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Worked case: a 100x200 bitmap in a 300x300 view gives max(3.0, 1.5) = 3. The image
        // becomes 300x600 anchored at the top-left, and the part below 300 falls outside the
        // rectangle.
        float scale = 1.0f;
        //拉伸图片
        if (b.getWidth() != getWidth() || b.getHeight() != getHeight()) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            scale = Math.max(getWidth() * 1.0f / b.getWidth(), getHeight() * 1.0f/ b.getHeight());
        }
        // shader的变换矩阵，我们这里主要用于放大或者缩小
        matrix.setScale(scale, scale);
        // 设置变换矩阵
        shader.setLocalMatrix(matrix);
        // 设置shader
        paint.setShader(shader);
        // 把图片画到圆角矩形上面
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius,radius, paint);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        //转换图片
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable hands back its own bitmap, with no redrawing or resizing.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Drawables without an intrinsic size, such as plain colours reporting -1, take the view's
        // current width or height.
        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();

        // ARGB_4444 keeps transparency at reduced colour depth. The drawable is drawn once into
        // this bitmap at the chosen size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
