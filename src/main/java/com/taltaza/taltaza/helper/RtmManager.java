/*
 * Wraps one RTM client for the app. A shared instance holds the client, at most one message
 * channel, the call manager and the last incoming video or voice invitation that opened a call
 * screen. Callers run init() first, then login(), then joinChannel() before sendMessage() or
 * getMembers(), and leaveChannel() and logout() to tear down. Call invitations carry a LiveModel
 * serialized as JSON in their content. The call listener installed by init() parses that content
 * and routes each event by live type: video and voice events go to the CallInvitationListener or
 * finish the call screens, and PK events go to the LiveRtmCallEventListener.
 */
package com.taltaza.taltaza.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.live.LiveActivity;
import com.taltaza.taltaza.activity.live.LiveVoiceActivity;
import com.taltaza.taltaza.activity.live.OpenLiveActivity;
import com.taltaza.taltaza.bean.common.LiveModel;
import com.taltaza.taltaza.enums.LiveTypeEnum;
import com.taltaza.taltaza.model.LiveMsgModel;

import io.agora.common.annotation.NonNull;
import io.agora.common.annotation.Nullable;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.Map;

import unnamed.CallInvitationListener;
import com.taltaza.taltaza.taltaza_callback.LiveRtmCallEventListener;

/**
 * @desc：rtm 实时消息通信
 */
public class RtmManager {
    private static final String TAG = "RtmManager";

    /**
     * Volatile so that the double-checked lock in instance() cannot hand another thread a
     * reference to a partly constructed object.
     */
    private static volatile RtmManager instance;
    /**
     * Holds the application context rather than the caller's, so this long-lived shared instance
     * does not keep an activity alive. init() reads the app id resource through it.
     */
    private Context mContext;
    /**
     * 音视频通信回调
     */
    private CallInvitationListener rtmCallEventListener;
    /**
     * PK通信回调
     */
    private LiveRtmCallEventListener liveRtmCallEventListener;
    /**
     * rtm 实时消息通信
     */
    private RtmClient mRtmClient;
    /**
     * rtm传输消息频道
     */
    private RtmChannel mRtmChannel;
    /**
     * 音视频通信api
     */
    private RtmCallManager rtmCallManager;
    /**
     * 收到的音视频呼叫邀请
     */
    private RemoteInvitation mRemoteInvitation;

    /**
     * Stores only the application context. No SDK object exists until init() runs.
     */
    public RtmManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Returns the one shared instance, creating it on the first call, so the context passed on
     * later calls is ignored. The null check is repeated inside the lock because two threads may
     * both pass the first check before either has created the instance.
     */
    public static RtmManager instance(Context context) {
        if (instance == null) {
            synchronized (RtmManager.class) {
                if (instance == null) {
                    instance = new RtmManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Accepts the invitation stored by onRemoteInvitationReceived. That field is set only for
     * video or voice invitations that opened a call screen, so PK invitations must use the
     * overload that takes the invitation. Requires init() so that rtmCallManager is set. The
     * outcome arrives at onRemoteInvitationAccepted, since no callback is passed.
     */
    public void acceptRemoteInvitation() {
        rtmCallManager.acceptRemoteInvitation(mRemoteInvitation, null);
    }

    /**
     * The cancel result is reported through onLocalInvitationCanceled of the listener built in
     * setRtmCallManager, so no callback is passed here.
     */
    public void cancelLocalInvitation(LocalInvitation localInvitation) {
        //取消回调不在此回调
        rtmCallManager.cancelLocalInvitation(localInvitation, null);
    }

    /**
     * 呼叫本人发送的邀请
     */
    public LocalInvitation createLocalInvitation(LiveModel mLiveModel) {
        // The SDK takes this argument as the callee id, so the model's channel name doubles as the
        // peer's id. The same string is also set as the channel id the callee receives.
        LocalInvitation localInvitation = rtmCallManager.createLocalInvitation(mLiveModel.getMChannelName());
        localInvitation.setChannelId(mLiveModel.getMChannelName());
        // The whole model travels as JSON content. Every handler in setRtmCallManager parses it
        // back into a LiveModel and reads its live type to route the event, so content whose type
        // matches none of VIDEO, VOICE or PK is ignored there.
        localInvitation.setContent(JSON.toJSONString(mLiveModel));
        return localInvitation;
    }

    /**
     * 获取pk通信model对象
     */
    public LiveModel getLiveModel(String channelId,String roomNumber) {
        // A null or empty channel id yields null instead of a model, so callers must check the
        // result.
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }

        LiveModel mLiveModel = new LiveModel();
        // Marks the model as PK, the branch setRtmCallManager uses to forward events to the PK
        // listener.
        mLiveModel.setLiveType(LiveTypeEnum.PK.getCode());
        mLiveModel.setMChannelName(channelId);

        mLiveModel.setRoomNumber(roomNumber);

        // The other-prefixed fields carry this device's own user profile from PreferenceHelper,
        // since the model is meant to be read by the invited peer.
        mLiveModel.setOtherIntegralLevel(PreferenceHelper.INSTANCE.integralLevel());
        mLiveModel.setOtherSysCode(PreferenceHelper.INSTANCE.sysCode());
        mLiveModel.setOtherUserId(PreferenceHelper.INSTANCE.userId());

        mLiveModel.setOtherAvatar(PreferenceHelper.INSTANCE.userAvatar());
        mLiveModel.setOtherNickname(PreferenceHelper.INSTANCE.userNickName());
        return mLiveModel;
    }

    /**
     * Lists the members of the joined channel. Before init() or joinChannel(), or after
     * leaveChannel(), nothing is requested and the callback is never called.
     */
    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        if (mRtmClient != null && mRtmChannel != null) {
            mRtmChannel.getMembers(callback);
        }
    }

    /**
     * Null until init() has run.
     */
    public RtmCallManager getRtmCallManager() {
        return rtmCallManager;
    }

    /**
     * Null until init() has run.
     */
    public RtmClient getRtmClient() {
        return mRtmClient;
    }

    /**
     * Creates the RTM client once; later calls do nothing because mRtmClient is already set. As a
     * result, the client listener and the call-event listener are attached once per instance.
     */
    public void init() {
        // The app id comes from a string resource, read through the application context.
        String appId = mContext.getString(R.string.agora_app_id);
        //创建 RTM sdk 实例
        if (mRtmClient == null) {
            try {
                //此处建议所有的监听直接在初始化的时候创建
                mRtmClient = RtmClient.createInstance(mContext, appId, new RtmClientListener() {
                    @Override
                    public void onConnectionStateChanged(int state, int reason) {
                        LogUtils.e(TAG, "onConnectionStateChanged:  state:" + state + "     reason:" + reason);
                    }

                    @Override
                    public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
                        LogUtils.e(TAG, "onMessageReceived  " + peerId);
                    }

                    @Override
                    public void onTokenExpired() {
                        LogUtils.e(TAG, "onTokenExpired  ");
                    }

                    @Override
                    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
                        //不用管这个监听
                    }
                });
            } catch (Exception e) {
                // An SDK creation failure is logged and rethrown unchecked, so init() either
                // leaves a working client or crashes the calling thread with mRtmClient still
                // null.
                Log.e(TAG, Log.getStackTraceString(e));
                throw new RuntimeException("NEED TO check rtm sdk init fatal error\n" + Log.getStackTraceString(e));
            }
            // The call manager is taken from the new client before the event listener is
            // installed. Every method that uses rtmCallManager depends on this step having run.
            rtmCallManager = mRtmClient.getRtmCallManager();
            setRtmCallManager();
        }
    }

    /**
     * 加入消息通信
     */
    public void joinChannel(String channelName, RtmChannelListener listener, ResultCallback<Void> callback) {
        // A channel is created only when none exists. If one is already held, channelName and
        // listener are ignored and the existing channel is joined again, so call leaveChannel()
        // before moving to another channel.
        if (mRtmChannel == null && mRtmClient != null) {
            mRtmChannel = mRtmClient.createChannel(channelName, listener);
        }
        // When no client exists yet, no channel is created and the callback is never called.
        if (mRtmChannel != null) {
            mRtmChannel.join(callback);
        }
    }

    public void leaveChannel() {
        if (mRtmChannel != null) {
            // Leave is asynchronous and its result is only logged. The channel is released and
            // cleared right after the request is issued, so the next joinChannel() creates a new
            // channel object.
            mRtmChannel.leave(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    LogUtils.e(TAG, "leaveChannel onSuccess");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtils.e(TAG, String.format("leaveChannel   %s", errorInfo.getErrorDescription()));
                }
            });
            mRtmChannel.release();
            mRtmChannel = null;
        }
    }

    /**
     * 发送PK邀请 主叫给被叫
     *
     * @param channelID 对方的
     */
    public void localInvitation(String channelID, ResultCallback callback) {
        // An empty channel id sends nothing, and the callback is never called.
        if (TextUtils.isEmpty(channelID)) {
            return;
        }

        // Builds the same PK model as getLiveModel, but without a room number, and sends it. The
        // send result goes to callback, while the peer's answer arrives through
        // onLocalInvitationAccepted or onLocalInvitationRefused and is forwarded to the PK
        // listener.
        LiveModel mLiveModel = new LiveModel();
        mLiveModel.setLiveType(LiveTypeEnum.PK.getCode());
        mLiveModel.setMChannelName(channelID);

        mLiveModel.setOtherIntegralLevel(PreferenceHelper.INSTANCE.integralLevel());
        mLiveModel.setOtherSysCode(PreferenceHelper.INSTANCE.sysCode());
        mLiveModel.setOtherUserId(PreferenceHelper.INSTANCE.userId());

        mLiveModel.setOtherAvatar(PreferenceHelper.INSTANCE.userAvatar());
        mLiveModel.setOtherNickname(PreferenceHelper.INSTANCE.userNickName());

        LocalInvitation mLocalInvitation = createLocalInvitation(mLiveModel);

        if (rtmCallManager != null) {
            rtmCallManager.sendLocalInvitation(mLocalInvitation, callback);
        }
    }

    /**
     * Logs in with no token, using the stored bizId as the RTM user id. With an empty bizId
     * nothing happens and the callback is never called. init() must have run first, because
     * mRtmClient is used directly.
     */
    public void login(ResultCallback<Void> callback) {
        String bizId = PreferenceHelper.INSTANCE.bizId();
        if (!TextUtils.isEmpty(bizId)) {
            mRtmClient.login(null, bizId, callback);
        }
    }

    /**
     * 登出
     */
    public void logout(@Nullable ResultCallback<Void> callback) {
        // Before init() this does nothing, and the callback is not invoked.
        if (mRtmClient != null) {
            mRtmClient.logout(callback);
        }
    }

    /**
     * Refuses the stored video or voice invitation, with the same source and preconditions as the
     * no-argument acceptRemoteInvitation(). Success is reported to onRemoteInvitationRefused.
     */
    public void refuseRemoteInvitation() {
        rtmCallManager.refuseRemoteInvitation(mRemoteInvitation, null);
    }

    /**
     * Sends the model as JSON text to the current channel only. With no client or no channel,
     * nothing is sent and the callback is never called. Receivers get the message through the
     * RtmChannelListener given to joinChannel().
     */
    public void sendMessage(LiveMsgModel pMsgModel, ResultCallback<Void> callback) {
        if (mRtmClient != null) {
            RtmMessage rtmMessage = mRtmClient.createMessage();
            rtmMessage.setText(JSON.toJSONString(pMsgModel));
            if (mRtmChannel != null) {
                mRtmChannel.sendMessage(rtmMessage, callback);
            }
        }
    }

    /**
     * Single slot for video and voice call events. A later call replaces the earlier listener, and
     * null turns forwarding off, since every use checks for null.
     */
    public void setEventListener(CallInvitationListener rtmCallEventListener) {
        this.rtmCallEventListener = rtmCallEventListener;
    }

    /**
     * Builds the one call-event listener and installs it on the client's call manager, replacing
     * any earlier one. init() calls it right after creating the client; before init() it fails
     * because mRtmClient is null. Each handler that parses content catches exceptions from parsing
     * and dispatch, so malformed JSON is only logged.
     */
    public void setRtmCallManager() {
        RtmCallEventListener callEventListener = new RtmCallEventListener() {

            /**
             * 返回给主叫的回调：被叫已接受呼叫邀请
             */
            @Override
            public void onLocalInvitationAccepted(LocalInvitation localInvitation, String channelID) {
                // Video and voice both reach the same CallInvitationListener method. If the
                // listener needs to tell them apart, it must read the live type from the
                // invitation content itself.
                LogUtils.i(TAG, "返回给主叫的回调：被叫已接受呼叫邀请");
                try {
                    if (!TextUtils.isEmpty(localInvitation.getContent())) {
                        LiveModel mLiveModel = JSON.parseObject(localInvitation.getContent(), LiveModel.class);
                        if (mLiveModel != null) {
                            if (mLiveModel.getLiveType() == LiveTypeEnum.VIDEO.getCode()) {
                                if (RtmManager.this.rtmCallEventListener != null) {
                                    RtmManager.this.rtmCallEventListener.onLocalInvitationAccepted(localInvitation, channelID);
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.VOICE.getCode()) {
                                if (RtmManager.this.rtmCallEventListener != null) {
                                    RtmManager.this.rtmCallEventListener.onLocalInvitationAccepted(localInvitation, channelID);
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.PK.getCode()) {
                                if (RtmManager.this.liveRtmCallEventListener != null) {
                                    RtmManager.this.liveRtmCallEventListener.onLocalInvitationAccepted(localInvitation, channelID);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "Exception 返回给主叫的回调：被叫已接受呼叫邀请");
                }
            }

            /**
             * 返回给主叫的回调：呼叫邀请已被成功取消
             */
            @Override
            public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
                LogUtils.i(TAG, "返回给主叫的回调：呼叫邀请已被成功取消");
                try {
                    if (!TextUtils.isEmpty(localInvitation.getContent())) {
                        LiveModel mLiveModel = JSON.parseObject(localInvitation.getContent(), LiveModel.class);
                        if (mLiveModel != null) {
                            if (mLiveModel.getLiveType() == LiveTypeEnum.VIDEO.getCode()) {
                                // For video and voice the cancel is handled here with ActivityUtils.isActivityExistsInStack and
                                // ActivityUtils.finishActivity. For PK it calls ToastUtils.showShort, and no listener is told.
                                if (ActivityUtils.isActivityExistsInStack(LiveActivity.class)) {
                                    ActivityUtils.finishActivity(LiveActivity.class);
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.VOICE.getCode()) {
                                if (ActivityUtils.isActivityExistsInStack(LiveVoiceActivity.class)) {
                                    ActivityUtils.finishActivity(LiveVoiceActivity.class);
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.PK.getCode()) {
                                ToastUtils.showShort("PK呼叫邀请已被成功取消");
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "Exception 返回给主叫的回调：呼叫邀请已被成功取消");
                }
            }

            /**
             * 返回给主叫的回调：发出的呼叫邀请过程失败
             */
            @Override
            public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
                // errorCode is passed on only for PK. For video and voice the failure just closes
                // the matching call screen if it is in the stack.
                LogUtils.i(TAG, "返回给主叫的回调：发出的呼叫邀请过程失败  " + errorCode);
                try {
                    if (!TextUtils.isEmpty(localInvitation.getContent())) {
                        LiveModel mLiveModel = JSON.parseObject(localInvitation.getContent(), LiveModel.class);
                        if (mLiveModel != null) {
                            if (mLiveModel.getLiveType() == LiveTypeEnum.VIDEO.getCode()) {
                                if (ActivityUtils.isActivityExistsInStack(LiveActivity.class)) {
                                    ActivityUtils.finishActivity(LiveActivity.class);
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.VOICE.getCode()) {
                                if (ActivityUtils.isActivityExistsInStack(LiveVoiceActivity.class)) {
                                    ActivityUtils.finishActivity(LiveVoiceActivity.class);
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.PK.getCode()) {
                                if (RtmManager.this.liveRtmCallEventListener != null) {
                                    RtmManager.this.liveRtmCallEventListener.onLocalInvitationFailure(localInvitation, errorCode);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "Exception 返回给主叫的回调：发出的呼叫邀请过程失败");
                }
            }

            // Only logged; no screen or listener is told that the peer received the invitation.
            @Override
            public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
                LogUtils.i(TAG, "返回给主叫的回调：被叫已收到呼叫邀请");
            }

            @Override
            public void onLocalInvitationRefused(LocalInvitation localInvitation, String channelID) {
                // For video and voice the refusal closes the caller's call screen. For PK the PK
                // listener decides what to do.
                LogUtils.i(TAG, "返回给主叫的回调：被叫已拒绝呼叫邀请");
                try {
                    if (!TextUtils.isEmpty(localInvitation.getContent())) {
                        LiveModel mLiveModel = JSON.parseObject(localInvitation.getContent(), LiveModel.class);
                        if (mLiveModel != null) {
                            if (mLiveModel.getLiveType() == LiveTypeEnum.VIDEO.getCode()) {
                                if (ActivityUtils.isActivityExistsInStack(LiveActivity.class)) {
                                    ActivityUtils.finishActivity(LiveActivity.class);
                                    // ToastUtils.showShort runs only when the ActivityUtils.isActivityExistsInStack check matched.
                                    ToastUtils.showShort("主播已拒绝邀请");
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.VOICE.getCode()) {
                                if (ActivityUtils.isActivityExistsInStack(LiveVoiceActivity.class)) {
                                    ActivityUtils.finishActivity(LiveVoiceActivity.class);
                                    ToastUtils.showShort("主播已拒绝邀请");
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.PK.getCode()) {
                                if (RtmManager.this.liveRtmCallEventListener != null) {
                                    RtmManager.this.liveRtmCallEventListener.onLocalInvitationRefused(localInvitation, channelID);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "Exception 被叫已拒绝呼叫邀请");
                }
            }

            /**
             * 返回给被叫的回调：接受呼叫邀请成功
             */
            @Override
            public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
                // Runs after this side's accept has succeeded. Video and voice go to the same
                // CallInvitationListener method, and PK goes to the PK listener.
                LogUtils.i(TAG, "返回给被叫的回调：接受呼叫邀请成功");
                try {
                    if (!TextUtils.isEmpty(remoteInvitation.getContent())) {
                        LiveModel mLiveModel = JSON.parseObject(remoteInvitation.getContent(), LiveModel.class);
                        if (mLiveModel != null) {
                            if (mLiveModel.getLiveType() == LiveTypeEnum.VIDEO.getCode()) {
                                if (RtmManager.this.rtmCallEventListener != null) {
                                    RtmManager.this.rtmCallEventListener.onRemoteInvitationAccepted(remoteInvitation);
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.VOICE.getCode()) {
                                if (RtmManager.this.rtmCallEventListener != null) {
                                    RtmManager.this.rtmCallEventListener.onRemoteInvitationAccepted(remoteInvitation);
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.PK.getCode()) {
                                if (RtmManager.this.liveRtmCallEventListener != null) {
                                    RtmManager.this.liveRtmCallEventListener.onRemoteInvitationAccepted(remoteInvitation);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "Exception 返回给被叫的回调：接受呼叫邀请成功");
                }
            }

            /**
             * 返回给被叫的回调：主叫已取消呼叫邀请
             */
            @Override
            public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
                // The caller withdrew the invitation. For video and voice, the screen opened by
                // onRemoteInvitationReceived is closed, with a toast, only if it is still in the
                // stack.
                LogUtils.i(TAG, "返回给被叫的回调：主叫已取消呼叫邀请");
                try {
                    if (!TextUtils.isEmpty(remoteInvitation.getContent())) {
                        LiveModel mLiveModel = JSON.parseObject(remoteInvitation.getContent(), LiveModel.class);
                        if (mLiveModel != null) {
                            if (mLiveModel.getLiveType() == LiveTypeEnum.VIDEO.getCode()) {
                                if (ActivityUtils.isActivityExistsInStack(LiveActivity.class)) {
                                    ActivityUtils.finishActivity(LiveActivity.class);
                                    ToastUtils.showShort("呼叫已取消");
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.VOICE.getCode()) {
                                if (ActivityUtils.isActivityExistsInStack(LiveVoiceActivity.class)) {
                                    ActivityUtils.finishActivity(LiveVoiceActivity.class);
                                    ToastUtils.showShort("呼叫已取消");
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.PK.getCode()) {
                                if (RtmManager.this.liveRtmCallEventListener != null) {
                                    RtmManager.this.liveRtmCallEventListener.onRemoteInvitationCanceled(remoteInvitation);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "Exception 主叫已取消呼叫邀请");
                }

            }

            /**
             * 返回给被叫的回调：来自主叫的邀请过程失败
             */
            @Override
            public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
                // errorCode is neither logged nor forwarded; the PK listener receives only the
                // invitation.
                LogUtils.i(TAG, "返回给被叫的回调：来自主叫的邀请过程失败");
                try {
                    if (!TextUtils.isEmpty(remoteInvitation.getContent())) {
                        LiveModel mLiveModel = JSON.parseObject(remoteInvitation.getContent(), LiveModel.class);
                        if (mLiveModel != null) {
                            if (mLiveModel.getLiveType() == LiveTypeEnum.VIDEO.getCode()) {
                                if (ActivityUtils.isActivityExistsInStack(LiveActivity.class)) {
                                    ActivityUtils.finishActivity(LiveActivity.class);
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.VOICE.getCode()) {
                                if (ActivityUtils.isActivityExistsInStack(LiveVoiceActivity.class)) {
                                    ActivityUtils.finishActivity(LiveVoiceActivity.class);
                                }
                            } else if (mLiveModel.getLiveType() == LiveTypeEnum.PK.getCode()) {
                                if (RtmManager.this.liveRtmCallEventListener != null) {
                                    RtmManager.this.liveRtmCallEventListener.onRemoteInvitationFailure(remoteInvitation);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "Exception 返回给被叫的回调：来自主叫的邀请过程失败");
                }
            }

            /**
             * 返回给被叫的回调：收到一条呼叫邀请
             */
            @Override
            public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
                LogUtils.i(TAG, "返回给被叫的回调：收到一条呼叫邀请");
                // When AppUtils.isAppForeground() is false the whole event is dropped. Nothing is stored, opened or
                // refused.
                if (AppUtils.isAppForeground()) {
                    // The parsed model reaches the opened call screen under the key liveModel.
                    Bundle bundle = new Bundle();
                    // The content is logged before parsing, outside the try block.
                    LogUtils.i(TAG, "返回给被叫的回调：content:" + remoteInvitation.getContent());
                    String content = remoteInvitation.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            LiveModel mLiveModel = JSON.parseObject(content, LiveModel.class);
                            if (mLiveModel != null) {
                                bundle.putSerializable("liveModel", mLiveModel);
                                if (mLiveModel.getLiveType() == LiveTypeEnum.VIDEO.getCode()) {
                                    // The call screen opens only when none of the three ActivityUtils.isActivityExistsInStack checks
                                    // match. Only then is mRemoteInvitation replaced, so the
                                    // no-argument accept and refuse methods act on the last
                                    // invitation that got this far. A blocked invitation is
                                    // neither stored nor refused.
                                    if (!ActivityUtils.isActivityExistsInStack(LiveActivity.class) && !ActivityUtils.isActivityExistsInStack(LiveVoiceActivity.class) && !ActivityUtils.isActivityExistsInStack(OpenLiveActivity.class)) {
                                        mRemoteInvitation = remoteInvitation;
                                        ActivityUtils.startActivity(bundle, LiveActivity.class);
                                    }
                                } else if (mLiveModel.getLiveType() == LiveTypeEnum.VOICE.getCode()) {
                                    if (!ActivityUtils.isActivityExistsInStack(LiveActivity.class) && !ActivityUtils.isActivityExistsInStack(LiveVoiceActivity.class) && !ActivityUtils.isActivityExistsInStack(OpenLiveActivity.class)) {
                                        mRemoteInvitation = remoteInvitation;
                                        ActivityUtils.startActivity(bundle, LiveVoiceActivity.class);
                                    }
                                } else if (mLiveModel.getLiveType() == LiveTypeEnum.PK.getCode()) {
                                    //只有不在视频或语音房间页面时才回调PK邀请
                                    if (!ActivityUtils.isActivityExistsInStack(LiveActivity.class) && !ActivityUtils.isActivityExistsInStack(LiveVoiceActivity.class)) {
                                        // Unlike video and voice, OpenLiveActivity does not block
                                        // a PK invitation, and mRemoteInvitation is not set. The
                                        // PK listener must therefore answer with the invitation it
                                        // receives here.
                                        if (RtmManager.this.liveRtmCallEventListener != null) {
                                            RtmManager.this.liveRtmCallEventListener.onRemoteInvitationReceived(mLiveModel, remoteInvitation);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.i(TAG, "Exception 返回给被叫的回调：收到一条呼叫邀请");
                        }
                    }
                }

            }

            /**
             * 返回给被叫的回调：拒绝呼叫邀请成功
             */
            @Override
            public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
                // No content is parsed. Every successful refusal, including refusals of video or
                // voice invitations, is forwarded to the PK listener, and the
                // CallInvitationListener is never told.
                LogUtils.i(TAG, "返回给被叫的回调：拒绝呼叫邀请成功");
                if (RtmManager.this.liveRtmCallEventListener != null) {
                    RtmManager.this.liveRtmCallEventListener.onRemoteInvitationRefused(remoteInvitation);
                }
            }

        };

        //set RTM Call Listener
        mRtmClient.getRtmCallManager().setEventListener(callEventListener);
    }

    //接受 音视频通信
    public void acceptRemoteInvitation(@NonNull RemoteInvitation remoteInvitation) {
        // Answers the given invitation directly and leaves mRemoteInvitation untouched. This is
        // the path for invitations handed to the PK listener. The result arrives at
        // onRemoteInvitationAccepted.
        rtmCallManager.acceptRemoteInvitation(remoteInvitation, null);
    }

    //拒绝 音视频通信
    public void refuseRemoteInvitation(@NonNull RemoteInvitation remoteInvitation) {
        // Counterpart of the overload above. Success is reported to onRemoteInvitationRefused,
        // which forwards it to the PK listener.
        rtmCallManager.refuseRemoteInvitation(remoteInvitation, null);

    }

    // 设置pk通信回调
    public void setEventListener(LiveRtmCallEventListener liveRtmCallEventListener) {
        // Single slot for PK events. It replaces any earlier listener, and null stops PK
        // forwarding, since every use checks for null.
        this.liveRtmCallEventListener = liveRtmCallEventListener;
    }

}
