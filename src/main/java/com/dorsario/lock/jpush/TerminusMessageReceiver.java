/*
 * Receives MiPush callbacks. Each one lets the superclass handle the event first and then writes a
 * debug log line named after the callback. Commands and registration results log the command and
 * its arguments; notification and pass-through messages log the message id together with either
 * the content or the whole message. Nothing else is done with the messages.
 */
package com.dorsario.lock.jpush;

import android.content.Context;

import com.dorsario.lock.nfclibrary.utils.Logger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class TerminusMessageReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Every callback calls the superclass before logging, so the SDK's own handling runs
        // first.
        super.onCommandResult(context, miPushCommandMessage);
        Logger.debugLoggable("onCommandResult", () -> "TerminusMessageReceiver = " + miPushCommandMessage.getCommand() + miPushCommandMessage.getCommandArguments());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        // Logs the whole message through toString, while the clicked and pass-through callbacks
        // log only the id and content.
        Logger.debugLoggable("onNotificationMessageArrived", () -> "TerminusMessageReceiver = " + miPushMessage.getMessageId() + " miPushMessage = " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        Logger.debugLoggable("onNotificationMessageClicked", () -> "TerminusMessageReceiver = " + miPushMessage.getMessageId() + miPushMessage.getContent());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        Logger.debugLoggable("onReceivePassThroughMessage", () -> "TerminusMessageReceiver = " + miPushMessage.getMessageId() + miPushMessage.getContent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        // Logs the same fields as onCommandResult and takes no action here when registration
        // fails.
        Logger.debugLoggable("onReceiveRegisterResult", () -> "TerminusMessageReceiver = " + miPushCommandMessage.getCommand() + miPushCommandMessage.getCommandArguments());
    }
}
