/*
 * Single-field text editor screen, opened in a title-bar activity for a result. The static
 * startEditor overloads all go through startEditorInternal. That method packs only the options
 * that were set into an arguments Bundle and starts the activity from the target fragment.
 * onViewCreated applies those options to the EditText: initial text, description, input type and
 * length limit. Save returns the trimmed text under "extra.content" with RESULT_OK. Back finishes
 * without setting a result.
 */
package com.dorsario.lock.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.helper.KeyboardUtils;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.tjjrj.R;

public class SingleEditorFragment extends BaseFragment implements View.OnClickListener, BackPressHandler {
    private EditText mContent;

    public static void startEditor(String title, String placeholder, Fragment target, int requestCode) {
        // The null literal binds to the String desc overload, since null cannot match the int
        // inputType overload.
        startEditor(title, placeholder, null, target, requestCode);
    }

    public static void startEditor(String title, int maxLength, String placeholder, Fragment target, int requestCode) {
        // An inputType of 0 means none; in the other overloads, a maxLength of -1 means no limit.
        startEditorInternal(title, maxLength, placeholder, null, 0, target, requestCode);
    }

    public static void startEditor(String title, String placeholder, int inputType, Fragment target, int requestCode) {
        startEditorInternal(title, -1, placeholder, null, inputType, target, requestCode);
    }

    public static void startEditor(String title, String placeholder, String desc, Fragment target, int requestCode) {
        startEditorInternal(title, -1, placeholder, desc, 0, target, requestCode);
    }

    public static void startEditor(String title, String placeholder, String desc, int inputType, Fragment target, int requestCode) {
        startEditorInternal(title, -1, placeholder, desc, inputType, target, requestCode);
    }

    @Override
    public boolean handleBackPress() {
        KeyboardUtils.hideCurrentKeyboard(getActivity());
        getActivity().finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so whitespace-only input counts as empty. The toast hint is formatted
        // with the title-bar title.
        String name = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(getString(R.string.common_empty_hint, getTitleBar().getTitle()), getActivity());
            return;
        }
        KeyboardUtils.hideCurrentKeyboard(getActivity());
        Intent intent = new Intent();
        // The caller reads the text under this key in onActivityResult.
        intent.putExtra("extra.content", name);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setRightButton(R.string.save, this);
        mContent = (EditText)view.findViewById(R.id.et_content);
        Bundle args = getArguments();
        if (args != null) {
            // Despite its name, the placeholder is put in as editable text rather than as a hint,
            // with the cursor after its last character. An empty string is ignored.
            String placeholder = args.getString("extra.placeholder", null);
            if (!TextUtils.isEmpty(placeholder)) {
                mContent.setText(placeholder);
                mContent.setSelection(placeholder.length());
            }
            String desc = args.getString("extra.desc", null);
            // Only null hides the description, so an empty string still shows an empty TextView.
            if (desc != null) {
                TextView tv = (TextView)view.findViewById(R.id.tv_desc);
                tv.setVisibility(View.VISIBLE);
                tv.setText(desc);
            }

            // These keys are only present when startEditorInternal found a nonzero input type or a
            // positive length.
            if (args.containsKey("extra.input")) mContent.setInputType(args.getInt("extra.input"));

            // Replaces any filters the layout set on the field with this single length filter.
            if (args.containsKey("extra.length")) mContent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(args.getInt("extra.length"))});
        }
    }

    private static void startEditorInternal(String title, int maxLength, String placeholder, String desc, int inputType, Fragment target, int requestCode) {
        Bundle arg = null;
        // The Bundle is built only if at least one option is set. startEditor("Name", "", target,
        // 1) builds one holding an empty placeholder, which onViewCreated then ignores.
        if (!(placeholder == null && desc == null && inputType == 0 && maxLength <= 0)) {
            arg = new Bundle();
            if (placeholder != null) arg.putString("extra.placeholder", placeholder);
            if (desc != null) arg.putString("extra.desc", desc);
            if (inputType != 0) arg.putInt("extra.input", inputType);
            if (maxLength > 0) arg.putInt("extra.length", maxLength);
        }

        // Launched through the target fragment, so the result returns to that fragment's
        // onActivityResult with this requestCode.
        target.startActivityForResult(TitleBarFragmentActivity.createIntent(target.getActivity(), title, arg, SingleEditorFragment.class), requestCode);
    }
}
