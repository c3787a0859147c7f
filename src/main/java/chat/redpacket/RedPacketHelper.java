/*
 * Connects the chat client to the red-packet SDK: createRedPacketMessage turns the send screen's
 * result intent into a text message tagged with red-packet attributes, startRedPacketActivity and
 * openRedPacket fill a RedPacketInfo from the current user's profile and pass it with a TokenData
 * to the SDK, and sendMoneyRefreshCommand and saveRedPacketNotice carry and store the receipt for
 * an opened packet. Every path reads the signed-in user from EMClient, so these calls expect a
 * logged-in client.
 */
package chat.redpacket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import redpacket.api.RedPacketClient;
import app.strings.StringResourceIds;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.ui.activity.RPRedPacketActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.util.UUID;

/**
 * 红包帮助类
 * 
 */
public class RedPacketHelper {

	/**
	 * 生成TokenData
	 */
	private static TokenData createTokenData() {
		// The same current user id fills both the IM and app user ids; the token is the chat
		// client's access token.
		TokenData tokenData = new TokenData();
		tokenData.imUserId = EMClient.getInstance().getCurrentUser();
		tokenData.appUserId = EMClient.getInstance().getCurrentUser();
		tokenData.imToken = EMClient.getInstance().getOptions().getAccessToken();
		return tokenData;
	}

	/**
	 * 发送红包领取回执的CMD消息
	 */
	static void sendMoneyRefreshCommand(EMMessage sendMessage, String sponsorId, String sponsorName,
										String receiverId, String receiverName,
										EMCallBack callBack) {
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		cmdMsg.setChatType(EMMessage.ChatType.Chat); // 如果是群聊，设置chattype,默认是单聊
		// The attribute keys set below are the ones saveRedPacketNotice reads back.
		EMCmdMessageBody cmdBody = new EMCmdMessageBody("refresh_group_money_action");
		// 设置消息body
		cmdMsg.addBody(cmdBody);
		cmdMsg.setTo(sponsorId);
		cmdMsg.setAttribute("is_open_money_msg", true);
		cmdMsg.setAttribute("money_sender", sponsorName);
		cmdMsg.setAttribute("money_receiver", receiverName);
		cmdMsg.setAttribute("money_sender_id", sponsorId);
		cmdMsg.setAttribute("money_receiver_id", receiverId);
		// The recipient of the original red-packet message, a group id for group packets, tells
		// the receipt which conversation it belongs to.
		cmdMsg.setAttribute("money_from_group_id", sendMessage.getTo());
		cmdMsg.setMessageStatusCallback(new MoneyRefreshCallback(sendMessage, cmdMsg,
				sponsorName, receiverName, sponsorId, callBack));
		EMClient.getInstance().chatManager().sendMessage(cmdMsg);
	}

	/**
	 * 创建红包消息
	 */
	public static EMMessage createRedPacketMessage(Context context, Intent data, String toChatUsername) {
		String greeting = data.getStringExtra("money_greeting");
		String redPacketId = data.getStringExtra("ID");
		String receiverId = data.getStringExtra("money_receiver_id");
		String redPacketType = data.getStringExtra("red_packet_type");
		// The visible body is the localized red-packet label in brackets followed by the greeting,
		// so label X with greeting hi gives [X]hi.
		String money = "[" + context.getResources().getString(StringResourceIds.easemob_red_packet) + "]" + greeting;
		EMMessage message = EMMessage.createTxtSendMessage(money, toChatUsername);
		// 设置类型--> 是红包消息
		message.setAttribute("is_money_msg", true);
		// money_sponsor_name holds the same label text, not the sender's name.
		message.setAttribute("money_sponsor_name",
				context.getResources().getString(StringResourceIds.easemob_red_packet));
		// 设置红包祝福
		message.setAttribute("money_greeting", greeting);
		// 设置红包ID
		message.setAttribute("ID", redPacketId);
		// openRedPacket reads money_type_special and special_money_receiver_id back, with empty
		// defaults, to handle member-only packets.
		message.setAttribute("money_type_special", redPacketType);
		// 设置专属红包接收方
		message.setAttribute("special_money_receiver_id", receiverId);
		return message;
	}

	/**
	 * 记录红包回执消息到本地
	 */
	public static void saveRedPacketNotice(EMMessage message) {
		// As sendMoneyRefreshCommand wrote them, the Id variables receive the name attributes and
		// the Phone variables receive the id attributes.
		String moneySponsorId = message
				.getStringAttribute("money_sender", "");
		String moneyReceiverId = message
				.getStringAttribute("money_receiver", "");
		String moneySponsorPhone = message
				.getStringAttribute("money_sender_id", "");
		String moneyReceiverPhone = message
				.getStringAttribute("money_receiver_id", "");
		String moneyFromGroupId = message
				.getStringAttribute("money_from_group_id", "");
		// Only the sponsor, whose id equals money_sender_id, stores a receipt, and not for a
		// packet the sponsor opened, so that case leaves a single notice.
		if (EMClient.getInstance().getCurrentUser()
				.equals(moneySponsorPhone)) {
			// 只有自己才接收这个消息, 且如果转账给自己的群发红包，红包消息只会显示一条（红包通知回执）
			if (!moneyReceiverPhone.equals(moneySponsorPhone)) {
				// Built locally, not sent: it is marked received and read, gets a fresh UUID and
				// the command's time, and only saveMessage writes it.
				EMMessage moneyMsg = EMMessage.createTxtSendMessage("content",
						moneyFromGroupId);
				moneyMsg.setChatType(EMMessage.ChatType.GroupChat); //红包回执是一条群聊消息
				moneyMsg.setFrom(message.getFrom());
				// Without a group id, the receipt falls back to the command's own recipient.
				if (TextUtils.isEmpty(moneyFromGroupId)) {
					moneyMsg.setTo(message.getTo());
				} else {
					moneyMsg.setTo(moneyFromGroupId);
				}
				moneyMsg.setMsgId(UUID.randomUUID().toString());
				moneyMsg.setMsgTime(message.getMsgTime());
				moneyMsg.setDirection(EMMessage.Direct.RECEIVE);
				moneyMsg.setUnread(false);
				moneyMsg.setAttribute("is_open_money_msg", true);
				// 有此属性表示为转账回执消息
				moneyMsg.setAttribute("money_sender", moneySponsorId);
				moneyMsg.setAttribute("money_receiver", moneyReceiverId);
				moneyMsg.setAttribute("money_sender_id",
						moneySponsorPhone);
				EMClient.getInstance().chatManager().saveMessage(moneyMsg);
			}
		}
	}

	/**
	 * 启动发红包页面
	 */
	public static void startRedPacketActivity(Fragment fragment, int chatType, String toChatUsername, int requestCode) {
		// The defaults are the user id as nickname and none as avatar; a stored profile replaces
		// them, using the username when the nickname is empty.
		String nickName = EMClient.getInstance().getCurrentUser();
		String headUrl = "none";
		EaseUser easeUser = EaseUserUtils.getUserInfo(nickName);
		if (easeUser != null) {
			headUrl = TextUtils.isEmpty(easeUser.getAvatar()) ? "none" : easeUser.getAvatar();
			nickName = TextUtils.isEmpty(easeUser.getNick()) ? easeUser.getUsername() : easeUser.getNick();
		}
		RedPacketInfo redPacketInfo = new RedPacketInfo();
		redPacketInfo.fromAvatarUrl = headUrl;
		redPacketInfo.fromNickName = nickName;
		// chatType 1 targets one user and 2 a group together with its member count; any other
		// value sets neither target.
		if (chatType == 1) {
			redPacketInfo.toUserId = toChatUsername;
			redPacketInfo.chatType = 1;
		} else if (chatType == 2) {
			// A GroupInfoLoader runs on a new thread while the member-list fetcher is registered
			// with the SDK client before the screen opens.
			new Thread(new GroupInfoLoader(toChatUsername)).start();
			// 获取群成员回调
			RedPacketClient.getInstance().setUserListFetcher(new RedPacketCallback());
			// 设置接收人id
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			redPacketInfo.toGroupId = group.getGroupId();
			redPacketInfo.groupMemberCount = group.getMemberCount();
			redPacketInfo.chatType = 2;
		}
		Intent redPacketIntent = new Intent(fragment.getContext(), RPRedPacketActivity.class);
		redPacketIntent.putExtra("red_packet_info", redPacketInfo);
		redPacketIntent.putExtra("token_data", createTokenData());
		fragment.startActivityForResult(redPacketIntent, requestCode);
	}

	public static void openRedPacket(FragmentActivity activity, int chatType, EMMessage mMessage,
									 String toChatUserName, EaseChatMessageList messageList) {
		// Only configured here, with outside touches unable to cancel it; OpenRedPacketCallback
		// receives it.
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setCanceledOnTouchOutside(false);
		String userId = EMClient.getInstance().getCurrentUser();
		String redPacketId = mMessage.getStringAttribute("ID", "");
		// SEND when this device sent the packet message, RECEIVE otherwise.
		String moneyMsgDirect = mMessage.direct() == EMMessage.Direct.SEND ? "SEND" : "RECEIVE";

		String nickName = EMClient.getInstance().getCurrentUser();
		String nickheadUrl = "none";
		EaseUser easeUser = EaseUserUtils.getUserInfo(EMClient.getInstance().getCurrentUser());
		if (easeUser != null) {
			nickheadUrl = TextUtils.isEmpty(easeUser.getAvatar()) ? "none" : easeUser.getAvatar();
			nickName = TextUtils.isEmpty(easeUser.getNick()) ? easeUser.getUsername() : easeUser.getNick();
		}

		String moneyType = mMessage.getStringAttribute("money_type_special", "");
		String specialMoneyId = mMessage.getStringAttribute("special_money_receiver_id", "");
		String specialHeadUrl = "none";
		String specialNickName = "";
		// For member packets, the designated receiver's avatar and name are looked up; without a
		// local profile, the raw id stands in as the name.
		if (!TextUtils.isEmpty(moneyType) && moneyType.equals("member")) {
			EaseUser specialUser = EaseUserUtils.getUserInfo(specialMoneyId);
			if (specialUser != null) {
				specialHeadUrl = TextUtils.isEmpty(specialUser.getAvatar()) ? "none" : specialUser.getAvatar();
				specialNickName = TextUtils.isEmpty(specialUser.getNick()) ? specialUser.getUsername() : specialUser.getNick();
			} else {
				specialNickName = specialMoneyId;
			}
		}

		RedPacketInfo info = new RedPacketInfo();
		info.redPacketId = redPacketId;
		info.toAvatarUrl = nickheadUrl;
		info.toNickName = nickName;
		info.moneyMsgDirect = moneyMsgDirect;
		info.toUserId = userId;
		info.chatType = chatType;
		if ("member".equals(moneyType)) {
			info.specialAvatarUrl = specialHeadUrl;
			info.specialNickname = specialNickName;
		}
		// The opening user fills the to fields; the dialog, message and list go to the callback
		// that handles the SDK's answer.
		RedPacketManager.getInstance().open(info, createTokenData(), activity, new OpenRedPacketCallback(chatType, activity, toChatUserName, mMessage, messageList, progress));
	}

}
