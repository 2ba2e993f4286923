package com.evvavio.aceurcards.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * The darker shade of a colour shown when it is pressed: the same hue and saturation at 80%
     * of its brightness, with the alpha kept.
     */
    public static int getPressedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
