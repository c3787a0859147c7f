/*
 * Search bar that switches a clearable edit text between two modes. Collapsed is disabled, centred
 * and wrap-content; expanded is enabled, left-aligned and full width, with a visible cancel
 * button. The enabled flag of the edit text serves as the mode: a press on the bar while it is
 * disabled expands it, and the cancel button collapses it. Text changes, the search key and both
 * mode changes are reported to textWatcherListener, a delegate built around this bar.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.strings.LayoutIds;
import app.resource.ResourceIds;

/**
 * 搜索栏
 */
public class SearchBar extends LinearLayout {

    /**
     * 搜索框
      */
    private ClearableEditText editText;
    /**
     * 取消按钮
      */
    private Button cancelButton;
    /**
     * 搜索状态监听器
      */
    SearchStateListener searchStateListener;
    /**
     * 搜索状态监听器代理
      */
    SearchStateListener textWatcherListener = new SearchBarTextWatcherDelegate(this);
    /**
     * 软键盘管理
      */
    private InputMethodManager imm;

    public SearchBar(Context context) {
        this(context, null);
    }

    /**
     * The constructor does not set the enabled state, so the starting mode comes from the inflated
     * layout. The editor action handler returns true only for the search action when the
     * delegate's onSearchSubmitted also returns true; otherwise the event goes on to default
     * handling.
     */
    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取软键盘管理
        imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflation must come before the findViewById lookups, which expect the layout to contain
        // the search_edit edit text and the btn_cancel button.
        inflate(context, LayoutIds.searchbar_layout, this);
        //搜索框
        editText = (ClearableEditText) findViewById(ResourceIds.search_edit);
        //设置按压样式
        editText.setShowPressedDrawable(false);
        //取消按钮
        cancelButton = (Button) findViewById(ResourceIds.btn_cancel);
        //取消按钮点击监听器
        cancelButton.setOnClickListener(v -> collapse());
        //文本监听改变回调
        editText.addTextChangedListener(textWatcherListener);
        //设置输入法动作
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //输入动作监听回调
        editText.setOnEditorActionListener((v, actionId, event) -> actionId == EditorInfo.IME_ACTION_SEARCH && textWatcherListener.onSearchSubmitted(editText));
    }

    /**
     * The ACTION_DOWN that triggers expansion is consumed here and is not passed to the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //按下时，搜索框不可编辑，则弹出搜索框
        if (event.getAction() == MotionEvent.ACTION_DOWN && !editText.isEnabled()) {
            expand();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 获取编辑框
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 收缩
     */
    private void collapse() {
        //隐藏取消按钮
        cancelButton.setVisibility(View.GONE);
        //清空文本
        editText.setText(null);
        // The cast requires the edit text's parent in the inflated layout to be a FrameLayout; the
        // same params object is changed and set back so the new gravity and width take effect.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
        //居中
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        //内容宽度
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        //设置
        editText.setLayoutParams(layoutParams);
        //设置不可编辑
        editText.setEnabled(false);
        //隐藏输入法
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        //收缩状态回调
        textWatcherListener.onSearchCollapsed(editText);
    }

    /**
     * 展开
     */
    private void expand() {
        //搜索文本框展开回调
        textWatcherListener.onSearchExpanded(editText);
        //设置可见
        cancelButton.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
        //左边对齐
        layoutParams.gravity = Gravity.LEFT;
        //设置宽度父容器宽度
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        editText.setLayoutParams(layoutParams);
        // Re-enabling marks the bar as expanded, so later touches reach the children instead of
        // calling expand again.
        editText.setEnabled(true);
        //请求获取焦点
        editText.requestFocus();
        //显示软键盘
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 设置搜索改变状态监听器
     */
    public void setOnSearchBarStateChnagedListener(SearchStateListener searchStateListener) {
        // Only stores the listener; the callbacks in this class are made on textWatcherListener.
        this.searchStateListener = searchStateListener;
    }

    public static interface SearchStateListener extends TextWatcher {
        /**
         * 输入动作完成
         */
        boolean onSearchSubmitted(EditText target);

        /**
         * 收缩
         */
        void onSearchCollapsed(EditText target);

        /**
         * 展开
         */
        void onSearchExpanded(EditText target);
    }
}
