/*
 * Helpers for the TV focus effect. One animates scale as focus changes; the other sets scale at
 * once from the selected state.
 */
package com.peltetec.tv.utils;

import android.view.View;

public class FocusUtils {

    /**
     * Scales the view up to scale while it has focus and back to 1 when it loses it. Replaces the
     * view's OnFocusChangeListener.
     */
    public static void setFocusChange(View view, final float scale) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Animates for 200 ms from the current scale, so a quick focus change reverses
                    // mid-way. With scale 1.1, a 100 px tile grows to 110 px.
                    v.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                } else {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                }
            }
        });
    }

    /**
     * Sets the view's scale now: scale when it is selected, 1 otherwise. Call it after changing
     * the selection.
     */
    public static void setSelectedChange(View view, float scale) {
        float s = view.isSelected() ? scale : 1f;
        view.setScaleX(s);
        view.setScaleY(s);
    }
}
