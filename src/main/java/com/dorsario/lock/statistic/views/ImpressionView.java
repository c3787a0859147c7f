/*
 * Custom view that draws three concentric circles at its own center: a dashed ring, then a filled
 * corner circle, then a filled center circle. Colors and radii come from styled attributes.
 * Nothing is drawn until updateCenter records the center, which needs the view to have been laid
 * out. getCornersLocation reports a point offset from the parent RelativeLayout's left/top edge by
 * the ring radius.
 */
package com.dorsario.lock.statistic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorsario.lock.StyleableAttrs;

public class ImpressionView extends View {

  /**
   * The stroke values define the dashed outer ring; the corner and center values define the two
   * filled circles drawn over it.
   */
  private int strokeColor;
  private float strokeDashRadius;
  private int cornerColor;
  private float cornerRadius;

  private float centerRadius;
  private int centerColor;

  private float mX;
  private float mY;

  private Paint mPaint;

  private boolean enabled;

  public ImpressionView(Context context) {
    this(context, null);
  }

  public ImpressionView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImpressionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Attributes are read by index from StyleableAttrs.ImpressionView. When one is unset, its
    // color falls back to 0, which is fully transparent, and its radius falls back to 0, so that
    // circle is not visible.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ImpressionView,
        defStyleAttr, 0);
    strokeColor = typedArray.getColor(5, 0);
    strokeDashRadius = typedArray.getDimension(6, 0f);
    cornerColor = typedArray.getColor(2, 0);
    cornerRadius = typedArray.getDimension(3, 0f);
    enabled = typedArray.getBoolean(4, false);

    centerRadius = typedArray.getDimension(1, 0f);
    centerColor = typedArray.getColor(0, 0);

    typedArray.recycle();

    mPaint = new Paint();
  }

  private void drawCenter(Canvas canvas) {
    canvas.save();
    mPaint.setStyle(Paint.Style.FILL);
    // This clears the dash effect that drawStroke left on the shared Paint, so the circle is
    // filled solid; the same applies in drawCorner.
    mPaint.setPathEffect(null);
    mPaint.setColor(centerColor);
    canvas.drawCircle(mX, mY, centerRadius, mPaint);
  }

  private void drawCorner(Canvas canvas) {
    canvas.save();
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setPathEffect(null);
    mPaint.setColor(cornerColor);
    canvas.drawCircle(mX, mY, cornerRadius, mPaint);
  }

  private void drawStroke(Canvas canvas) {
    canvas.save();
    mPaint.setAntiAlias(true);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(strokeColor);
    float density = getResources().getDisplayMetrics().density;
    density *= 1f;
    // Dash on and gap lengths both equal one density unit, with a phase of 1. For example, at
    // density 2 this gives 2px dashes and 2px gaps.
    PathEffect effect = new DashPathEffect(new float[] {density, density, density, density}, 1f);
    mPaint.setPathEffect(effect);
    canvas.drawCircle(mX, mY, strokeDashRadius, mPaint);
    canvas.restore();
  }

  public float getCornerRadius() {
    return cornerRadius;
  }

  /**
   * The parent must be a RelativeLayout, or the cast throws. For example, a parent left of 10, a
   * top of 20 and a ring radius of 30 give (40, 50).
   */
  public float[] getCornersLocation() {
    int paddingToParent = ((RelativeLayout) getParent()).getLeft();
    int parentTop = ((RelativeLayout) getParent()).getTop();
    return new float[] { paddingToParent + strokeDashRadius, parentTop + strokeDashRadius };
  }

  public float getStrokeDashRadius() {
    return strokeDashRadius;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Drawing waits until updateCenter has set a nonzero mX. The draw order of ring, corner and
    // center makes later circles paint over earlier ones.
    if (mPaint != null && mX != 0) {
      drawStroke(canvas);
      drawCorner(canvas);
      drawCenter(canvas);
    }
  }

  public void updateCenter() {
    // Integer division happens before the value is stored, so a width of 101 gives a center of
    // 50.0. A width or height of 0 before layout leaves mX at 0, and onDraw then skips drawing.
    mX = getWidth() / 2;
    mY = getHeight() / 2;
    invalidate();
  }

}
