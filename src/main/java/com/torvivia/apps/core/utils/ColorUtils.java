/*
 * Converts an HSV colour to an opaque libGDX Color using the six-sector formula.
 */
package com.torvivia.apps.core.utils;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {

    public static Color hsvToRgb(float h, float s, float v) {

        // Inputs are clamped: hue to 0..360 degrees, saturation and value to 0..100 percent.
        h = Math.max(0, Math.min(360, h));
        s = Math.max(0, Math.min(100, s));
        v = Math.max(0, Math.min(100, v));

        s /= 100;
        v /= 100;

        // hue sector (0..5) and position inside it; 360 wraps to 0
        float sector = (h % 360) / 60;
        int i = (int) Math.floor(sector);
        float f = sector - i;
        // p is the lowest channel level, while q falls and t rises as f goes from 0 to 1 within
        // the sector.
        float p = v * (1 - s);
        float q = v * (1 - s * f);
        float t = v * (1 - (1 - f) * s);

        int r, g, b;
        // Example: h=90, s=100, v=100 gives sector 1.5, i=1, f=0.5, p=0, q=0.5, so r=128, g=255,
        // b=0.
        switch (i) {
            case 0:
                r = Math.round(255 * v);
                g = Math.round(255 * t);
                b = Math.round(255 * p);
                break;
            case 1:
                r = Math.round(255 * q);
                g = Math.round(255 * v);
                b = Math.round(255 * p);
                break;
            case 2:
                r = Math.round(255 * p);
                g = Math.round(255 * v);
                b = Math.round(255 * t);
                break;
            case 3:
                r = Math.round(255 * p);
                g = Math.round(255 * q);
                b = Math.round(255 * v);
                break;
            case 4:
                r = Math.round(255 * t);
                g = Math.round(255 * p);
                b = Math.round(255 * v);
                break;
            // Only sector 5 reaches here, since i is 0..5 after the wrap above.
            default:
                r = Math.round(255 * v);
                g = Math.round(255 * p);
                b = Math.round(255 * q);
                break;
        }

        // Channels are rounded to 0..255 first, so the result is quantized to 8-bit steps.
        return new Color(r / 255f, g / 255f, b / 255f, 1);
    }
}
