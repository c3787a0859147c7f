/*
 * Alert dialog that lists community names, one per line. The names are set with setKeys before
 * showIn, saved in onSaveInstanceState and read back in onCreateDialog. A dialog recreated by the
 * system, which setKeys never reached, therefore still shows them.
 */
package com.dorsario.lock.guide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the user which communities' keys have just arrived (the names the key sync reports).
 */
public class KeyGuideDialog extends DialogFragment {

    private final ArrayList<String> keys = new ArrayList<>();

    /**
     * Replaces the list, turning each element into its String.valueOf text, so null shows as
     * "null". Returns this for chaining with showIn.
     */
    public KeyGuideDialog setKeys(List<?> names) {
        keys.clear();
        for (Object name : names) {
            keys.add(String.valueOf(name));
        }
        return this;
    }

    public void showIn(AppCompatActivity activity) {
        show(activity.getSupportFragmentManager(), "KeyGuideDialog");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("keys", keys);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> saved = savedInstanceState == null ? null : savedInstanceState.getStringArrayList("keys");
        if (saved != null) {
            keys.clear();
            keys.addAll(saved);
        }
        // An empty list gives an empty message; the OK button has no listener and only dismisses
        // the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.key_guide_title)
                .setMessage(TextUtils.join("\n", keys))
                .setPositiveButton(R.string.key_guide_ok, null)
                .create();
    }
}
