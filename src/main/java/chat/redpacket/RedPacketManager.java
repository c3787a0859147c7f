/*
 * Opens a packet in two steps: open shows loading, fetches the token and hides loading on either
 * outcome, and on success show picks the screen. A SEND-direction packet in single chat opens the
 * detail activity. Every other packet opens a dialog, which reports its result through the same
 * OpenCallback. One shared instance serves all callers.
 */
package chat.redpacket;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.ui.activity.RPDetailActivity;
import com.easemob.redpacketui.ui.dialog.ExclusivePacketDialog;
import com.easemob.redpacketui.ui.dialog.OpenPacketFragment;
import com.easemob.redpacketui.ui.dialog.RandomDetailDialog;

import redpacket.api.Callback;
import redpacket.api.RedPacketClient;
import redpacket.api.TokenCallback;

/**
 * Opens a red packet from a chat message: fetches the token, then shows the sender the detail
 * screen and the receiver the open dialog that fits the packet (single, exclusive or group).
 */
public class RedPacketManager {
    /**
     * Created lazily in getInstance. The synchronized getter stops concurrent first calls from
     * creating two instances.
     */
    private static RedPacketManager instance;

    /** Told when the packet in a send dialog is tapped. */
    public interface Listener {
        void onRedPacketClick();
    }

    /** Told about the loading state and the result of opening a packet. */
    public interface OpenCallback {
        void onShowLoading();

        void onHideLoading();

        /**
         * myAmount is the string that the open dialog reports on success.
         */
        void onOpened(String myAmount);

        void onError(String code, String message);
    }

    public static synchronized RedPacketManager getInstance() {
        if (instance == null) {
            instance = new RedPacketManager();
        }
        return instance;
    }

    public void open(final RedPacketInfo info, TokenData tokenData, final FragmentActivity activity,
                     final OpenCallback callback) {
        // Loading is shown before the fetch and is hidden in both onTokenReady and onError before
        // the result is passed on.
        callback.onShowLoading();
        RedPacketClient.getInstance().fetchToken(tokenData, new TokenCallback() {
            @Override
            public void onTokenReady() {
                callback.onHideLoading();
                show(info, activity, callback);
            }

            @Override
            public void onSettingsLoaded() {
            }

            @Override
            public void onError(String error, String msg) {
                callback.onHideLoading();
                callback.onError(error, msg);
            }
        });
    }

    private void show(RedPacketInfo info, FragmentActivity activity, final OpenCallback callback) {
        Callback<String> result = new Callback<String>() {
            @Override
            public void onSuccess(String amount) {
                callback.onOpened(amount);
            }

            @Override
            public void onError(String error, String msg) {
                callback.onError(error, msg);
            }
        };
        // A SEND-direction packet in chatType 1 opens the detail activity instead of a dialog. The
        // callback gets neither onOpened nor onError for it.
        if (info.chatType == 1 && "SEND".equals(info.moneyMsgDirect)) {
            Intent intent = new Intent(activity, RPDetailActivity.class);
            intent.putExtra("ID", info.redPacketId);
            intent.putExtra("chat_type", info.chatType);
            intent.putExtra("message_direct", info.moneyMsgDirect);
            activity.startActivity(intent);
            return;
        }
        DialogFragment dialog;
        // The order of checks matters. A packet with a special nickname gets the exclusive dialog
        // even in group chat, because that check comes before the chatType 2 check for the group
        // dialog. Everything else gets the single open fragment.
        if (info.specialNickname != null) {
            ExclusivePacketDialog exclusive = ExclusivePacketDialog.newInstance(info, info.toUserId);
            exclusive.setCallback(result);
            dialog = exclusive;
        } else if (info.chatType == 2) {
            RandomDetailDialog group = RandomDetailDialog.newInstance(info);
            group.setCallback(result);
            dialog = group;
        } else {
            OpenPacketFragment single = OpenPacketFragment.newInstance(info);
            single.setCallback(result);
            dialog = single;
        }
        // All three dialogs use the tag "open_red_packet" in the activity's support fragment
        // manager.
        dialog.show(activity.getSupportFragmentManager(), "open_red_packet");
    }
}
