/*
 * Turns key presses from a custom plate keyboard into edits of the plate text box held by
 * KeyboardHelper. The helper owns two layouts, province abbreviations and letters plus digits, and
 * provinceMode records which one is showing; this listener swaps the layouts and keeps the flag in
 * step. Code 112 deletes, 113 and 114 switch layouts, and 66 does nothing. Any other code below
 * 200 is an index into provinceKeys or letterKeys.
 */
package com.dorsario.lock.park.keyboard;

import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;

import com.dorsario.tjjrj.R;

import app.common.ui.toast.ToastUtil;

class KeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
    final KeyboardHelper keyboardHelper;

    KeyboardActionListener(KeyboardHelper keyboardHelper) {
        this.keyboardHelper = keyboardHelper;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        //键码200及以上不做响应
        if (primaryCode >= 200) return;
        // Delete removes the character before the cursor plus any selected text. With text AB12
        // and the cursor at 3, the result is AB2 with the cursor at 2.
        if (primaryCode == 112) {
            String plateNo = keyboardHelper.plateEditText.getText().toString();
            int end = keyboardHelper.plateEditText.getSelectionEnd();
            int start = keyboardHelper.plateEditText.getSelectionStart();
            //处理正常删除的情况
            if (start > 0) {
                plateNo = plateNo.substring(0, start - 1) + plateNo.substring(end);
                keyboardHelper.plateEditText.setText(plateNo);
                keyboardHelper.plateEditText.setSelection(start - 1);
                //如果删除后光标位于开头，切换键盘
                if ((start - 1) == 0) {
                    keyboardHelper.keyboardView.setKeyboard(keyboardHelper.provinceKeyboard);
                    keyboardHelper.provinceMode = true;
                }
            }
            //处理无论是什么阶段，只要文本框为空，就只显示简称按钮
            if (keyboardHelper.plateEditText.getText().length() == 0) {
                keyboardHelper.keyboardView.setKeyboard(keyboardHelper.provinceKeyboard);
                keyboardHelper.provinceMode = true;
            }
        } else if (primaryCode == 113) {
            //处理切换到字母加数字模式
            //如果当前编辑框未输入省份，则提醒用户先选择省份简称
            if (TextUtils.isEmpty(keyboardHelper.plateEditText.getText().toString())) {
                ToastUtil.show(keyboardHelper.ctx.getString(R.string.change_province_change_keybord), keyboardHelper.ctx);
                return;
            }
            keyboardHelper.keyboardView.setKeyboard(keyboardHelper.letterKeyboard);
            keyboardHelper.provinceMode = false;
        } else if (primaryCode == 114) {
            //处理切换到省份简称模式
            keyboardHelper.keyboardView.setKeyboard(keyboardHelper.provinceKeyboard);
            keyboardHelper.provinceMode = true;
        } else if (primaryCode != 66) {
            //如果不是删除键也不是切换模式键，就获取要显示的文字
            String no = null;
            //如果是省份简称模式，输入后切换到字母加数字键盘
            if (keyboardHelper.provinceMode) {
                // The code must be a valid index into the active key array. The layout moves to
                // letters and digits here, before the length check below, so it changes even when
                // the insert is then refused.
                no = keyboardHelper.provinceKeys[primaryCode];
                keyboardHelper.keyboardView.setKeyboard(keyboardHelper.letterKeyboard);
                keyboardHelper.provinceMode = false;
            } else {
                //否则输入数字加字母的字符
                no = keyboardHelper.letterKeys[primaryCode];
            }
            int start = keyboardHelper.plateEditText.getSelectionStart();
            String plateNo = keyboardHelper.plateEditText.getText().toString();
            // Plates are capped at 7 characters; at that length every further key is ignored.
            if (plateNo.length() >= 7) return;
            // Inserts at the selection start without removing any selected text. For AB with the
            // cursor at 1 and key C, this gives ACB and moves the cursor to 2.
            plateNo = plateNo.substring(0, start) + no + plateNo.substring(start);
            keyboardHelper.plateEditText.setText(plateNo);
            keyboardHelper.plateEditText.setSelection(start + 1);
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
}
