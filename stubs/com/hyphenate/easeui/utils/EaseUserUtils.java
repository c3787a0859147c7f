// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/** Looks up cached user profiles and shows a user's nickname and avatar. */
public class EaseUserUtils {
    private static final Map<String, EaseUser> users = new HashMap<>();

    /** The cached profile of username, or null when none is cached. */
    public static EaseUser getUserInfo(String username) {
        return username == null ? null : users.get(username);
    }

    public static void setUserNick(String nick, TextView textView) {
        if (textView != null) {
            textView.setText(nick);
        }
    }

    public static void setUserAvatar(Context context, String avatarUrl, ImageView imageView) {
        if (imageView != null && !TextUtils.isEmpty(avatarUrl)) {
            Glide.with(context).load(avatarUrl).into(imageView);
        }
    }

    /** The avatar URL the message carries in its "PhotoUrl" attribute. */
    public static void setUserAvatar(Context context, EMMessage message, ImageView imageView) {
        setUserAvatar(context, message.getStringAttribute("PhotoUrl", null), imageView);
    }
}
