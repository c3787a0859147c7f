/*
 * Shows the About screen: a version label and three rows that place a phone call, open a web page
 * or compose an email. The call row needs the CALL_PHONE permission; when it is missing, the
 * request goes through PermissionUtils. The EasyPermissions callbacks here then either place the
 * same call or show a settings dialog. start opens the screen inside a TitleBarFragmentActivity
 * titled from a string resource.
 */
package com.dorsario.lock.setting;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.ui.helper.PermissionUtils;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.tjjrj.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AboutFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private CommonListItemView mEmail;
    private CommonListItemView telephoneItem;
    private CommonListItemView pcItem;

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(
                context,
                context.getString(R.string.my_setting_about),
                null,
                AboutFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public void bindViews(View view) {
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version_name);
        // append adds two spaces and a fixed version text after the label's existing text, so
        // binding the same view twice would add it twice.
        tvVersion.append("  ".concat("1.1.0"));
        telephoneItem = (CommonListItemView) view.findViewById(R.id.rl_setting_about_telephone);
        pcItem = (CommonListItemView) view.findViewById(R.id.rl_setting_about_pc);
        mEmail = (CommonListItemView) view.findViewById(R.id.rl_setting_about_contact);
        telephoneItem.setOnClickListener(this);
        pcItem.setOnClickListener(this);
        mEmail.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        CommonDialog.showSettingsDialogOptionalFinish(getActivity(), false,
                "\u8bf7\u5f00\u542f\u62e8\u6253\u7535\u8bdd\u76f8\u5173\u7684\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + getString(R.string.setting_about_telephone_details)));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_about_telephone:
                // If CALL_PHONE is already held, the call starts at once. Otherwise
                // PermissionUtils is asked for it under request code 104, and the outcome is
                // handled by the EasyPermissions callbacks in this class.
                if (EasyPermissions.hasPermissions(getActivity(),
                        Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:" + getString(R.string.setting_about_telephone_details)));
                    startActivity(intent);
                } else {
                    PermissionUtils.requestPermission(this, 104, Manifest.permission.CALL_PHONE);
                }
                break;

            case R.id.rl_setting_about_pc:
                // Opens a fixed web address in whatever app handles ACTION_VIEW.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.company.example");
                intent.setData(content_url);
                getContext().startActivity(intent);
                break;
            case R.id.rl_setting_about_contact:
                try {
                    // intent here is the variable declared in the previous case. All cases share
                    // one scope, so it is assigned before use rather than redeclared.
                    intent = new Intent(Intent.ACTION_SENDTO);
                    String data = "mailto:feedback@company.example";
                    intent.setData(Uri.parse(data));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.this_title));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.this_content));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
