/*
 * Wires the Hyphenate IM SDK and its EaseUI layer into the app through a lazily created singleton.
 * init builds the SDK options, and only if EaseUI starts successfully does it store the context
 * and EaseUI instance, install the profile, settings and notification providers, and register
 * connection and message listeners. Incoming messages post an EventBus event, cache sender
 * extension data and raise notifications while no activity is in the foreground. Recalled messages
 * are replaced by a local notice. Disconnects for account problems run onUserException, which
 * clears local session data, logs out of IM and RTM, and sends the user to the login screen.
 */
package com.taltaza.taltaza.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.chat.ChatActivity;
import com.taltaza.taltaza.activity.live.LiveActivity;
import com.taltaza.taltaza.activity.live.LiveVoiceActivity;
import com.taltaza.taltaza.activity.live.OpenLiveActivity;
import com.taltaza.taltaza.activity.login.LoginActivity;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.base.BaseApplication;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.config.SpConfig;
import com.taltaza.taltaza.db.DbManagerData;
import com.taltaza.taltaza.db.cache.UserCacheManager;
import com.taltaza.taltaza.model.event_model.ChangeTab;
import com.taltaza.taltaza.model.event_model.ChatMessage;
import com.taltaza.taltaza.model.event_model.LoginChangeHomeModel;
import com.taltaza.taltaza.utils.ChatUtils;
import com.taltaza.taltaza.utils.MQTTUtils;
import com.taltaza.taltaza.utils.PushUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * IM配置类
 */
public class ChatHelper {

  protected static final String TAG = "ChatHelper";

  /**
   * Set only inside a successful init; it is null before that, so getNotifier and the message
   * listener depend on init having succeeded first.
   */
  private EaseUI easeUI;
  private Context appContext;
  private static ChatHelper instance = null;

  EMConnectionListener connectionListener;

  private EMMessageListener messageListener = null;

  /**
   * 获取单例
   */
  public synchronized static ChatHelper getInstance() {
    // The method is synchronized on the class, so concurrent first calls still create only one
    // instance.
    if (instance == null) {
      instance = new ChatHelper();
    }
    return instance;
  }

  private boolean getMsgNotify() {
    // A missing preference counts as enabled. This single switch backs the notify, sound and
    // vibrate checks in the settings provider.
    return SPUtils.getInstance().getBoolean(SpConfig.MSG_NOTIFY, true);
  }

  /**
   * 获取用户头像和昵称
   */
  private EaseUser getUserInfo(String easeUserName) {
    // Resolves in order: the official account stored in the database, then UserCacheManager, then
    // a bare EaseUser named by the id. It never returns null.
    EaseUser user;
    // 先判断是否是官方账号的会话
    UserInfoVo userInfoVo = DbManagerData.getInstance().getOfficeUserInfo();
    // The official account matches only when the database holds one and its bizId equals the
    // requested name. Empty avatar or nickname values are not copied.
    if (userInfoVo!=null&&easeUserName.equals(userInfoVo.getBizId())) {
      user = new EaseUser(easeUserName);
      if (!TextUtils.isEmpty(userInfoVo.getAvatar())) {
        user.setAvatar(userInfoVo.getAvatar());
      }
      if (!TextUtils.isEmpty(userInfoVo.getNickname())) {
        user.setNickname(userInfoVo.getNickname());
      }
      EaseCommonUtils.setUserInitialLetter(user);
      return user;
    }

    // 再从缓存中取用户信息
    user = UserCacheManager.getEaseUser(easeUserName);
    if (user != null) {
      return user;
    }
    // Fallback for unknown users, so callers always get an object with at least the id and an
    // initial letter.
    user = new EaseUser(easeUserName);
    EaseCommonUtils.setUserInitialLetter(user);
    return user;
  }

  /**
   * 初始化参数设置
   */
  private EMOptions initChatOptions() {
    // Auto login is off, so the app has to log in to the SDK explicitly on each start.
    EMOptions options = new EMOptions();
    // 进行是否自动登录的设置
    options.setAutoLogin(false);
    // 设置需要已读回执和已送达回执
    options.setRequireAck(true);
    options.setRequireDeliveryAck(true);

    // Messages are ordered by server time, and friend invitations are accepted automatically.
    // Group invitations are not accepted automatically.
    options.setSortMessageByServerTime(true);
    options.setAcceptInvitationAlways(true);
    // 是否自动接受加群邀请
    options.setAutoAcceptGroupInvitation(false);

    return options;
  }

  /**
   * 设置全局监听事件
   */
  private void setGlobalListeners() {

    // Only the five listed error codes trigger onUserException. Any other disconnect reason, such
    // as a plain network loss, is ignored, and onConnected does nothing.
    connectionListener = new EMConnectionListener() {

      @Override
      public void onDisconnected(int error) {
        if (error == EMError.USER_REMOVED) {
          onUserException("account_removed");
        } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
          onUserException("conflict");
        } else if (error == EMError.SERVER_SERVICE_RESTRICTED) {
          onUserException("user_forbidden");
        } else if (error == EMError.USER_KICKED_BY_CHANGE_PASSWORD) {
          onUserException("kicked_by_change_password");
        } else if (error == EMError.USER_KICKED_BY_OTHER_DEVICE) {
          onUserException("kicked_by_another_device");
        }
      }

      @Override
      public void onConnected() {

      }
    };
    // The listener is also kept in a field, and the message listener is registered right after it.
    EMClient.getInstance().addConnectionListener(connectionListener);
    registerMessageListener();
  }

  private void registerMessageListener() {
    messageListener = new EMMessageListener() {

      @Override
      public void onMessageReceived(List<EMMessage> messages) {
        // Posted once per batch, before any per-message handling, whatever the message types are.
        EventBus.getDefault().post(new ChatMessage());
        for (EMMessage message : messages) {
          // 单聊收到的消息
          if (message.getChatType() == EMMessage.ChatType.Chat && message.direct() == EMMessage.Direct.RECEIVE) {
            //解析信息
            for (Map.Entry<String, Object> entry : message.ext().entrySet()) {
              // Only received single-chat messages get here. Each extension entry is logged, and
              // the whole extension map is then passed to UserCacheManager.save, keyed by the
              // sender id.
              Log.e("收到消息扩展字段：", "from:" + message.getFrom() + " to:" + message.getTo() + "   key:" + entry.getKey() + " \u00a0value:" + entry.getValue());
            }
            //缓存 扩展字段
            UserCacheManager.save(message.getFrom(), message.ext());
          }
          // Runs for every message in the batch, including group chats, and only while EaseUI
          // reports no foreground activity.
          if (!easeUI.hasForegroundActivies()) {
            getNotifier().notify(message);
          }
        }
      }

      @Override
      public void onCmdMessageReceived(List<EMMessage> messages) {
        // Logs only the action of the first command message in the batch and casts its body to a
        // command body.
        LogUtils.e("onCmdMessageReceived", "--------------------------消息内容 开始："+
                ((EMCmdMessageBody)messages.get(0).getBody()).action()+"--------------------------");
      }

      @Override
      public void onMessageRead(List<EMMessage> messages) {

      }

      @Override
      public void onMessageDelivered(List<EMMessage> messages) {
      }

      @Override
      public void onMessageChanged(EMMessage message, Object change) {
        EMLog.d(TAG, "change:");
        EMLog.d(TAG, "change:" + change);
      }

      @Override
      public void onMessageRecalled(List<EMMessage> messages) {
        for (EMMessage msg : messages) {

          // A recalled group message that mentioned this user is dropped from
          // EaseAtMessageHelper's at-me group tracking.
          if (msg.getChatType() == EMMessage.ChatType.GroupChat && EaseAtMessageHelper.get().isAtMeMsg(msg)) {
            EaseAtMessageHelper.get().removeAtMeGroup(msg.getTo());
          }
          // A placeholder text message is built so the recall is still visible in the
          // conversation. It uses the sender as the format argument of msg_recall_by_user.
          EMMessage msgNotification = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
          EMTextMessageBody txtBody = new EMTextMessageBody(String.format(appContext.getString(R.string.msg_recall_by_user), msg.getFrom()));
          msgNotification.addBody(txtBody);
          msgNotification.setFrom(msg.getFrom());
          msgNotification.setTo(msg.getTo());
          // Marked read so it adds nothing to the unread count. It takes the recalled message's
          // time as both server and local time, so it sorts into the same place.
          msgNotification.setUnread(false);
          msgNotification.setMsgTime(msg.getMsgTime());
          msgNotification.setLocalTime(msg.getMsgTime());
          msgNotification.setChatType(msg.getChatType());
          // The message_recall attribute marks the placeholder. saveMessage stores it locally and
          // does not send it.
          msgNotification.setAttribute("message_recall", true);
          msgNotification.setStatus(EMMessage.Status.SUCCESS);
          EMClient.getInstance().chatManager().saveMessage(msgNotification);
        }
      }
    };

    EMClient.getInstance().chatManager().addMessageListener(messageListener);
  }


  /**
   * 设置EaseUI Provider
   */
  private void setEaseUIProviders() {

    // 设置头像
    EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
    avatarOptions.setAvatarShape(1);
    easeUI.setAvatarOptions(avatarOptions);

    // Every avatar or nickname lookup EaseUI makes goes through getUserInfo.
    easeUI.setUserProfileProvider(easeUserId -> getUserInfo(easeUserId));

    // 设置消息通知设置
    easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {

      @Override
      public boolean isMsgNotifyAllowed(EMMessage message) {
        return getMsgNotify();
      }

      @Override
      public boolean isMsgSoundAllowed(EMMessage message) {
        return getMsgNotify();
      }

      @Override
      public boolean isMsgVibrateAllowed(EMMessage message) {
        return getMsgNotify();
      }

      @Override
      public boolean isSpeakerOpened() {
        // The speaker is reported as always open, unlike the three checks above, which follow the
        // preference.
        return true;
      }
    });

    // 设置通知栏信息
    easeUI.getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

      @Override
      public String getTitle(EMMessage message) {
        return null;
      }

      @Override
      public int getSmallIcon(EMMessage message) {
        return 0;
      }

      @Override
      public String getDisplayedText(EMMessage message) {
        EaseUser easeUser;
        // 设置状态栏的消息提示，可以根据message的类型做相应提示
        String ticker = EaseCommonUtils.getMessageDigest(message, appContext);
        if (message.getType() == EMMessage.Type.TXT) {
          // Any bracketed run of two or three characters becomes "[表情]". For example, "ok[ab]"
          // turns into "ok[表情]", while "[abcd]" is left alone because it holds four characters.
          ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
        }
        // getUserInfo always returns a user, falling back to one named by the sender id.
        easeUser = getUserInfo(message.getFrom());
        if (easeUser == null) {
          easeUser = new EaseUser(message.getFrom());
          EaseCommonUtils.setUserInitialLetter(easeUser);
        }

        if (easeUser != null) {
          // A message that mentions this user shows the at_your_in_group text with the sender's
          // nickname. Otherwise the text is "nickname: ticker".
          if (EaseAtMessageHelper.get().isAtMeMsg(message)) {
            return String.format(appContext.getString(R.string.at_your_in_group), easeUser.getNickname());
          }
          return easeUser.getNickname() + ": " + ticker;
        } else {
          if (EaseAtMessageHelper.get().isAtMeMsg(message)) {
            return String.format(appContext.getString(R.string.at_your_in_group), message.getFrom());
          }

          return message.getFrom() + ": " + ticker;
        }
      }

      @Override
      public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
        // No combined summary text is supplied for several messages.
        return null;
      }

      @Override
      public Intent getLaunchIntent(final EMMessage message) {
        // When the app is in the background and one of the three live screens is on top, that same
        // screen is brought back with SINGLE_TOP instead of opening a chat.
        if (!EasyUtils.isAppRunningForeground(appContext)) {
          Intent intent = new Intent();
          // 直播中
          if (ActivityUtils.getTopActivity() instanceof LiveActivity) {
            intent.setClass(appContext, LiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
          }

          if (ActivityUtils.getTopActivity() instanceof OpenLiveActivity) {
            intent.setClass(appContext, OpenLiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
          }

          if (ActivityUtils.getTopActivity() instanceof LiveVoiceActivity) {
            intent.setClass(appContext, LiveVoiceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
          }
          // 跳转到聊天界面
          if (ActivityUtils.getTopActivity() == null || ActivityUtils.getTopActivity().getClass() != ChatActivity.class) {
            // When no activity is on top or the top one is not exactly ChatActivity, a chat is
            // opened with chatType 1, the sender as the chat user and the model from ChatUtils.
            intent.setClass(appContext, ChatActivity.class);
            intent.putExtra("chatType", 1);
            intent.putExtra("chatUsername", message.getFrom());
            intent.putExtra("chatModel", ChatUtils.INSTANCE.getChatModel(message));
          } else {
            // ChatActivity is already on top, so it is only brought forward with SINGLE_TOP and
            // gets no extras.
            intent.setClass(appContext, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          }
          return intent;
        } else {
          // When the app is in the foreground, the chat opens unless LiveActivity itself is on
          // top. The exact class comparison means subclasses do not count as LiveActivity.
          if (ActivityUtils.getTopActivity() == null || ActivityUtils.getTopActivity().getClass() != LiveActivity.class) {
            Intent intent = new Intent(appContext, ChatActivity.class);
            intent.putExtra("chatType", 1);
            intent.putExtra("chatUsername", message.getFrom());
            intent.putExtra("chatModel", ChatUtils.INSTANCE.getChatModel(message));
            return intent;
          }
        }
        // Reached only when the app is in the foreground and LiveActivity is on top, so no launch
        // intent is supplied.
        return null;
      }
    });
  }

  /**
   * 获取消息通知类对象
   */

  public EaseNotifier getNotifier() {
    // Requires a successful init, because easeUI is null before that.
    return easeUI.getNotifier();
  }

  /**
   * 初始化
   */
  public void init(Context context) {

    EMOptions options = initChatOptions();

    // When EaseUI init returns false, nothing below runs, so no providers or listeners are
    // installed.
    if (EaseUI.getInstance().init(context, options)) {


      // appContext and easeUI have to be set before setEaseUIProviders and setGlobalListeners,
      // because the providers and listeners read both fields.
      appContext = context;
      // SDK debug logging follows the application's debug flag.
      EMClient.getInstance().setDebugMode(BaseApplication.instance.isDebug());
      easeUI = EaseUI.getInstance();
      setEaseUIProviders();
      setGlobalListeners();
    }
  }


  /**
   * 标记当前会话中未读消息已经读
   */
  public void markAllMessagesAsRead(String easeUserName) {
    // The true argument asks the SDK to create the conversation when none exists, so
    // markAllMessagesAsRead has an object to work on.
    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(easeUserName, EMConversation.EMConversationType.Chat, true);
      conversation.markAllMessagesAsRead();
  }

  protected void onUserException(String exception) {
    // The exception reason is only logged. The user sees the same toast text for every reason.
    LogUtils.e("im账号异常的处理"+exception);
    PushUtils.INSTANCE.deletePush();
    // Clearing all preferences also resets MSG_NOTIFY, which then reads as enabled again.
    SPUtils.getInstance().clear();
    DbManagerData.getInstance().cleanDb();
    MQTTUtils.Companion.getInstance().initMQTT();
    // The local session is torn down first: push, preferences, database, then MQTT re-init and IM
    // logout with token unbinding.
    EMClient.getInstance().logout(true);
    // RTM logout is asynchronous and its result is only logged. The screen changes below do not
    // wait for it.
    BaseApplication.instance.getRtmClient().logout(new ResultCallback<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
        LogUtils.e("声网", "声网退出登录  成功");
      }

      @Override
      public void onFailure(ErrorInfo errorInfo) {
        LogUtils.e("声网", "声网退出登录  失败" + errorInfo.getErrorCode());
      }
    });


    // Every activity except MainActivity is finished, the home tab is selected and a home refresh
    // event is posted, and then LoginActivity opens on top.
    ActivityUtils.finishOtherActivities(MainActivity.class);
    EventBus.getDefault().post(new ChangeTab(0));

    EventBus.getDefault().post(new LoginChangeHomeModel());
    ActivityUtils.startActivity(LoginActivity.class);
    ToastUtils.showLong("账户在另外一台设备登录");
  }

}
