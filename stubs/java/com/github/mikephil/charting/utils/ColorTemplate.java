// Stand-in for MPAndroidChart's ColorTemplate: a few colour palettes of our own choosing. Not the real library.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * These palettes hold colours unlike MPAndroidChart's palettes of the same names.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(180, 220, 160), Color.rgb(250, 200, 120), Color.rgb(240, 150, 150),
            Color.rgb(150, 200, 230), Color.rgb(200, 170, 220)
    };

    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 80, 120), Color.rgb(250, 150, 60), Color.rgb(250, 220, 80),
            Color.rgb(100, 190, 120), Color.rgb(60, 160, 200)
    };

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 60), Color.rgb(240, 180, 0), Color.rgb(40, 160, 80),
            Color.rgb(30, 110, 200), Color.rgb(150, 60, 170)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
