/*
 * A rounded colour-swatch button that inflates btn_color into itself and keeps its label, swatch
 * area and check-mark hook as fields. The swatch colour is set through setBackGroundColor or
 * setBtnType, and both also record it in curColor so callers can read it back. draw clips the
 * whole control, children included, to a rounded rectangle whose bounds come from onLayout and
 * whose radius comes from corner. A background colour given in XML is copied onto the swatch
 * during construction.
 */
package com.tordadex.jfdz.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordadex.jfdz.R;

import kotlin.jvm.internal.Intrinsics;

public final class BtnColor extends RelativeLayout {
    public RelativeLayout relativeLayout;
    public TextView textView;
    public ImageButton hook;
    /**
     * Local bounds of the view, updated on each layout so draw clips to the current size.
     */
    public final RectF rect;
    /**
     * Mirrors the colour last applied to the swatch. It is only updated by the setters in this
     * class, so setting the swatch's background directly leaves it stale.
     */
    public int curColor;
    /**
     * Corner radius in pixels. The constructor converts the 4 dp default, so a density of 2.0
     * gives 8 px.
     */
    public float corner;
    /**
     * SRC_IN keeps drawn content only where the layer beneath is already opaque, which is what
     * makes it work as a mask.
     */
    public final Paint maskPaint;
    public final Paint whitePaint;

    public BtnColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rect = new RectF();
        this.corner = 4.0F;
        this.maskPaint = new Paint();
        this.whitePaint = new Paint();
        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.whitePaint.setAntiAlias(true);
        this.whitePaint.setColor(Color.WHITE);
        float density = this.getResources().getDisplayMetrics().density;
        // Only this default is scaled by density. setCorner takes a value that is already in
        // pixels.
        this.corner *= density;
        // Inflates with this view as the parent, so the ids looked up below must exist in
        // btn_color or the casts fail on null later.
        LayoutInflater.from(context).inflate(R.layout.btn_color, this);
        View childView = this.findViewById(R.id.text);
        this.textView = (TextView)childView;
        childView = this.findViewById(R.id.swatch);
        this.relativeLayout = (RelativeLayout)childView;
        childView = this.findViewById(R.id.hook);
        this.hook = (ImageButton)childView;
        // A ColorDrawable background from XML is copied to the swatch and to curColor. Other
        // drawable types are left alone.
        Drawable background = this.getBackground();
        ColorDrawable backgroundDrawable = background instanceof ColorDrawable ? (ColorDrawable)background : null;
        if (backgroundDrawable != null) {
            int bgColor = backgroundDrawable.getColor();
            this.setBackGroundColor(bgColor);
        }
        // INVISIBLE, not GONE, so the hook keeps its space and showing it later does not shift the
        // layout.
        this.setShowHook(false);
        // Type 1 clears the label. The swatch colour set just above is kept.
        this.setBtnType(1);

    }

    public final TextView getTextView() {
        return this.textView;
    }

    public final void setTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.textView = textView;
    }

    public final RelativeLayout getRelativeLayout() {
        return this.relativeLayout;
    }

    public final void setRelativeLayout(RelativeLayout relativeLayout) {
        Intrinsics.checkNotNullParameter(relativeLayout, "<set-?>");
        this.relativeLayout = relativeLayout;
    }

    public final ImageButton getHook() {
        return this.hook;
    }

    public final void setHook(ImageButton hook) {
        Intrinsics.checkNotNullParameter(hook, "<set-?>");
        this.hook = hook;
    }

    public final int getCurColor() {
        return this.curColor;
    }

    public final void setCurColor(int curColor) {
        this.curColor = curColor;
    }

    /**
     * Type 2 shows the label "CCT" on yellow, type 3 shows "W" on white, and type 1 only clears
     * the text. Any other value changes nothing.
     */
    public final void setBtnType(int type) {
        if (type == 1) {
            this.textView.setText("");
        } else if (type == 2) {
            this.textView.setText("CCT");
            this.textView.setTextColor(Color.argb(66, 66, 66, 66));
            this.curColor = Color.rgb(255, 255, 0);
            this.relativeLayout.setBackgroundColor(Color.rgb(255, 255, 0));
        } else if (type == 3) {
            this.textView.setText("W");
            this.textView.setTextColor(Color.argb(66, 66, 66, 66));
            this.curColor = Color.rgb(255, 255, 255);
            this.relativeLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        }
    }

    /**
     * Redraws at once, because the radius is only read in draw.
     */
    public final void setCorner(float corner) {
        this.corner = corner;
        this.invalidate();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = this.getWidth();
        int h = this.getHeight();
        this.rect.set(0.0F, 0.0F, w, h);
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Clip the content to a rounded rectangle
        canvas.saveLayer(this.rect, this.whitePaint);
        // Order matters. The white rounded rectangle fills the first layer, the second layer
        // composites the children through maskPaint, and the two restores must happen inner first
        // so only pixels inside the rounded shape reach the canvas.
        float radius = this.corner;
        canvas.drawRoundRect(this.rect, radius, radius, this.whitePaint);
        canvas.saveLayer(this.rect, this.maskPaint);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    public final boolean getShowHook() {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both report false.
        return this.hook.getVisibility() == View.VISIBLE;
    }

    public final void setShowHook(boolean isShow) {
        if (isShow) {
            this.hook.setVisibility(View.VISIBLE);
        } else {
            this.hook.setVisibility(View.INVISIBLE);
        }

    }

    public final void setBackGroundColor(int colorValue) {
        this.curColor = colorValue;
        this.relativeLayout.setBackgroundColor(colorValue);
    }

    /**
     * Reads the first three elements as red, green and blue, expected in 0–255, and always gives
     * full alpha. For example, {255, 128, 0} becomes opaque orange. An array shorter than three
     * throws ArrayIndexOutOfBoundsException.
     */
    public final void setBackGroundColor(int[] colors) {
        Intrinsics.checkNotNullParameter(colors, "colors");
        this.curColor = Color.rgb(colors[0], colors[1], colors[2]);
        this.relativeLayout.setBackgroundColor(Color.rgb(colors[0], colors[1], colors[2]));
    }
}
