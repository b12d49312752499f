/*
 * Builds live-room chat message models from the stored current-user profile, sends them through
 * the application's RTM manager or an RTC data stream, and runs the room's timers. Each timer
 * keeps its Disposable or CountDownTimer in a field so the matching dispose or cancel method can
 * stop it, and starting a timer again replaces that field. The message builders share no state:
 * each creates a fresh LiveMsgModel and fills in the sender fields, the message type and the
 * content. disposeTimers stops the one-to-one update timer and the live-time timer together.
 */
package com.taltaza.taltaza.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.taltaza.taltaza.base.BaseApplication;
import com.taltaza.taltaza.bean.home.SysDictEntity;
import com.taltaza.taltaza.enums.LiveMsgEnum;
import com.taltaza.taltaza.helper.PreferenceHelper;
import com.taltaza.taltaza.model.GiftModel;
import com.taltaza.taltaza.model.LiveMsgModel;
import com.taltaza.taltaza.model.RoomKickOutModel;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.jetbrains.annotations.NotNull;

public class LiveUtils {
    private Disposable disposableLiveTime;
    private Disposable disposableCountdown;
    private Disposable disposableUpdateTime;
    /**
     * Only disposeOneToOneUpdateTime assigns this, always with true, and nothing here sets it
     * back, so once disposeTimers has run, oneToOneUpdateTime ticks skip their callback.
     */
    private boolean isUpdateTime = false;
    /**
     * Held so cancelTimerMediaRelayCheck can stop the timer; it is set to null after cancelling.
     */
    private CountDownTimer countDownTimerMediaRelayCheck;

    /**
     * Stays 0 until getDataStream creates a stream, then is cached so later messages reuse that
     * stream.
     */
    private int mDataStreamId;

    /**
     * Nulling the field makes a second call do nothing.
     */
    public void cancelTimerMediaRelayCheck() {
        if (countDownTimerMediaRelayCheck != null) {
            countDownTimerMediaRelayCheck.cancel();
            countDownTimerMediaRelayCheck = null;
        }
    }

    //需要倒计时的秒数
    public void countdown(int seconds, final CountDownCallBack countDownCallBack) {
        // A negative count is clamped to 0, so take(1) lets exactly one value, 0, reach the
        // callback.
        if (seconds < 0) {
            seconds = 0;
        }
        final int countTime = seconds;
        // interval emits 0, 1, 2…; map turns each tick into countTime minus tick, and
        // take(countTime+1) stops after 0. For example, seconds=3 delivers 3, 2, 1, 0 at 0, 1, 2
        // and 3 seconds, then completes. observeOn delivers every value on the Android main
        // thread.
        Observable.interval(0, 1, TimeUnit.SECONDS)//无限循环倒计时
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(tick -> countTime-tick.intValue())
                .take(countTime+1)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored so disposableCountdown() can stop the countdown early; a second
                        // countdown call overwrites it.
                        disposableCountdown = d;
                        //倒计时移除对应发送的子线程
                    }
                    @Override
                    public void onNext(@NonNull Integer secondsLeft) {
                        //更新UI返回信息
                        if (countDownCallBack != null) {
                            // A null callback is allowed: the countdown still runs but reports
                            // nothing.
                            countDownCallBack.countdown(secondsLeft);
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                    @Override
                    public void onComplete() {
                        // The final 0 has already reached the callback through onNext.
                    }
                });
    }

    /**
     * The isDisposed check keeps repeat calls harmless; the field itself is not cleared.
     */
    public void disposeLiveTime() {
        if (disposableLiveTime != null && !disposableLiveTime.isDisposed()) {
            disposableLiveTime.dispose();
        }
    }

    /**
     * The update timer is stopped first, and its flag is set to true so its callback no longer
     * fires.
     */
    public void disposeTimers() {
        disposeOneToOneUpdateTime(true);
        disposeLiveTime();
    }

    /**
     * Stopping early means later values, including the final 0, never reach the callback.
     */
    public void disposableCountdown() {
        if (disposableCountdown != null && !disposableCountdown.isDisposed()) {
            disposableCountdown.dispose();
        }
    }


    /**
     * The sender fields come from PreferenceHelper, so the message is always from the current
     * user; atNickname and userId name the user being mentioned.
     */
    public LiveMsgModel getAtMsgModel(String content, int areRoomManager,String atNickname,Long userId) {
        LiveMsgModel msgModel = new LiveMsgModel();
        msgModel.setUserId(PreferenceHelper.INSTANCE.userId());
        msgModel.setAvatar(PreferenceHelper.INSTANCE.userAvatar());
        msgModel.setNickname(PreferenceHelper.INSTANCE.userNickName());
        msgModel.setVipState(PreferenceHelper.INSTANCE.vipState());
        msgModel.setIntegralLevel(PreferenceHelper.INSTANCE.integralLevel());
        msgModel.setAtNickname(atNickname);
        msgModel.setAtUserId(userId);
        msgModel.setMsgType(LiveMsgEnum.LIVE_TEXT.getCode());
        msgModel.setAreRoomManager(areRoomManager);
        msgModel.setContent(content);
        return msgModel;
    }


    /**
     * A fixed notice with userId 0; no avatar, VIP state or level is set.
     */
    public LiveMsgModel getDefaultMsgModel() {
        LiveMsgModel msgModel = new LiveMsgModel();
        msgModel.setUserId(0L);
        msgModel.setNickname("进入直播间提示");
        msgModel.setMsgType(LiveMsgEnum.LIVE_TEXT.getCode());
        msgModel.setContent("星语同城交友提倡绿色交友，不提倡未成年充值，直播内容和评论都严禁出现涉政、涉恐、涉黄、聚众闹事等内容，网警24小时巡查直播间，如有违反，将按照平台规定给予禁播，封停账号或永久禁播，切勿私下交易，以防受骗");
        return msgModel;
    }


    /**
     * The content joins the gift name and the count, so a gift named Rose sent 3 times gives
     * 送出Rosex3. The GiftModel copies id, logo, remark and name from the dictionary entry.
     */
    public LiveMsgModel getGiftModel(SysDictEntity giftBean, int giftNumber, int areRoomManager) {
        LiveMsgModel msgModel = new LiveMsgModel();
        msgModel.setUserId(PreferenceHelper.INSTANCE.userId());
        msgModel.setAvatar(PreferenceHelper.INSTANCE.userAvatar());
        msgModel.setNickname(PreferenceHelper.INSTANCE.userNickName());
        msgModel.setVipState(PreferenceHelper.INSTANCE.vipState());
        msgModel.setIntegralLevel(PreferenceHelper.INSTANCE.integralLevel());
        msgModel.setMsgType(LiveMsgEnum.LIVE_GIFT_TEXT.getCode());
        msgModel.setAreRoomManager(areRoomManager);
        msgModel.setContent("送出" + giftBean.getName() + "x" + giftNumber);
        GiftModel giftModel = new GiftModel();
        giftModel.setGiftId(giftBean.getId());
        giftModel.setGiftImgUrl(giftBean.getLogo());
        giftModel.setGiftRemark(giftBean.getRemark());
        giftModel.setGiftName(giftBean.getName());
        // giftType turns the entry's code into 1 or 0.
        giftModel.setGiftType(giftType(giftBean.getCode()));
        giftModel.setGiftNumber(giftNumber);
        msgModel.setGiftModel(giftModel);

        return msgModel;
    }

    /**
     * Same sender fields as the other builders, but typed LIVE_JOIN_TEXT with a fixed content.
     */
    public LiveMsgModel getJoinRoomModel(int areRoomManager) {
        LiveMsgModel msgModel = new LiveMsgModel();
        msgModel.setUserId(PreferenceHelper.INSTANCE.userId());
        msgModel.setAvatar(PreferenceHelper.INSTANCE.userAvatar());
        msgModel.setNickname(PreferenceHelper.INSTANCE.userNickName());
        msgModel.setVipState(PreferenceHelper.INSTANCE.vipState());
        msgModel.setIntegralLevel(PreferenceHelper.INSTANCE.integralLevel());
        msgModel.setMsgType(LiveMsgEnum.LIVE_JOIN_TEXT.getCode());
        msgModel.setAreRoomManager(areRoomManager);
        msgModel.setContent("进入直播间");
        return msgModel;
    }

    /**
     * Sender fields come from the kick-out model, not from preferences, and neither an avatar nor
     * a room-manager flag is set.
     */
    public LiveMsgModel getKickOutModel(RoomKickOutModel kickOutModel) {
        LiveMsgModel msgModel = new LiveMsgModel();
        msgModel.setUserId(kickOutModel.getUserId());
        msgModel.setNickname(kickOutModel.getNickname());
        msgModel.setVipState(kickOutModel.getVipState());
        msgModel.setIntegralLevel(kickOutModel.getIntegralLevel());

        msgModel.setContent(kickOutModel.getTextContent());
        msgModel.setMsgType(LiveMsgEnum.LIVE_TEXT.getCode());
        return msgModel;
    }

    /**
     * Sent as an ordinary LIVE_TEXT message with fixed content.
     */
    public LiveMsgModel getLikeModel(int areRoomManager) {
        LiveMsgModel msgModel = new LiveMsgModel();
        msgModel.setUserId(PreferenceHelper.INSTANCE.userId());
        msgModel.setAvatar(PreferenceHelper.INSTANCE.userAvatar());
        msgModel.setNickname(PreferenceHelper.INSTANCE.userNickName());
        msgModel.setVipState(PreferenceHelper.INSTANCE.vipState());
        msgModel.setIntegralLevel(PreferenceHelper.INSTANCE.integralLevel());
        msgModel.setMsgType(LiveMsgEnum.LIVE_TEXT.getCode());
        msgModel.setAreRoomManager(areRoomManager);
        msgModel.setContent("关注了主播");
        return msgModel;
    }

    /**
     * The plain chat message: current-user sender fields plus the given text.
     */
    public LiveMsgModel getMsgModel(String message, int areRoomManager) {
        LiveMsgModel msgModel = new LiveMsgModel();
        msgModel.setUserId(PreferenceHelper.INSTANCE.userId());
        msgModel.setAvatar(PreferenceHelper.INSTANCE.userAvatar());
        msgModel.setNickname(PreferenceHelper.INSTANCE.userNickName());
        msgModel.setVipState(PreferenceHelper.INSTANCE.vipState());
        msgModel.setIntegralLevel(PreferenceHelper.INSTANCE.integralLevel());
        msgModel.setMsgType(LiveMsgEnum.LIVE_TEXT.getCode());
        msgModel.setAreRoomManager(areRoomManager);
        msgModel.setContent(message);

        return msgModel;
    }

    /**
     * 直播间时间
     */
    public void intervalLive(final IntervalLiveTimeCallBack intervalLiveTimeCallBack) {
        // This runs on the computation scheduler with no observeOn, so the callback runs off the
        // main thread and must switch threads before touching views.
        Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.computation())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposableLiveTime = d;
                    }

                    @Override
                    public void onNext(@NonNull Long tick) {
                        // Each tick is one second, so tick 5 becomes 5000 ms of elapsed time.
                        Long millis = tick * 1000;
                        // The callback is not null-checked here.
                        intervalLiveTimeCallBack.onIntervalLiveTime(millis);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void oneToOneUpdateTime(final OntToOntUpdateTime onUpdateTime) {
        // The first tick fires immediately, then every 60 seconds: at 0, 60, 120 s and so on, on
        // the computation scheduler.
        Observable.interval(0, 60, TimeUnit.SECONDS, Schedulers.computation())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposableUpdateTime = d;
                    }

                    @Override
                    public void onNext(@NonNull Long tick) {
                        // Suppressed once disposeTimers has set isUpdateTime.
                        if (!isUpdateTime) {
                            onUpdateTime.ontToOntUpdateTime();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    //判断礼物类型
    private int giftType(String code) {
        // Null or empty codes give 0; only the exact, case-sensitive string VIP gives 1.
        if (TextUtils.isEmpty(code)) {
            return 0;
        } else {
            if (code.equals("VIP")) {
                return 1;
            }
        }
        return 0;
    }

    //关闭定时任务
    private void disposeOneToOneUpdateTime(boolean isUpdate) {
        // The flag is set even when no timer is running, so it also blocks a timer started later.
        isUpdateTime = isUpdate;
        if (disposableUpdateTime != null && !disposableUpdateTime.isDisposed()) {
            disposableUpdateTime.dispose();
        }
    }

    /**
     * 发送消息
     */
    public void sendMessageGiftMsg(LiveMsgModel msgModel) {
        // Both outcomes are ignored, so a failed send leaves no trace.
        BaseApplication.Companion.getRtmManager().sendMessage(msgModel, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Because the check is <= 0, a failed creation that returned 0 or a negative value is retried
     * on the next call instead of being reused.
     */
    private int getDataStream(RtcEngine apiEngine) {
        if (mDataStreamId <= 0) {
            // The two true arguments ask the engine for a reliable, ordered stream.
            mDataStreamId = apiEngine.createDataStream(true, true);
        }

        return mDataStreamId;
    }

    /**
     * synchronized keeps two threads from both creating a stream or from interleaving sends on
     * this instance.
     */
    public synchronized void sendStreamMessage(RtcEngine apiEngine, String content) {
        int dataStreamId = getDataStream(apiEngine);
        // A non-positive id is logged and the message is not sent.
        if (dataStreamId <= 0) {
            LogUtils.e("sendStreamMessage", "Create data stream error happened " + dataStreamId);
            return;
        }
        byte[] encodedMessage;
        try {
            // UTF-8 is always available on Java platforms, so the platform-default fallback is not
            // expected to run.
            encodedMessage = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedMessage = content.getBytes();
        }


        if (apiEngine != null) {
            apiEngine.sendStreamMessage(dataStreamId, encodedMessage);
        }
    }

    /**
     * Receives elapsed milliseconds, starting at 0 and growing by 1000 each second.
     */
    public interface IntervalLiveTimeCallBack {
        void onIntervalLiveTime(Long time);
    }

    /**
     * 倒计时
     */
    public interface CountDownCallBack {
        /**
         * Receives the seconds left, from the starting count down to 0.
         */
        void countdown(Integer secondsLeft);
    }

    /**
     * 一对一连接时间维护
     */
    public interface OntToOntUpdateTime {
        /**
         * Called at subscription and then every 60 seconds until disposeTimers runs.
         */
        void ontToOntUpdateTime();
    }

    public interface CheckMediaRelayFirstRemoteVideoDecoded {
        /**
         * Receives the whole seconds left, then 0 when the 8-second window ends.
         */
        void checkMediaRelayFirstRemoteVideoDecoded(@NotNull Long time);
    }

    public void startMediaRelayCheckFirstRemoteVideoDecoded(final CheckMediaRelayFirstRemoteVideoDecoded countDownCallBack) {
        // Counts down 8000 ms with a tick every 1000 ms; starting again replaces the field with a
        // new timer.
        countDownTimerMediaRelayCheck = new CountDownTimer(8000, 1000) {
            @Override
            public void onFinish() {
                if (countDownCallBack != null) {
                    countDownCallBack.checkMediaRelayFirstRemoteVideoDecoded(0L);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 7990 ms left reports 7; onFinish then reports 0.
                long second = millisUntilFinished / 1000;
                countDownCallBack.checkMediaRelayFirstRemoteVideoDecoded(second);
            }
        };
        countDownTimerMediaRelayCheck.start();
    }
}
