/*
 * Small working replacement for the com.android.colorpicker library, which no served package
 * holds: only the members this app calls, written from its callers.
 */
package com.android.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Lays out one swatch per colour in rows of the given number of columns.
 */
public class ColorPickerPalette extends TableLayout {
    private int count;
    private int columns;
    private ColorPickerSwatch.OnColorSelectedListener listener;

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param count    how many colours the palette shows at most
     * @param columns  swatches per row
     * @param listener told the colour of a tapped swatch
     */
    public void init(int count, int columns, ColorPickerSwatch.OnColorSelectedListener listener) {
        this.count = count;
        this.columns = columns;
        this.listener = listener;
    }

    /**
     * Draws the swatches again, marking the one whose colour is selectedColor.
     */
    public void drawPalette(int[] colors, int selectedColor) {
        removeAllViews();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int margin = size / 8;
        TableRow row = null;
        for (int i = 0; i < Math.min(count, colors.length); i++) {
            if (i % columns == 0) {
                row = new TableRow(getContext());
                addView(row);
            }
            TableRow.LayoutParams params = new TableRow.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(new ColorPickerSwatch(getContext(), colors[i], colors[i] == selectedColor, listener), params);
        }
    }
}
