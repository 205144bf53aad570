/*
 * Horizontal progress bar built from two nine-patch attributes: the background fills the view, and
 * the foreground covers the fraction (progress - min) / (max - min) from the left.
 */
package com.sylevo.reader.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.sylevo.reader.AttrIdGroups;
import com.sylevo.reader.util.RectPool;

/**
 * 进度条控件.
 */
public class KProgressBar extends View {
    /**
     * 背景.
     */
    private NinePatchDrawable background;

    /**
     * 前景.
     */
    private NinePatchDrawable progressDrawable;

    /**
     * 最小进度.
     */
    private int min;

    /**
     * 最大进度.
     */
    private int max;

    /**
     * 当前进度.
     */
    private int progress;

    public KProgressBar(Context contest, AttributeSet attrs) {
        super(contest, attrs);
        TypedArray a = contest.obtainStyledAttributes(attrs, AttrIdGroups.kProgressBarAttrs);
        // Both drawables must be nine-patches, or the casts fail.
        this.background = (NinePatchDrawable) a.getDrawable(0);
        this.progressDrawable = (NinePatchDrawable) a.getDrawable(1);
        this.min = a.getInt(2, 0);
        this.max = a.getInt(3, 100);
        this.progress = a.getInt(4, 0);
        a.recycle();
    }

    public final void setProgress(int progress) {
        // Clamped to [min, max], so with 0 to 100, 150 becomes 100; nothing is invalidated, so the
        // caller redraws.
        this.progress = progress < this.min ? this.min : progress > this.max ? this.max : progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect bounds = RectPool.obtain();
        getDrawingRect(bounds);
        this.background.setBounds(bounds);
        this.background.draw(canvas);
        // Scales the right edge by the fraction: right 200 at progress 25 of 0 to 100 gives 50.
        bounds.right = (int) (bounds.right * (((float) (this.progress - this.min)) / (this.max - this.min)));
        this.progressDrawable.setBounds(bounds);
        this.progressDrawable.draw(canvas);
        RectPool.recycle(bounds);
    }

}
