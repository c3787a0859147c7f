/*
 * Helpers for keys: installing and removing launcher shortcuts through launcher broadcasts,
 * choosing a key's display name, masking phone numbers, checking ID-card number format and mapping
 * key types to icons. Shortcuts launch MainActivity with action "open_door", extras that identify
 * either a key id or the one-tap mode, and tab index 0.
 */
package com.dorsario.lock.key.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 钥匙的工具类
 */
public class KeyUtils {
    public static void createDesktopShortcut(Context context, KeyBean keyBean) {
        // Uses the legacy launcher install broadcast; "duplicate" set to false asks the launcher
        // not to add a second copy.
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra("duplicate", false);
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_shortcut);
        Intent startIntent = new Intent(context, MainActivity.class);
        startIntent.setAction("open_door");
        // This extra's value repeats its own name, so it carries no data; the key id itself
        // travels under "key_id".
        startIntent.putExtra("extra.key.id", "extra.key.id");
        startIntent.putExtra("key_id", keyBean.id);
        startIntent.putExtra("extra.change_tab", 0);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, keyBean.name);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startIntent);

        context.sendBroadcast(addShortcutIntent);
        ToastUtil.show(context.getString(R.string.key_hint_create_launcher_success), context);
    }

    public static void removeDesktopShortcut(Context context, KeyBean keyBean) {
        // Repeats the name, action and "key_id" used at creation so that the removal describes the
        // same shortcut; changing one method without the other puts them out of step.
        Intent shortcut = new Intent(context, MainActivity.class);

        shortcut.setAction("open_door");
        shortcut.putExtra("key_id", keyBean.id);

        Intent cupIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        cupIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, keyBean.name);
        cupIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        cupIntent.putExtra("duplicate", false);
        context.sendBroadcast(cupIntent);
    }

    public static String getDisplayKeyName(Context context, KeyBean keyBean) {
        String name;
        // A renamed key may be stored in preferences as KeyBean JSON under its id. The stored name
        // is used only if the parsed id matches; otherwise the bean's own name is returned.
        String str = AppPreferences.getPreferenceString(context, keyBean.id);

        if (!TextUtils.isEmpty(str)) {
            KeyBean kb = (KeyBean) GsonHolder.getDefault().fromJson(str, new KeyBeanTypeToken().getType());
            if (keyBean.id.equals(kb.id)) {
                name = kb.name;
            } else {
                name = keyBean.name;
            }
        } else {
            name = keyBean.name;
        }
        return name;
    }

    public static String maskPhoneNumber(String str) {
        // Null, empty and shorter-than-11-character strings are returned unchanged.
        if (TextUtils.isEmpty(str) || (11 > str.length()))
            return str;
        int length = str.length();
        // Keeps all but the last 8 characters, then four asterisks, then the last 4. For example,
        // "abcdefghijk" becomes "abc****hijk".
        str = str.substring(0, length-8) + "****" + str.substring(length - 4);
        return str;
    }

    public static boolean isValidIdCard(String text) {
        // The whole text must be 15 digits, or 18 characters of which only the last may be x or X;
        // 16 or 17 characters fail.
        Pattern idNumPattern = Pattern.compile("\\d{15}(\\d{2}[0-9xX])?");
        Matcher idNumMatcher = idNumPattern.matcher(text);
        return idNumMatcher.matches();
    }

    public static void createUnlockShortcut(Context context, String shortcutName) {
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra("duplicate", false);
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, R.mipmap.unlocking_icon);

        Intent startIntent = new Intent(context, MainActivity.class);
        startIntent.setAction("open_door");
        startIntent.putExtra("extra.one_key", "extra.one_key");
        startIntent.putExtra("extra.change_tab", 0);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startIntent);

        context.sendBroadcast(addShortcutIntent);
        ToastUtil.show(context.getString(R.string.create_success), context);
    }

    public static int getKeyTypeIcon(int keyType) {
        // Unlisted types fall through to the unknown icon. Several types share an icon; for
        // example, 6, 96 and 101 all map to the village icon.
        if (keyType == 0) {
            return R.drawable.ic_key_type_home_door;
        } else if (10 == keyType) {
            return R.drawable.ic_key_type_ds;
        } else if (97 == keyType || 102 == keyType) {
            return R.drawable.ic_key_type_building_door;
        } else if (95 == keyType) {
            return R.drawable.ic_key_type_gate;
        } else if (6 == keyType || 96 == keyType) {
            return R.drawable.ic_key_type_village;
        } else if (13 == keyType) {
            return R.drawable.ic_key_type_hotel;
        } else if (11 == keyType || 12 == keyType || 99 == keyType || 100 == keyType) {
            return R.drawable.ic_key_type_elevator;
        } else if (8 == keyType) {
            return R.drawable.ic_key_type_talk_door;
        } else if (101 == keyType) {
            return R.drawable.ic_key_type_village;
        } else {
            return R.drawable.ic_key_type_unknown;
        }
    }
}
