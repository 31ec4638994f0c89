/*
 * Paints a fixed-size rounded rectangle in one color, either filled or outlined. A single Paint is
 * built once in the constructor and reused by every draw. Alpha and color filter changes go
 * straight to that Paint.
 */
package com.brirelor.com.zeus.library.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedDrawable extends Drawable {
    private int width;
    private int height;
    private int color;
    private Paint paint;

    public RoundedDrawable(int width, int height, int color){
        // Three-argument form gives a filled shape; the stroke width of 0 is never applied because
        // the fill branch runs.
        this(width,height,color,false,0);
    }
    public RoundedDrawable(int width, int height, int color, boolean isStroke, int strokeWidth){
        this.width = width;
        this.height = height;
        this.color = color;
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        if (isStroke) {
            paint.setStyle(Paint.Style.STROKE);//画出来的图形是空心的
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStyle(Paint.Style.FILL);//画出来的图形是实心的
        }
        paint.setColor(this.color);
    }

    @Override
    public void draw(Canvas canvas) {
        // Size comes from the constructor, not getBounds(), so setBounds neither moves nor resizes
        // the shape.
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF,100,100,paint);//圆角半径100
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
