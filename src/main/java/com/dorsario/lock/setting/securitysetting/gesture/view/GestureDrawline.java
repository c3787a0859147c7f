/*
 * Tracks the finger over the nine grid cells and records the touched cell positions as a digit
 * string. It paints connecting lines and direction arrows into an off-screen bitmap, which onDraw
 * copies to the screen. Touch events add cells and segments to the pattern and the segment list,
 * and skipping over an unselected middle cell adds that cell too. On lift, the pattern is either
 * hashed and compared with the expected value or passed to the callback as it is. resetAfter can
 * first show the path in red and block touch, then later clears the pattern, segments and cell
 * states.
 */
package com.dorsario.lock.setting.securitysetting.gesture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import app.ui.helper.DensityUtil;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.setting.securitysetting.gesture.preview.GesturePreviewPoint;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureDrawline extends View {
    private static final float arrowThreshold = DensityUtil.dip2px(
            TerminusApplication.getInstance(), 34); // 绘制箭头最小连线长度
    private static final float arrowSize = DensityUtil.dip2px(
            TerminusApplication.getInstance(), 33); // 箭头的显示时的长度

    private static final int lineInset = DensityUtil.dip2px(
            TerminusApplication.getInstance(), 10); // 箭头矩形的短边长度的长度
    private static final int lineStrokeWidth = DensityUtil.dip2px(
            TerminusApplication.getInstance(), 5); // 连线的宽度
    /**
     * Holds the touched positions in touch order, such as "1235". ResetRunnable replaces it with a
     * new builder.
     */
    private StringBuilder passwordBuilder;
    /**
     * This is false while an error display waits for its reset, and touches are swallowed during
     * that time.
     */
    private boolean touchEnabled = true;
    private GestureCallback listener;
    private GesturePreviewPoint currentCell;
    private Paint paint;
    private Canvas bufferCanvas;
    private Bitmap bitmap;
    private int[] screenSize;
    private List<GesturePreviewPoint> list;
    /**
     * Holds finished segments between cells, used to repaint the path on each move and in red by
     * showErrorLines.
     */
    private List<Pair<GesturePreviewPoint, GesturePreviewPoint>> connectedPairs;
    /**
     * Maps a sorted position pair such as "1,3" to the cell lying between the two on the grid.
     */
    private Map<String, GesturePreviewPoint> connectionMap;
    private int downY;
    private int downX;
    private boolean verifyMode;
    private String expectedCode;

    public GestureDrawline(Context context, List<GesturePreviewPoint> list, boolean verifyMode,
                           String expectedPsw, GestureCallback listener) {
        super(context);
        screenSize = DensityUtil.getScreenSize(context);
        paint = new Paint(Paint.DITHER_FLAG);
        // The buffer is a square as wide as the screen, the same size GestureContentView gives
        // this view.
        bitmap = Bitmap.createBitmap(screenSize[0], screenSize[0], Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas();
        bufferCanvas.setBitmap(bitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineStrokeWidth);
        paint.setColor(getResources().getColor(R.color.user_login));
        paint.setAntiAlias(true);
        // The list must be assigned before initConnections, which looks cells up by position in
        // it.
        this.list = list;
        connectedPairs = new ArrayList<>();
        initConnections();
        this.listener = listener;
        this.verifyMode = verifyMode;
        passwordBuilder = new StringBuilder();
        this.expectedCode = expectedPsw;
    }

    private GesturePreviewPoint findCell(int x, int y) {
        for (GesturePreviewPoint cell : list) {
            // Bounds are half-open and inset from the cell edges, so a touch in the gap between
            // icons matches no cell.
            if (x >= cell.getLeft() && x < cell.getRight()) {
                if (y >= cell.getTop() && y < cell.getBottom()) {
                    return cell;
                }
            }
        }
        return null;
    }

    private void redrawLines() {
        //清除上次画图的痕迹
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //根据上次行走的路径重绘线路（不包含当前正在move的线路）
        for (Pair<GesturePreviewPoint, GesturePreviewPoint> pair : connectedPairs) {
            // While AppPreferences.getGestureDrawLine returns non-empty text, every segment is
            // skipped, so the cleared buffer stays empty and no path is shown.
            if (!TextUtils.isEmpty(AppPreferences.getGestureDrawLine(getContext()))) {
                continue;
            }
            //设置连线方向
            drawLine(pair.first.getCenterX(), pair.first.getCenterY(), pair.second.getCenterX(), pair.second.getCenterY(), paint);
        }
    }

    private void showErrorLines() {
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The red color stays on the paint until onTouchEvent restores the normal color at the
        // next touch.
        paint.setColor(Color.rgb(245, 75, 49));
        for (Pair<GesturePreviewPoint, GesturePreviewPoint> pair : connectedPairs) {
            // Every cell in the path moves to state 2, and ResetRunnable later puts all cells back
            // to 0.
            pair.first.setState(2);
            pair.second.setState(2);
            bufferCanvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(), pair.second.getCenterX(), pair.second.getCenterY(), paint);
        }
        invalidate();
    }

    /**
     * Only pairs in one row, column or diagonal with exactly one cell between them are listed.
     * Each key puts the smaller position first, matching findMiddleCell.
     */
    private void initConnections() {
        connectionMap = new HashMap<>();
        connectionMap.put("1,3", findCellById(2));
        connectionMap.put("1,7", findCellById(4));
        connectionMap.put("1,9", findCellById(5));
        connectionMap.put("2,8", findCellById(5));
        connectionMap.put("3,7", findCellById(5));
        connectionMap.put("3,9", findCellById(6));
        connectionMap.put("4,6", findCellById(5));
        connectionMap.put("7,9", findCellById(8));
    }

    private void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        bufferCanvas.drawLine(startX, startY, stopX, stopY, paint);
        // An arrow is drawn only for segments longer than arrowThreshold. It starts at the start
        // cell and points along the segment, arrowSize long.
        float length = (float) Math.sqrt((stopX - startX) * (stopX - startX) + (stopY - startY) * (stopY - startY));

        if (length > arrowThreshold) {
            if (stopX - startX == 0) {  // 连线竖直
                drawArrow(bufferCanvas, startX, startY, startX,
                        startY + (stopY - startY > 0 ? arrowSize : -arrowSize));
            } else if (stopY - startY == 0) {  // 连线水平
                drawArrow(bufferCanvas, startX, startY,
                        startX + (stopX - startX > 0 ? arrowSize : -arrowSize), startY);
            } else {  // 其他斜线
                // deltaX works out to arrowSize * |dy| / length with the sign of dy, and deltaY to
                // arrowSize * dx / length. For a segment of 300 by 400 px with arrowSize 33,
                // deltaX is 26.4 and deltaY is 19.8.
                float deltaX = arrowSize * (float) Math.sqrt(1 / (1 + (stopX - startX)
                        * (stopX - startX) / ((stopY - startY) * (stopY - startY))));

                deltaX = stopY - startY > 0 ? deltaX : -deltaX;
                float deltaY = (stopX - startX) / (stopY - startY) * deltaX;

                // Here deltaY is added to x and deltaX to y, matching how they were computed. In
                // the example the tip lands 19.8, 26.4 from the start, 33 px along the line.
                drawArrow(bufferCanvas, startX, startY, startX + deltaY, startY + deltaX);
            }
        }
    }

    private GesturePreviewPoint findCellById(int position) {
        for (GesturePreviewPoint cell : list) {
            if (cell.getPosition() == position) return cell;
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Touches during a pending reset are consumed, and the last touched cell is set back
            // to state 0.
            currentCell.setState(0);
            return true;
        }

        // Restores the normal line color, because showErrorLines leaves the paint red.
        paint.setColor(getResources().getColor(R.color.user_login));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 初始化
                downX = (int) event.getX();
                downY = (int) event.getY();
                // A press between cells leaves currentCell null. The first cell reached while
                // moving then starts the path.
                currentCell = findCell(downX, downY);
                if (currentCell != null) {
                    currentCell.setState(1);
                    passwordBuilder.append(currentCell.getPosition());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                //重画之前已绘制的连线
                redrawLines();
                GesturePreviewPoint nextCell = findCell((int) event.getX(),
                        (int) event.getY());
                if (currentCell != null || nextCell != null) {
                    //开始第一个图标
                    if (currentCell == null) {
                        currentCell = nextCell;
                        currentCell.setState(1);
                        passwordBuilder.append(currentCell.getPosition());
                    }
                    //当前选中的图标不为空，且当前移动到的图标和已选中的图标不相同，且此图标不是已选中状态，才进行其他绘制
                    if (nextCell != null && !currentCell.equals(nextCell) && 1 != nextCell.getState()) {
                        //为两个选中图标绘制一条连线
                        if (TextUtils.isEmpty(AppPreferences.getGestureDrawLine(getContext()))){
                            // This line is drawn without an arrow, and the next move's redrawLines
                            // repaints it with one.
                            bufferCanvas.drawLine(currentCell.getCenterX(), currentCell.getCenterY(), nextCell.getCenterX(), nextCell.getCenterY(), paint);
                        }
                        //在两个选中图标的中间插入一个图标
                        nextCell.setState(1);
                        // For example, moving from 1 to 3 with 2 unselected stores segments 1-2
                        // and 2-3 and appends "23". If 2 is already in the path, only a direct 1-3
                        // segment and "3" are added.
                        GesturePreviewPoint middleCell = findMiddleCell(currentCell, nextCell);
                        if (middleCell != null && 1 != middleCell.getState()) {
                            Pair<GesturePreviewPoint, GesturePreviewPoint> line = new Pair<>(currentCell, middleCell);
                            connectedPairs.add(line);
                            passwordBuilder.append(middleCell.getPosition());
                            Pair<GesturePreviewPoint, GesturePreviewPoint> line2 = new Pair<>(middleCell, nextCell);
                            connectedPairs.add(line2);
                            passwordBuilder.append(nextCell.getPosition());
                            middleCell.setState(1);
                            currentCell = nextCell;
                        } else {
                            Pair<GesturePreviewPoint, GesturePreviewPoint> line = new Pair<>(currentCell, nextCell);
                            connectedPairs.add(line);
                            passwordBuilder.append(nextCell.getPosition());
                            currentCell = nextCell;
                        }
                    } else {
                        if (TextUtils.isEmpty(AppPreferences.getGestureDrawLine(getContext()))){
                            //选中了同一个图标或者不是图标，则绘制到手指位置的连线
                            bufferCanvas.drawLine(currentCell.getCenterX(), currentCell.getCenterY(), event.getX(), event.getY(), paint);
                        }
                    }
                    invalidate();
                } else {
                    // With neither a current cell nor a touched cell, the move is not consumed.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (verifyMode) {
                    // A fixed suffix is added to the pattern before hashing, so expectedCode must
                    // have been built the same way.
                    String generatedCode = HashUtil.hash(passwordBuilder + "inputCode");
                    if (expectedCode.equals(generatedCode)) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(passwordBuilder.toString());
                    }
                } else {
                    // Outside verify mode every lift reports the raw pattern through onFailure,
                    // leaving its meaning to the callback.
                    listener.onFailure(passwordBuilder.toString());
                }
                return true;
        }
        return true;
    }

    public void resetAfter(long delay) {
        // A zero delay skips the red display and keeps touch enabled. The reset still goes through
        // the Handler, so it is posted rather than run inline.
        if (delay > 0) {
            touchEnabled = false;
            showErrorLines();
        }
        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(new ResetRunnable(), delay);
    }

    private GesturePreviewPoint findMiddleCell(GesturePreviewPoint a, GesturePreviewPoint b) {
        int aPosition = a.getPosition();
        int bPosition = b.getPosition();
        String tempKey;
        if (aPosition < bPosition) {
            tempKey = aPosition + "," + bPosition;
        } else {
            tempKey = bPosition + "," + aPosition;
        }
        // Returns null for adjacent cells and for any pair not in the map.
        return connectionMap.get(tempKey);
    }

    private void drawArrow(Canvas canvas, float sx, float sy, float ex, float ey) {
        paint.setStyle(Paint.Style.FILL);

        float length = (float) Math.sqrt((ex - sx) * (ex - sx) + (ey - sy) * (ey - sy));

        // The tip is the end point, and the base sits minLength back from it, with corners
        // minLength to either side of the line. With arrowSize 33 dp and lineInset 10 dp, the base
        // lies 23 dp from the start.
        float minLength = lineInset < length ? lineInset : length;

        float length_L = length - minLength;
        float length_H = minLength;

        float x_L_1 = (ex - sx) / length * length_L;
        float y_L_1 = (ey - sy) / length * length_L;
        float x_L_2 = (ey - sy) / length * length_H;
        float y_L_2 = (ex - sx) / length * length_H;
        float x_L = x_L_1 + x_L_2;
        float y_L = y_L_1 - y_L_2;
        x_L += sx;
        y_L += sy;

        float x_R_1 = x_L_1;
        float y_R_1 = y_L_1;
        float x_R_2 = x_L_2;
        float y_R_2 = y_L_2;
        float x_R = x_R_1 - x_R_2;
        float y_R = y_R_1 + y_R_2;
        x_R += sx;
        y_R += sy;

        Path triangle = new Path();
        triangle.setFillType(Path.FillType.EVEN_ODD);
        triangle.moveTo(x_L, y_L);
        triangle.lineTo(ex, ey);
        triangle.lineTo(x_R, y_R);
        triangle.lineTo(x_L, y_L);
        triangle.lineTo(x_L, y_L);
        triangle.close();

        canvas.drawPath(triangle, paint);
    }

    /**
     * 密码绘制完成时的回调接口
     */
    public interface GestureCallback {
        /**
         * 绘制成功
         */
        void onSuccess();

        /**
         * 绘制完成
         */
        void onFailure(String password);
    }

    final class ResetRunnable implements Runnable {

        @Override
        public void run() {
            // Clearing the segments before redrawLines leaves the buffer empty. Touch is
            // re-enabled only after every cell is back in state 0.
            passwordBuilder = new StringBuilder();
            connectedPairs.clear();
            redrawLines();
            for (GesturePreviewPoint cell : list) {
                cell.setState(0);
            }
            invalidate();
            touchEnabled = true;
        }
    }
}
