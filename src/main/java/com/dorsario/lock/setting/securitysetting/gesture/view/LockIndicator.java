/*
 * Draws a small 3x3 preview of a gesture pattern. Each cell whose position digit appears in the
 * string given to setPath shows the selected drawable, and every other cell shows the normal one.
 * Cell size and gaps come from a 10 dp base set in the two-argument constructor, and onMeasure
 * reports the grid's exact size.
 */
package com.dorsario.lock.setting.securitysetting.gesture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.ui.helper.DensityUtil;

import com.dorsario.tjjrj.R;

/**
 * 表示手势密码
 */
public class LockIndicator extends View {
    private int rows = 3;

    private int columns = 3;

    private int cellHeight = 40;

    private int cellWidth = 40;

    private int verticalGap = 5;

    private int horizontalGap = 5;

    private int strokeWidth = 3;

    private Paint paint = null;

    private Drawable normalDrawable = null;

    private Drawable selectedDrawable = null;

    private String pattern;

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        normalDrawable = getResources().getDrawable(R.drawable.bg_gesture_preview_air);
        selectedDrawable = getResources().getDrawable(R.drawable.bg_gesture_preview_real);
        if (selectedDrawable != null) {
            // Cells become 10 dp squares, and each gap is a quarter of that by integer division,
            // so a 30 px cell gets a 7 px gap.
            int size = DensityUtil.dip2px(getContext(), 10);
            cellHeight = size;
            cellWidth = size;
            verticalGap = cellHeight / 4;
            horizontalGap = cellWidth / 4;
            selectedDrawable.setBounds(0, 0, cellHeight, cellWidth);
            normalDrawable.setBounds(0, 0, cellHeight, cellWidth);
        }
    }

    public LockIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selectedDrawable == null || normalDrawable == null) {
            return;
        }
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                paint.setColor(Color.BLACK);
                // Each cell is moved to its top-left corner and drawn with bounds starting at 0,0.
                // With 30 px cells and 7 px gaps, the middle column starts at x 37.
                float x = j * cellWidth + horizontalGap * j;
                float y = i * cellHeight + verticalGap * i;
                canvas.save();
                canvas.translate(x, y);
                // Positions run 1 to 9 row by row, the same numbering the gesture grid uses. The
                // check is per digit, so the order of the pattern does not change the preview.
                String sPosition = String.valueOf(i * columns + j + 1);
                if (!TextUtils.isEmpty(pattern)) {
                    if (pattern.indexOf(sPosition) == -1) {
                        normalDrawable.draw(canvas);
                    } else {
                        selectedDrawable.draw(canvas);
                    }
                } else {
                    normalDrawable.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (selectedDrawable != null) {
            // With 30 px cells and 7 px gaps, both sides measure 3 * 30 + 2 * 7 = 104 px.
            int width = cellWidth * columns + (columns - 1) * horizontalGap;
            int height = cellHeight * rows + (rows - 1) * verticalGap;
            setMeasuredDimension(width, height);
        }
    }

    public void setPath(String path) {
        // A null or empty path shows every cell with the normal drawable.
        pattern = path;
        invalidate();
    }

}
