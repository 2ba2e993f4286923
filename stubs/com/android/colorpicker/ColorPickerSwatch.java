/*
 * Small working replacement for the com.android.colorpicker library, which no served package
 * holds: only the members this app calls, written from its callers.
 */
package com.android.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * One round colour swatch. The selected one has a dark ring; a tap reports its colour.
 */
public class ColorPickerSwatch extends ImageView implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int color;
    private final OnColorSelectedListener listener;

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        if (checked) {
            shape.setStroke((int) (4 * getResources().getDisplayMetrics().density), Color.DKGRAY);
        }
        setImageDrawable(shape);
        setSelected(checked);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }
}
