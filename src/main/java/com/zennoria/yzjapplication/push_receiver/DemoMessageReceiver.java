/*
 * Handles MiPush SDK callbacks by storing the latest message content, topic, alias, account and
 * command results in instance fields. When registration succeeds, it publishes the registration id
 * to AppConfig.miPushRegistrationId for the upload code to read. Tapping a notification opens
 * Main_Page_Activity with the message content in the push_link extra.
 */
package com.zennoria.yzjapplication.push_receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.net.AppConfig;

import java.util.List;

public class DemoMessageReceiver extends PushMessageReceiver {
    private String acceptEndTime;//可接收推送的结束时间
    private String acceptStartTime;//可接收推送的开始时间
    private String alias;//别名
    private long lastMessageId = -1;

    private String registrationId;//Regid（唯一身份标识）
    private String topic;//标签
    private String userAccount;//账号
    private String content;

    /**
     * 保存消息内容，以及标签、别名、账号中第一个非空的一项
     *
     * @param context 上下文
     * @param message MiPushMessage类型，通过该对象可以获取消息内容、扩展字段等参数
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        //获取消息内容
        this.content = message.getContent();

        // Only the first non-empty source is written; the other two fields keep values from
        // earlier messages.
        if (!TextUtils.isEmpty(message.getTopic())) {
            this.topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            this.alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            this.userAccount = message.getUserAccount();
        }
    }

    /**
     * 保存消息内容后打开主页面，并把消息内容作为push_link传入
     *
     * @param context 上下文
     * @param message MiPushMessage类型，通过该对象可以获取消息内容、扩展字段等参数
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        //获取消息内容
        this.content = message.getContent();

        if (!TextUtils.isEmpty(message.getTopic())) {
            this.topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            this.alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            this.userAccount = message.getUserAccount();
        }
        Log.i("Mi_PushMessage_1", message.getContent());
        // Any exception while building or starting the intent is caught and dropped, so the
        // callback returns normally.
        try {
            final Intent popupintent = new Intent();
            popupintent.setClass(context, Main_Page_Activity.class);
            //添加FLAG_ACTIVITY_NEW_TASK标志，使popupintent指向的页面在新Task中打开，而不是加入到原Task中去
            popupintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The opened page receives both the NEWS_MODEL action and the push_link extra, which
            // holds the raw message content.
            popupintent.setAction("NEWS_MODEL");
            popupintent.putExtra("push_link", message.getContent());
            context.startActivity(popupintent);
        } catch (Exception e) {
        }
    }

    /**
     * 命令执行成功时保存对应的参数
     *
     * @param context Context
     * @param message MiPushCommandMessage类型，通过该对象可以获取返回码、调用结果等参数
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // With fewer arguments than needed, cmdArg1 and cmdArg2 become null instead of failing;
        // for example, a one-item list gives cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only result code 0 updates state; any other code leaves the stored values unchanged.
            if (message.getResultCode() == 0L) {
                this.registrationId = cmdArg1;
                if (!TextUtils.isEmpty(registrationId)) {
                    // The registration id is published in AppConfig.miPushRegistrationId, which HW_Service sends
                    // as dev_token for the xiaomi channel.
                    AppConfig.miPushRegistrationId = registrationId;
                }
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The unset branch also stores cmdArg1, so alias then holds the name just removed.
                this.alias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The first argument is the start of the accepted window and the second is its
                // end; either may be null if it was not supplied.
                this.acceptStartTime = cmdArg1;
                this.acceptEndTime = cmdArg2;
            }
        }
    }

    /**
     * 注册成功时保存Regid
     *
     * @param context Context
     * @param message MiPushCommandMessage类型，通过该对象可以获取返回码、调用结果等参数
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Same register handling as in onCommandResult, so whichever callback carries the result,
        // the id reaches AppConfig.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.registrationId = cmdArg1;
                // An empty id does not overwrite a previously published one.
                if (!TextUtils.isEmpty(registrationId)) {
                    AppConfig.miPushRegistrationId = registrationId;
                }
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

    }

}
