/*
 * Builds the nine-icon 3x3 grid for gesture entry, sized from the screen width, and pairs it with
 * a GestureDrawline that handles touches and lines. The constructor fills the shared cell list
 * before it creates the line view. That order matters because the line view reads the list for hit
 * tests and middle-cell lookups. setParentView then gives both views the same square size and adds
 * them to the parent.
 */
package com.dorsario.lock.setting.securitysetting.gesture.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.helper.DensityUtil;

import com.dorsario.lock.setting.securitysetting.gesture.preview.GesturePreviewPoint;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class GestureContentView extends ViewGroup {
    private int[] screenSize;
    private int cellSize;
    private Context context;
    private List<GesturePreviewPoint> list;
    private boolean verifyMode;
    private GestureDrawline lineView;
    private int paddingDivisor = 5;

    public GestureContentView(Context context, boolean verifyMode, String expectedPsw, GestureDrawline.GestureCallback listener) {
        super(context);
        screenSize = DensityUtil.getScreenSize(context);
        // Each cell is a third of the screen width, so the grid is a square as wide as the screen.
        cellSize = screenSize[0] / 3;
        list = new ArrayList<>();
        this.context = context;
        this.verifyMode = verifyMode;
        addCells();
        lineView = new GestureDrawline(context, list, verifyMode, expectedPsw, listener);
    }

    private void addCells() {
        //初始化9个图标
        for (int i = 0; i < 9; ) {
            //将9个图标添加到布局管理器中
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.bg_gesture_preview_air_will);
            imageView.setColorFilter(imageView.getResources().getColor(R.color.common_color));
            addView(imageView);
            invalidate();
            int row = i / 3;
            int column = i % 3;
            // Each icon is inset by a fifth of the cell on every side. For a 1080 px screen
            // cellSize is 360 and the inset is 72, so position 5 (i = 4) spans 432 to 648 on both
            // axes.
            int left = column * cellSize + cellSize / paddingDivisor;
            int top = row * cellSize + cellSize / paddingDivisor;
            int right = column * cellSize + cellSize - cellSize / paddingDivisor;
            int bottom = row * cellSize + cellSize - cellSize / paddingDivisor;
            // 编号从1开始，同时推进循环
            GesturePreviewPoint cell = new GesturePreviewPoint(left, right, top, bottom, imageView, ++i);
            list.add(cell);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / 3;
            int column = i % 3;
            View view = getChildAt(i);
            // These are the same rectangles addCells gives each point, so every icon sits exactly
            // on its cell's hit bounds.
            int left = column * cellSize + cellSize / paddingDivisor;
            int top = row * cellSize + cellSize / paddingDivisor;
            int right = column * cellSize + cellSize - cellSize / paddingDivisor;
            int bottom = row * cellSize + cellSize - cellSize / paddingDivisor;
            view.layout(left, top, right, bottom);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void resetAfter(long delay) {
        lineView.resetAfter(delay);
    }

    public void setParentView(ViewGroup parentView) {
        // Both views get the screen-width square, which matches the line view's bitmap. The line
        // view is added first, so the icons are drawn above the lines.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenSize[0], screenSize[0]);
        setLayoutParams(params);
        lineView.setLayoutParams(params);
        parentView.addView(lineView);
        parentView.addView(this);
    }

}
