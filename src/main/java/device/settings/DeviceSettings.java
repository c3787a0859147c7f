/*
 * Device setting updates for heart-rate mode, recognition list, message reminders and custom pages
 * share one flow: PacketEncoder builds the packet, checkSettingUpdate validates handler,
 * initialization, mac and packet, and a SettingCommand carrying packet, mac and profile goes to
 * the SettingCommandSender singleton with the handler. The initialized flag gates every update,
 * and ensureReady keeps ready latched once the session reports ready.
 */
package device.settings;

import android.text.TextUtils;

import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;

import device.settings.packet.PacketEncoder;
import device.settings.api.session.DeviceSession;

import java.util.List;

public abstract class DeviceSettings extends com.calrovia.ble.a.f.LogHelper implements DeviceCommands
{
	/**
	 * Only read in this class; until it is true every update fails with code -2.
	 */
	protected boolean initialized;
	protected boolean ready;

	/**
	 * Checks run in a fixed order and the first failure wins: no handler logs and returns false,
	 * as there is nothing to notify; uninitialized reports -2; a null or empty mac or a null
	 * packet reports 1. An exception is logged and returns false without calling the handler.
	 */
	private boolean checkSettingUpdate(String mac, byte[] value, ResultHandler handler, PacketProfile type)
	{
		try
		{
			String log1 = "";
			// The profile's command value is used only in log text; a null profile prints as null.
			if (type == null)
			{
				log1 = "null";
			}
			else
			{
				log1 = type.getCommndValue() + "";
			}
			if (handler == null)
			{
				printLog(buildLog("failed to update devcie's setting,no callback...", 1));
				return false;
			}

			if (!initialized)
			{
				printLog(buildLog("failed to update devcie's setting,uninitialized...", 1));
				handler.onFailure(-2);
				return false;
			}
			if (TextUtils.isEmpty(mac))
			{
				printLog(buildLog(null, "failed to update devcie's setting,no device..." + log1, com.calrovia.ble.a.c.a.ReportType.Warning_Message, null, true));
				handler.onFailure(1);
				return false;
			}

			if (value == null)
			{
				printLog(buildLog(null, "failed to update device's setting,no data..." + log1, com.calrovia.ble.a.c.a.ReportType.Warning_Message, null, true));
				handler.onFailure(1);
				return false;
			}
			printLog(buildLog(mac, "update setting info=" + log1 + "; device[" + mac + "]", com.calrovia.ble.a.c.a.ReportType.Operating_Msg, null, true));
			return true;
		}
		catch (Exception e)
		{
			printLog(buildLog(null, "failed to update device's setting,has exception:" + type, com.calrovia.ble.a.c.a.ReportType.Program_Exception, null, true));
			e.printStackTrace();
		}
		return false;
	}

	public void updateHeartRateMode(String mac, HeartRateDetectionMode mode, ResultHandler handler)
	{
		PacketProfile type = PacketProfile.PUSH_HEART_DETECTION;
		// The packet is encoded before validation, so encoding runs even when the update is then
		// rejected.
		byte[] packet = PacketEncoder.encodeHeartRate(mode);
		if (!checkSettingUpdate(mac, packet, handler, type))
		{
			return;
		}

		// The command takes the packet, the mac and the same profile that was validated, then goes
		// to SettingCommandSender with the handler.
		com.calrovia.ble.a.h.a.SettingCommand commond = new com.calrovia.ble.a.h.a.SettingCommand();
		commond.setPacket(packet);
		commond.setMac(mac);
		commond.setProfile(PacketProfile.PUSH_HEART_DETECTION);
		com.calrovia.ble.a.h.SettingCommandSender.getInstance().send(mac, commond, handler);
	}

	public void updateRecognitionList(String mac, List modules, ResultHandler handler)
	{
		PacketProfile type = PacketProfile.PUSH_AUTO_RECOGNITION;
		byte[] packet = PacketEncoder.encodeRecognitionList(modules);
		if (!checkSettingUpdate(mac, packet, handler, type))
		{
			return;
		}

		com.calrovia.ble.a.h.a.SettingCommand commond = new com.calrovia.ble.a.h.a.SettingCommand();
		commond.setPacket(packet);
		commond.setMac(mac);
		commond.setProfile(PacketProfile.PUSH_AUTO_RECOGNITION);
		com.calrovia.ble.a.h.SettingCommandSender.getInstance().send(mac, commond, handler);
	}

	public void updateMessageRemind(String mac, boolean open, MessageType messageType, ResultHandler handler)
	{
		PacketProfile type = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
		byte[] packet = PacketEncoder.encodeMessageRemind(open, messageType);
		if (!checkSettingUpdate(mac, packet, handler, type))
		{
			return;
		}

		// The enable or disable report is written before the send call, so it is recorded even if
		// sending throws.
		String log = "disable message remind,type=" + messageType;
		if (open)
		{
			log = "enable message remind,type=" + messageType;
		}
		com.calrovia.ble.a.f.ReportWriter.getInstance().report(mac, com.calrovia.ble.a.c.a.ReportType.Message_Remind, true, log, null);
		com.calrovia.ble.a.h.a.SettingCommand commond = new com.calrovia.ble.a.h.a.SettingCommand();
		commond.setPacket(packet);
		commond.setMac(mac);
		commond.setProfile(PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER);
		com.calrovia.ble.a.h.SettingCommandSender.getInstance().send(mac, commond, handler);
	}

	public void updateCustomPages(String mac, List pages, ResultHandler handler)
	{
		PacketProfile type = PacketProfile.PUSH_PAGE_CUSTOM;
		byte[] packet = PacketEncoder.encodeCustomPages(pages);
		if (!checkSettingUpdate(mac, packet, handler, type))
		{
			return;
		}

		com.calrovia.ble.a.h.a.SettingCommand commond = new com.calrovia.ble.a.h.a.SettingCommand();
		commond.setPacket(packet);
		commond.setMac(mac);
		commond.setProfile(PacketProfile.PUSH_PAGE_CUSTOM);
		com.calrovia.ble.a.h.SettingCommandSender.getInstance().send(mac, commond, handler);
	}

	/**
	 * Session readiness is queried only while ready is false and cached once true; user readiness
	 * is checked on every call, but is skipped when the session is not ready.
	 */
	protected boolean ensureReady()
	{
		if (!ready)
		{
			ready = DeviceSession.getInstance().isSessionReady();
		}

		return (ready) && (DeviceSession.getInstance().isUserReady());
	}
}
