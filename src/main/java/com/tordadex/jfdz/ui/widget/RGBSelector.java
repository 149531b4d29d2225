/*
 * A colour-entry widget built from the rgb_selector layout: a colour area plus two sets of red,
 * green and blue text views. Each of the seven views gets a RgbClickListener that carries this
 * selector and a fixed code, so one listener class can tell which view was tapped. showColor
 * writes channel values into the second set only and tints each one by its channel. The callback
 * passed to setCustomCallBack is stored here and is not read by this class.
 */
package com.tordadex.jfdz.ui.widget;

import app.ui.listener.RgbClickListener;
import app.ui.listener.SelColorCallBack;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tordadex.jfdz.R;

import kotlin.jvm.internal.Intrinsics;

public final class RGBSelector extends LinearLayout {
    public ConstraintLayout ll_color;
    public TextView btn_r1;
    public TextView btn_g1;
    public TextView btn_b1;
    public TextView btn_r2;
    public TextView btn_g2;
    public TextView btn_b2;
    /**
     * Stored by setCustomCallBack for code outside this class to use.
     */
    public SelColorCallBack callBack;

    public RGBSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this LinearLayout, so every id looked up below must exist in rgb_selector.
        LayoutInflater.from(context).inflate(R.layout.rgb_selector, this);
        View childView = this.findViewById(R.id.ll_color);
        this.ll_color = (ConstraintLayout)childView;
        childView = this.findViewById(R.id.btn_r1);
        this.btn_r1 = (TextView)childView;
        childView = this.findViewById(R.id.btn_g1);
        this.btn_g1 = (TextView)childView;
        childView = this.findViewById(R.id.btn_b1);
        this.btn_b1 = (TextView)childView;
        childView = this.findViewById(R.id.btn_r2);
        this.btn_r2 = (TextView)childView;
        childView = this.findViewById(R.id.btn_g2);
        this.btn_g2 = (TextView)childView;
        childView = this.findViewById(R.id.btn_b2);
        this.btn_b2 = (TextView)childView;
        // Codes: 0 for the colour area, 1–3 for r2, g2 and b2, and 4–6 for r1, g1 and b1. Changing
        // a number changes what RgbClickListener receives for that view.
        View view = this.ll_color;
        // Throws at construction if the layout lacks the id, instead of failing later on a tap.
        Intrinsics.checkNotNull(view);
        view.setOnClickListener(new RgbClickListener(this, 0));
        view = this.btn_r2;
        Intrinsics.checkNotNull(view);
        view.setOnClickListener(new RgbClickListener(this, 1));
        view = this.btn_g2;
        Intrinsics.checkNotNull(view);
        view.setOnClickListener(new RgbClickListener(this, 2));
        view = this.btn_b2;
        Intrinsics.checkNotNull(view);
        view.setOnClickListener(new RgbClickListener(this, 3));
        view = this.btn_r1;
        Intrinsics.checkNotNull(view);
        view.setOnClickListener(new RgbClickListener(this, 4));
        view = this.btn_g1;
        Intrinsics.checkNotNull(view);
        view.setOnClickListener(new RgbClickListener(this, 5));
        view = this.btn_b1;
        Intrinsics.checkNotNull(view);
        view.setOnClickListener(new RgbClickListener(this, 6));
    }

    public final ConstraintLayout getLl_color() {
        return this.ll_color;
    }

    /**
     * Unlike the setters in BtnColor, these accept null. A null r2, g2 or b2 makes the next
     * showColor throw at its checkNotNull.
     */
    public final void setLl_color(ConstraintLayout llColor) {
        this.ll_color = llColor;
    }

    public final TextView getBtn_r1() {
        return this.btn_r1;
    }

    public final void setBtn_r1(TextView button) {
        this.btn_r1 = button;
    }

    public final TextView getBtn_g1() {
        return this.btn_g1;
    }

    public final void setBtn_g1(TextView button) {
        this.btn_g1 = button;
    }

    public final TextView getBtn_b1() {
        return this.btn_b1;
    }

    public final void setBtn_b1(TextView button) {
        this.btn_b1 = button;
    }

    public final TextView getBtn_r2() {
        return this.btn_r2;
    }

    public final void setBtn_r2(TextView button) {
        this.btn_r2 = button;
    }

    public final TextView getBtn_g2() {
        return this.btn_g2;
    }

    public final void setBtn_g2(TextView button) {
        this.btn_g2 = button;
    }

    public final TextView getBtn_b2() {
        return this.btn_b2;
    }

    public final void setBtn_b2(TextView button) {
        this.btn_b2 = button;
    }

    /**
     * For example, showColor(200, 100, 0) sets btn_r2 to "200" on rgb(200,0,0), btn_g2 to "100" on
     * rgb(0,100,0), and btn_b2 to "0" on black. r1, g1 and b1 are left unchanged.
     */
    public final void showColor(int r, int g, int b) {
        View colorView = this.btn_r2;
        Intrinsics.checkNotNull(colorView);
        ((TextView)colorView).setText("" + r);
        colorView = this.btn_g2;
        Intrinsics.checkNotNull(colorView);
        ((TextView)colorView).setText("" + g);
        colorView = this.btn_b2;
        Intrinsics.checkNotNull(colorView);
        ((TextView)colorView).setText("" + b);
        colorView = this.btn_r2;
        Intrinsics.checkNotNull(colorView);
        colorView.setBackgroundColor(Color.rgb(r, 0, 0));
        colorView = this.btn_g2;
        Intrinsics.checkNotNull(colorView);
        colorView.setBackgroundColor(Color.rgb(0, g, 0));
        colorView = this.btn_b2;
        Intrinsics.checkNotNull(colorView);
        colorView.setBackgroundColor(Color.rgb(0, 0, b));
    }

    public final void setCustomCallBack(SelColorCallBack callBack) {
        this.callBack = callBack;
    }
}
