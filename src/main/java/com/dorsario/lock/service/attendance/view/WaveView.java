/*
 * Draws a filled wave band that scrolls sideways for as long as its animator runs. onSizeChanged
 * stores the size, the center line and how many 1000 px periods cover the width. start() runs an
 * animator that moves offset from 0 to 1000 over 20 s and asks for a redraw on each step. onDraw
 * rebuilds the path from one period left of the view, adds the periods and closes the path above
 * the view, so the area above the curve is filled. The animator is cancelled on detach and
 * restarted on attach if it exists.
 */
package com.dorsario.lock.service.attendance.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.tjjrj.R;

public class WaveView extends View {

  private int waveColor;
  private int secondaryColor;
  private boolean fillEnabled;

  private Paint paint;
  private Path path;
  private ValueAnimator animator;

  /**
   * Length of one wave period in px. It is also the animator's end value, so one animation cycle
   * moves the wave exactly one period and the loop shows no jump.
   */
  private static int waveWidth = 1000;
  private int waveCount;
  /**
   * Current horizontal shift in px, from 0 to waveWidth, written by the animator.
   */
  private int offset;
  private int viewWidth;
  private int viewHeight;
  private int centerY;

  public WaveView(Context context) {
    this(context, null);
  }

  public WaveView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray ta =
        context.obtainStyledAttributes(attrs, StyleableAttrs.WaveView);
    // Attribute indexes 0, 1 and 2 are read as the fill flag, the wave color and the secondary
    // color, with defaults of false, the title blue and light gray.
    fillEnabled = ta.getBoolean(0, false);
    waveColor =
        ta.getColor(1, ContextCompat.getColor(context, R.color.color_attcard_title_blue));
    secondaryColor =
        ta.getColor(2, ContextCompat.getColor(context, R.color.light_gray));
    ta.recycle();
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setAntiAlias(true);
    path = new Path();

  }

  private void drawWaves(Canvas canvas, int waveLength) {
    for (int i = 0; i < waveCount; i++) {
      // Each pass draws one full period of waveLength px, with control points 30 px below, then above,
      // centerY. With waveLength = 1000 the quarter offsets divide exactly.
      path.quadTo(-3 * waveLength / 4 + i * waveLength + offset, centerY + 30, -waveLength / 2 + i * waveLength + offset, centerY);
      path.quadTo(-waveLength / 4 + i * waveLength + offset, centerY - 30, i * waveLength + offset, centerY);
    }
    // After the last period the path runs up to y = -viewHeight, above the top edge, and back left
    // before it closes at the start point.
    path.lineTo(viewWidth, -viewHeight);
    path.lineTo(0, -viewHeight);
    path.close();
    canvas.drawPath(path, paint);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    path.reset();

    // An alpha factor of 1.0 keeps the color's own alpha.
    paint.setColor(withAlpha(waveColor, 1.0f));
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setStrokeWidth(2);
    // Starting one full period left of the view keeps the left edge covered for any offset from 0
    // to 1000.
    path.moveTo(-waveWidth + offset, centerY);
    drawWaves(canvas, waveWidth);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewHeight = h;
    viewWidth = w;
    // viewWidth / waveWidth is integer division. A width of 1080 gives 1 + 1.5 = 2.5, rounded to 3
    // periods, which end at 2000 + offset, past the right edge.
    waveCount = (int) Math.round(viewWidth / waveWidth + 1.5);
    centerY = viewHeight / 2;
  }

  /**
   * the color variations of the same color, but the specified alpha value
   *
   * @param color the color to change the alpha of
   * @param alpha the alpha to use
   * @return the changed color
   */
  private int withAlpha(int color, float alpha) {
    int baseAlpha = Color.alpha(color);
    // E.g. alpha 255 with a factor of 0.5 gives 127.5, which rounds to 128.
    int targetAlpha = Math.round(baseAlpha * alpha);
    return (targetAlpha << 24) | (color & 0x00FFFFFF);
  }

  public void start() {
    // Cancelling first stops the old animator from also writing offset.
    if (animator != null) {
      animator.cancel();
    }
    animator = ValueAnimator.ofInt(0, waveWidth);
    animator.setDuration(20000);
    // -1 repeats forever. Each call builds a new animator that replaces the previous one.
    animator.setRepeatCount(-1);
    animator.setInterpolator(new LinearInterpolator());
    animator.addUpdateListener(animation -> {
      offset = (int) animation.getAnimatedValue();
      // postInvalidate requests an onDraw with the new offset.
      postInvalidate();
    });
    animator.start();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Restarts the animator cancelled on detach. Before start() has been called there is no
    // animator, so nothing moves.
    if (animator != null && !animator.isStarted()) {
      animator.start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    if (animator != null) {
      animator.cancel();
    }
    super.onDetachedFromWindow();
  }
}
