/*
 * Single-field editor, shown in a titled host activity, that renames a key and returns it to the
 * caller. startEditor packs the existing KeyBean and an optional length limit into the arguments.
 * onViewCreated fills the field with the key's display name and applies the options. The title
 * bar's save button checks the trimmed text, writes it into the KeyBean and returns it as
 * "extra.keybean" with RESULT_OK. Back closes the screen without setting a result.
 */
package com.dorsario.lock.key.utils;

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
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.tjjrj.R;

/**
 * 钥匙名称修改的panel
 */
public class KeysNameEditorFragment extends BaseFragment implements View.OnClickListener, BackPressHandler {
    /**
     * The bean passed in as "extra.placeholder"; saving sets its name and returns this same bean
     * in the result.
     */
    private KeyBean mKeyBean;

    private EditText mContent;

    @Override
    public boolean handleBackPress() {
        // Returning true consumes the back press; the keyboard is hidden before the activity
        // finishes.
        KeyboardUtils.hideCurrentKeyboard(getActivity());
        getActivity().finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // The empty-input message is built from the screen title, so it names whatever field
            // the caller used as the title.
            ToastUtil.show(getString(R.string.common_empty_hint, getTitleBar().getTitle()), getActivity());
        } else {
            // Saving requires that a key was supplied in the arguments. The name is set on that
            // bean before it is parcelled into the result.
            mKeyBean.name = content;
            KeyboardUtils.hideCurrentKeyboard(getActivity());
            Intent data = new Intent();
            data.putExtra("extra.keybean", mKeyBean);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().addRightTextButton(R.string.save, this);
        mContent = (EditText) view.findViewById(R.id.et_content);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mKeyBean = arguments.getParcelable("extra.placeholder");
            if (mKeyBean != null) {
                String content = KeyUtils.getDisplayKeyName(getContext(), mKeyBean);
                mContent.setText(content);
                // Places the cursor after the prefilled name.
                if (content != null)
                    mContent.setSelection(content.length());
            }
            // The description view is made visible only when the caller supplied a description.
            String desc = arguments.getString("extra.desc", null);
            if (desc != null) {
                TextView textView = (TextView) view.findViewById(R.id.tv_desc);
                textView.setVisibility(View.VISIBLE);
                textView.setText(desc);
            }
            // Input type and length limit are applied only when present in the arguments;
            // otherwise the layout's defaults stay in effect.
            if (arguments.containsKey("extra.input")) {
                mContent.setInputType(arguments.getInt("extra.input"));
            }
            if (arguments.containsKey("extra.length")) {
                mContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(arguments.getInt("extra.length"))});
            }

        }
    }

    public static void startEditor(String title, int length, KeyBean existing, Fragment fragment, int requestCode) {
        // Passes input type 0, which startEditorWithOptions treats as keeping the default input
        // type.
        startEditorWithOptions(title, length, existing, 0, fragment, requestCode);
    }

    private static void startEditorWithOptions(String title, int length, KeyBean existing, int type, Fragment fragment, int requestCode) {
        Bundle args = null;
        // The argument bundle is created only when at least one option is set. A call with no key,
        // type 0 and length 0 starts the editor with null arguments, and onViewCreated skips all
        // setup.
        if (existing != null || type != 0 || length > 0) {
            args = new Bundle();
            if (existing != null) {
                args.putParcelable("extra.placeholder", existing);
            }

            if (type != 0) {
                args.putInt("extra.input", type);
            }

            if (length > 0) {
                args.putInt("extra.length", length);
            }

        }

        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getActivity(), title, args, KeysNameEditorFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
