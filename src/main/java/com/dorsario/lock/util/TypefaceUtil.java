/*
 * Sets a TextView's typeface to the font file under assets/typeface, creating a new Typeface on
 * every call.
 */
package com.dorsario.lock.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceUtil {

    public static void applyDinTypeface(Context context, TextView view) {
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), "typeface/DINCondensedC.ttf"));
    }
}
