/*
 * Turns a message's ClickLink into app actions. openClickLink checks in order: disabled text,
 * login, then dispatch by what the link string contains. A terminus link is parsed into a Bundle,
 * rewritten to an app route path when its scheme is terminus, and handed to
 * LauncherActivity.handleUri. Some paths then trigger extra work. The small request helpers send
 * one API call each, keyed by the link's messageId, through the fragment's sendRequest with the
 * caller's success and error actions. ClickLink travels between screens as a Parcelable.
 */
package com.dorsario.lock.service.helper;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import core.common.base.uri.SchemeUriBuilder;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.router.RouteTable;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.HomeServiceFragment;
import com.dorsario.lock.service.meeting.MeetingFragment;
import com.dorsario.lock.util2.CookieHelper;
import com.dorsario.lock.webkit.WebViewFragment;

import java.util.Set;

import rx.functions.Action1;

public class OnClickHelper {

    public static void confirmMessage(BaseFragment baseFragment, ClickLink clickLink, Action1<String> action, Action1<Throwable> onError) {
        // messageId is passed as is; success and failure go to the given actions.
        baseFragment.sendRequest(ApiClient.getInstance().getManageBillApi().confirmMessage(clickLink.messageId), action, onError);
    }

    public static void ignoreMessage(BaseFragment baseFragment, ClickLink clickLink, Action1<String> action, Action1<Throwable> onError) {
        baseFragment.sendRequest(ApiClient.getInstance().getManageBillApi().ignoreMessage(clickLink.messageId), action, onError);
    }

    /** Follows the user whose id the link carries in messageId. */
    public static void requestMessageDetail(BaseFragment baseFragment, ClickLink clickLink, Action1<String> action, Action1<Throwable> onError) {
        baseFragment.sendRequest(ApiClient.getInstance().getHomeApi().concern(clickLink.messageId), action, onError);
    }

    /** Stops following the user whose id the link carries in messageId. */
    public static void unfollow(BaseFragment baseFragment, ClickLink clickLink, Action1<String> action, Action1<Throwable> onError) {
        baseFragment.sendRequest(ApiClient.getInstance().getHomeApi().cancelConcern(clickLink.messageId), action, onError);
    }

    public static void openClickLink(BaseFragment baseFragment, ClickLink clickLink) {
        // A non-empty disableText wins over everything: the text is toasted and nothing opens.
        if (!TextUtils.isEmpty(clickLink.disableText)) {
            ToastUtil.show(clickLink.disableText, baseFragment.getContext());
            return;
        }
        // needLogin on the object is checked here; a terminus link can also demand login through
        // its own needlogin query parameter below.
        if (clickLink.needLogin && !SessionHelper.isLoggedIn(baseFragment.getContext())) {
            LoginFragment.start(baseFragment.getContext());
            return;
        }
        // Substrings are tested in order, so a link containing both "terminus" and "http" is
        // treated as terminus; a link matching none of the three does nothing.
        if (!TextUtils.isEmpty(clickLink.link)) {
            //terminus 手动分发
            if (clickLink.link.contains("terminus")) {
                // Uri decoding turns a literal '+' in a query value into a space, so it is escaped
                // first to keep it a plus.
                Uri uri = Uri.parse(clickLink.link.replace("+", "%2B"));
                Bundle bundle = new Bundle();
                // An opaque URI has no query parameters, leaving the bundle without link values
                // and needlogin at its default "0".
                if (uri.isHierarchical()) {
                    Set<String> names = uri.getQueryParameterNames();
                    for (String key : names) {
                        bundle.putString(key, uri.getQueryParameter(key));
                    }
                }
                boolean isLogin = SessionHelper.isLoggedIn(baseFragment.getContext());
                String neeLogin = bundle.getString("needlogin", "0");
                // Only the exact value "1" forces the login screen; any other value goes on.
                if (TextUtils.equals(neeLogin, "1") && !isLogin) {
                    LoginFragment.start(baseFragment.getContext());
                    return;
                }
                bundle.putBoolean("custom_scheme", true);
                // Only a terminus scheme is rewritten: the host picks a route path from RouteTable
                // and the original query is kept; other URIs go to handleUri unchanged.
                if ("terminus".equals(uri.getScheme())) {
                    String host = uri.getHost();
                    String query = uri.getQuery();
                    SchemeUriBuilder builder = SchemeUriBuilder.fromPath(RouteTable.getPath(host));
                    builder.setQuery(query);
                    uri = builder.build();
                }

                if (!TextUtils.isEmpty(clickLink.messageId)) {
                    bundle.putString("MessageId", clickLink.messageId);
                }
                // -1 is the unset value of messageType, so it is left out of the bundle.
                if (clickLink.messageType != -1) {
                    bundle.putInt("MessageType", clickLink.messageType);
                }
                if (!TextUtils.isEmpty(clickLink.messageData)) {
                    bundle.putString("MessageData", clickLink.messageData);
                }
                LauncherActivity.handleUri(uri, bundle, baseFragment.getActivity().getIntent(), baseFragment.getActivity());

                // These checks run after handleUri, in addition to it; a house_service link opens
                // the daily page and reports the click only for a logged-in user.
                if (clickLink.link.contains("/house_service")) {
                    if (isLogin) {
                        CookieHelper.openPageDaily(baseFragment, CookieHelper.HOUSE_SERVICE);
                        StatsReporter.reportEventValue(baseFragment.getContext(), TrackingLabels.ClickHomeService, TrackingLabels.All);

                    } else {
                        LoginFragment.start(baseFragment.getContext());
                    }
                }
                if (clickLink.link.contains("/living_payment_search")) {
                    // Marks the message read; messageType is sent as a string, e.g. 3 becomes "3"
                    // and the unset value becomes "-1". Only a HomeServiceFragment is told to
                    // refresh.
                    baseFragment.sendRequest(ApiClient.getInstance().getDeviceApi().setHadRead(clickLink.messageId, clickLink.messageType +""), response -> {
                        if (baseFragment instanceof HomeServiceFragment) {
                            ((HomeServiceFragment) baseFragment).onRefreshRequested();
                        }
                    }, response -> baseFragment.defaultRetrofitErrorHandle(response));
                }
            } else if (clickLink.link.contains("http")) {
                WebViewFragment.start(clickLink.link, baseFragment.getContext());
            }
            else if (clickLink.link.contains("meeting")) {
                MeetingFragment.start(baseFragment.getContext());
            }
        }
    }


    /**
     * Parcelable carrier for what a clickable message item needs; writeToParcel and the Parcel
     * constructor must keep the same field order, or fields are read into the wrong members.
     */
    public static class ClickLink implements Parcelable {
        public static final Creator<ClickLink> CREATOR = new ClickLinkCreator();
        public String link;
        public boolean needLogin;
        public String disableText;
        public String messageId;
        /**
         * -1 marks no type; openClickLink skips the MessageType extra then.
         */
        public int messageType = -1;
        public String messageData;

        public ClickLink() {
        }

        @Override
        public int describeContents() {
            // 0 declares that no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.link);
            // A boolean is stored as one byte, 1 or 0; the reader treats any non-zero byte as
            // true.
            dest.writeByte((byte) (this.needLogin ? 1 : 0));
            dest.writeString(this.disableText);
            dest.writeString(this.messageId);
            dest.writeInt(this.messageType);
            dest.writeString(this.messageData);
        }

        protected ClickLink(Parcel in) {
            this.link = in.readString();
            this.needLogin = in.readByte() != 0;
            this.disableText = in.readString();
            this.messageId = in.readString();
            this.messageType = in.readInt();
            this.messageData = in.readString();
        }
    }
}
