/*
 * Lets the user pick a deck colour from a palette and, on OK, passes it to the hosting
 * CreateDeckActivity through setColor. The palette calls onColorSelected on each tap, which stores
 * the colour and redraws the palette to mark it. The negative button closes the dialog without
 * passing anything.
 */
package com.evvavio.aceurcards;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.android.colorpicker.ColorPickerPalette;
import com.android.colorpicker.ColorPickerSwatch;

/**
 * Dialog that shows a palette built from R.array.rainbow. The last swatch tapped is kept in mColor,
 * which starts as the swatch the palette marks as selected.
 */
public class SelectColorDialogFragment extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {
    private int mColor;
    private ColorPickerPalette colorPickerPalette;
    private int[] colors;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        colorPickerPalette = (ColorPickerPalette) getActivity().getLayoutInflater().inflate(R.layout.color_palette, null);

        // The rainbow array must hold at least two entries, because the second one is the starting
        // selection below.
        colors = getActivity().getApplicationContext().getResources().getIntArray(R.array.rainbow);

        // This fragment is the tap listener, so every tap lands in onColorSelected.
        colorPickerPalette.init(colors.length, 5, this);
        mColor = colors[1];
        colorPickerPalette.drawPalette(colors, mColor);

        builder.setTitle(R.string.color_picker_default_title)
                .setView(colorPickerPalette)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // OK hands the selected colour to the deck editor. The dialog then closes.
                        Log.e("Tag Color Selected ", "Colour" + mColor);
                        ((CreateDeckActivity) getActivity()).setColor(mColor);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling closes the dialog and leaves mColor unused.
                        SelectColorDialogFragment.this.getDialog().cancel();

                    }
                });

        return builder.create();
    }

    @Override
    public void onColorSelected(int color) {
        Log.e("Tag Color Selected ", "Colr" + color);
        mColor = color;
        // Redrawing with the tapped colour moves the selected mark to that swatch.
        colorPickerPalette.drawPalette(colors, color);

    }
}
