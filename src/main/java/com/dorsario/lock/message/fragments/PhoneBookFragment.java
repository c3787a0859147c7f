/*
 * Lets another screen pick a phone contact and get back its name and number as an activity result.
 * A caller opens this fragment inside a title-bar activity through one of the static starters,
 * optionally passing an index. On creation the fragment checks the contacts read permission,
 * requests it when it is missing, and then launches the system contact picker. When the picker
 * returns, the chosen contact row is read and its first phone number is looked up and stripped of
 * spaces, dashes and the stored country prefix. The name and number go back to the caller together
 * with the index, and the hosting activity is closed.
 */
package com.dorsario.lock.message.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PhoneBookFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Key for the caller-supplied index. It is read from the launch arguments and echoed back in
     * every result intent, so the caller can tell which slot the contact belongs to.
     */
    private final static String EXTRA_FACEITEM = "extra.faceitem";
    private final static String EXTRA_CONTACT = "extra.contact";

    /**
     * Opens the picker with no arguments, so the echoed index stays -1. The result arrives in the
     * given fragment's onActivityResult under requestCode.
     */
    public static void startPickerForFragment(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(
                TitleBarFragmentActivity.createIntent(fragment.getActivity(), fragment.getString(R.string.phone_book), null, PhoneBookFragment.class),
                requestCode);
    }

    public static void startPickerForActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(
                TitleBarFragmentActivity.createIntent(activity, activity.getString(R.string.phone_book), null, PhoneBookFragment.class),
                requestCode);
    }

    /**
     * Same as the fragment starter, but it passes index in the arguments, and that value is
     * returned unchanged under EXTRA_FACEITEM.
     */
    public static void startPickerWithIndex(Fragment fragment, int requestCode, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FACEITEM, index);
        fragment.startActivityForResult(
                TitleBarFragmentActivity.createIntent(fragment.getActivity(), fragment.getString(R.string.phone_book), bundle, PhoneBookFragment.class),
                requestCode);
    }

    /**
     * Moves to the first row before reading, so it reports the first contact in the cursor
     * whatever the cursor's current position.
     */
    private String readDisplayName(Cursor cursor) {
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
    }

    private String readPhoneNumber(Cursor cursor) {
        // Only contacts flagged as having a number are looked up. The contact's _ID selects the
        // matching phone data rows, and the first row's NUMBER is returned. Every other path
        // yields an empty string.
        if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)) > 0) {
            int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            Cursor phonecursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
            if (phonecursor != null && phonecursor.moveToFirst()) {
                String value = phonecursor.getString(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phonecursor.close();
                return value;
            }
        }
        return "";
    }

    /**
     * Stays -1 unless launch arguments are present.
     */
    private int index = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            // The picked contact is read after a 10 ms delay posted on a handler, not directly
            // inside this callback.
            new Handler().postDelayed(() -> {
                Cursor cursor = getContext().getContentResolver().query(data.getData(), null, null, null, null);
                ContactBean bean = null;
                if (cursor != null && cursor.moveToFirst()) {
                    String name = readDisplayName(cursor);
                    // Example: a number "+1 555-0100" with stored country code 1 becomes
                    // "+15550100" after the first two replacements, and "5550100" once the prefix
                    // is removed. Every occurrence is replaced, not only a leading one.
                    String phone = readPhoneNumber(cursor)
                            .replace(" ", "")
                            .replace("-", "")
                            .replace("+" + AppPreferences.getCountryCodeBean(getContext()).countryCode, "");
                    bean = new ContactBean(name, phone);
                    cursor.close();
                }
                // A null bean means the picked URI gave no row. In that case no result is set here
                // and a fixed toast is shown instead.
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_FACEITEM, index);
                    intent.putExtra(EXTRA_CONTACT, bean);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    ToastUtil.show("\u8bf7\u6388\u6743App\u83b7\u53d6\u901a\u8baf\u5f55\u6743\u9650", getContext());
                }
                // Closes the host in both outcomes, delivering whatever result was set.
                getActivity().onBackPressed();
            }, 10L);
        } else {
            // Cancellation or any other request code reports result code 2 with the index, which
            // lets the caller tell it apart from a picked contact.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_FACEITEM, index);
            getActivity().setResult(2, intent);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the permission already held, the picker starts at once. Otherwise request code 100
        // is used, and EasyPermissions later calls onPermissionsGranted or onPermissionsDenied,
        // which repeat the launch or show the settings dialog.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_CONTACTS)) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 11);
                if (getArguments() != null) {
                    index = getArguments().getInt(EXTRA_FACEITEM);
                }
            } catch (Exception e) {
                ToastUtil.show(getString(R.string.failed_to_obtain_contact), getContext());
                getActivity().onBackPressed();
            }
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 100, Manifest.permission.READ_CONTACTS).build());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only points the user to settings; the host stays open with no picker running.
        CommonDialog.showSettingsDialog(getActivity(), "\u8bf7\u5f00\u542f\u8bfb\u53d6\u624b\u673a\u8054\u7cfb\u4eba\u7684\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 11);
            if (getArguments() != null) {
                index = getArguments().getInt(EXTRA_FACEITEM);
            }
        } catch (Exception e) {
            ToastUtil.show(getString(R.string.failed_to_obtain_contact), getContext());
            getActivity().onBackPressed();
        }
    }
}
