/*
 * Lays out list items along a circular arc. Each child's rotation, in degrees, is its position on
 * the arc, and items are visible from -90 to 90. The base CustomLayoutManager reads and writes
 * that position through getRelativeX and applyTransform, then turns it into offsets with getItemX
 * and getItemY.
 */
package com.dorsario.lock.pass.view;

import android.content.Context;
import android.view.View;

import com.dorsario.lock.pass.view.circlelayoutmanager.CustomLayoutManager;

public class CircleLayoutManager extends CustomLayoutManager {
    private int mRadius;
    /**
     * Static, so the width constructor changes the spacing of every instance.
     */
    private static int itemSpacing2 = 10;
    private static float itemAngle = 15;

    public CircleLayoutManager(Context context) {
        super(context);
    }

    @Override
    protected float getRelativeX(View child) {
        return child.getRotation();
    }

    @Override
    protected void applyTransform(View child, float scale) {
        child.setRotation(scale);
    }

    @Override
    protected float getScaleFactor() {
        return itemAngle;
    }

    @Override
    protected void setUp() {
    }

    @Override
    protected float getMaxVisibleX() {
        return 90;
    }

    @Override
    protected float getMinVisibleX() {
        return -90;
    }

    @Override
    protected float computeItemSpacing() {
        return itemSpacing2;
    }

    @Override
    protected int getItemX(float rotation) {
        // Equals mRadius·sin(rotation), which is 0 at 0 degrees and ±mRadius at ±90.
        return (int) (mRadius * Math.cos(Math.toRadians(90 - rotation)));
    }

    @Override
    protected int getItemY(float rotation) {
        // Equals mRadius·(1 − cos(rotation)), which is 0 at 0 degrees and mRadius at ±90, so the
        // centre item sits highest.
        return (int) (mRadius - mRadius * Math.sin(Math.toRadians(90 - rotation)));
    }

    public CircleLayoutManager(Context context, boolean rtl, int width) {
        super(context, rtl);
        mRadius = (int) (width * 0.8);
        // Uses integer division: a width of 1080 gives radius 864 and spacing 45. The one-argument
        // constructor leaves mRadius at 0, which puts every item at offset 0.
        itemSpacing2 = width / 2 / 12;
    }
}
