package com.dorsario.lock.park.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.dorsario.tjjrj.R;

import java.util.regex.Pattern;

/**
 * The licence-plate keyboard of the parking screens (the activity's R.id.keyboard_view): a
 * province layout for the first character and a letters-and-digits layout for the rest, typing
 * into the given plate field.
 */
public class KeyboardHelper {

    /** A province abbreviation, a letter, then 5 (ordinary) or 6 (new-energy) letters or digits. */
    private static final Pattern PLATE = Pattern.compile("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$");

    final Context ctx;
    final EditText plateEditText;
    final KeyboardView keyboardView;
    final Keyboard provinceKeyboard;
    final Keyboard letterKeyboard;
    boolean provinceMode = true;

    final String[] provinceKeys = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏",
            "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};
    final String[] letterKeys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "Q", "W", "E", "R", "T", "Y",
            "U", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M"};

    public KeyboardHelper(Activity activity, EditText plateEditText) {
        this.ctx = activity;
        this.plateEditText = plateEditText;
        this.provinceKeyboard = new Keyboard(activity, R.xml.keyboard_province);
        this.letterKeyboard = new Keyboard(activity, R.xml.keyboard_letter);
        this.keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        provinceMode = TextUtils.isEmpty(plateEditText.getText());
        keyboardView.setKeyboard(provinceMode ? provinceKeyboard : letterKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardActionListener(this));
    }

    public boolean isKeyboardShown() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public void showKeyboard() {
        if (isKeyboardShown()) {
            return;
        }
        provinceMode = TextUtils.isEmpty(plateEditText.getText());
        keyboardView.setKeyboard(provinceMode ? provinceKeyboard : letterKeyboard);
        keyboardView.setVisibility(View.VISIBLE);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(200);
        keyboardView.startAnimation(in);
    }

    public void hideKeyboard() {
        if (!isKeyboardShown()) {
            return;
        }
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        out.setDuration(200);
        out.setAnimationListener(new KeyboardAnimationListener(this));
        keyboardView.startAnimation(out);
    }

    public boolean isValidPlate(String plate) {
        return plate != null && PLATE.matcher(plate).matches();
    }
}
