/*
 * Draws a KeyboardView with custom key faces. After the framework draws the keyboard, each key
 * with a label or an icon is painted over with the boardview_key_bg drawable and then its label or
 * a centred icon. The label text size is read by reflection from KeyboardView's private
 * mLabelTextSize, so labels use the size the framework holds.
 */
package com.dorsario.lock.park;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dorsario.tjjrj.R;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class TslKeyboardView extends KeyboardView {

  private Keyboard keyboard;

  public TslKeyboardView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public TslKeyboardView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    keyboard = getKeyboard();
    List keys = keyboard != null ? keyboard.getKeys() : null;
    if(keys != null) {
      Iterator iterator = keys.iterator();

      while (iterator.hasNext()) {
        Key key = (Key) iterator.next();
        // Keys with neither a label nor an icon keep the framework's drawing. The background goes
        // first so the label is drawn on top of it.
        if (!TextUtils.isEmpty(key.label) || key.icon != null) {
          drawKey(0, canvas, key);
          drawKeyLabel(canvas, key);
        }
      }
    }
  }

  private void drawKeyLabel(Canvas canvas, Key key) {
    Rect rect = new Rect();
    Paint labelPaint = new Paint();
    int textSize = 0;
    labelPaint.setTextAlign(Align.CENTER);
    labelPaint.setAntiAlias(true);
    labelPaint.setColor(Color.parseColor("#030303"));
    if (null != key.label) {
      // Multi-character labels of single-code keys take this branch; both branches end with the
      // reflected size and the default typeface.
      if (key.label.toString().length() > 1 && key.codes.length < 2) {

        // KeyboardView keeps its label text size in a private field
        try {
          Field e = KeyboardView.class.getDeclaredField("mLabelTextSize");
          e.setAccessible(true);
          // If reflection fails, textSize stays 0 and the paint gets size 0.
          textSize = (int) e.get(this);
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }

        labelPaint.setTextSize(textSize);
        labelPaint.setTypeface(Typeface.DEFAULT);

      } else {

        try {
          Field e = KeyboardView.class.getDeclaredField("mLabelTextSize");
          e.setAccessible(true);
          textSize = (int) e.get(this);
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        labelPaint.setTextSize(textSize);
        labelPaint.setTypeface(Typeface.DEFAULT);
      }
      labelPaint
          .getTextBounds(key.label.toString(), 0, key.label.toString().length(), rect);
      // With Align.CENTER, x is the key's centre, and the baseline sits half the text height below
      // the vertical centre. For example, y 0, gap 0, height 100 and text bounds 40 tall give a
      // baseline at 70.
      canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.gap
          + key.height / 2 + rect.height() / 2, labelPaint);
    } else if (key.icon != null) {
      // The icon is centred at its intrinsic size. A key at x 0 with width 100 and an icon 40 wide
      // gives left 30 and right 70.
      key.icon.setBounds(
          key.x + (key.width - key.icon.getIntrinsicWidth()) / 2,
          key.y + (key.height - key.icon.getIntrinsicHeight()) / 2,
          key.x + (key.width - key.icon.getIntrinsicWidth()) / 2
              + key.icon.getIntrinsicWidth(),
          key.y + (key.height - key.icon.getIntrinsicHeight()) / 2
              + key.icon.getIntrinsicHeight());
      key.icon.draw(canvas);
    }


  }

  private void drawKey(int number, Canvas canvas, Key key) {

    Context context = this.getContext();
    Drawable drawable = context.getResources().getDrawable(R.drawable.boardview_key_bg);
    int[] state = key.getCurrentDrawableState();
    // Keys whose first code is 0 are not given the key's pressed or other current state, so they
    // keep the drawable's default look.
    if (key.codes[0] != 0) {
      drawable.setState(state);
    }
    // The background is shifted down by key.gap, matching the label's vertical offset.
    drawable.setBounds(key.x, key.y + key.gap, key.x + key.width, key.y + key.gap + key.height);
    drawable.draw(canvas);
  }
}
