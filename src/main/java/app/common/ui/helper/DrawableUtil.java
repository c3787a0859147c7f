package app.common.ui.helper;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn in code: a rounded rectangle filled with one colour, with an optional border.
 */
public class DrawableUtil {

    /** A stroke width of 0 draws no border. */
    public static GradientDrawable createBorderDrawable(int fillColor, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public static GradientDrawable buildBackground(int fillColor, int strokeWidth, int strokeColor, float radius) {
        return createBorderDrawable(fillColor, strokeColor, strokeWidth, radius);
    }

    /** The colour with its alpha set to the given fraction (0 transparent, 1 opaque). */
    public static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
