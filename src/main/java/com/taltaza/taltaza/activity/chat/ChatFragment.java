/*
 * Drives a one-to-one chat screen on top of EaseChatFragment, adding a hold-to-talk voice panel,
 * camera and photo sending, a gift panel with SVGA animations, a one-to-one video call button and
 * a paid private-contact lookup. Each outgoing text, image, voice clip or video first goes through
 * PrivateSendMessageUtils.checkChatMSG with the peer's user id, and is sent only when the reply
 * allows it. When the remaining count is 3 or 1, sendRemainingFreeNotice then adds a notice row.
 * The chatModel read from the fragment arguments in onActivityCreated supplies the peer id, names
 * and avatars used by the checks, gifts, calls and message attributes. Gifts and the gift cmd
 * message from the peer both end in playSvgaUrl, which plays one loop in the shared svgaImageView.
 */
package com.taltaza.taltaza.activity.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.common.utils.image.MediaUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ckr.pageview.view.PageView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.util.PathUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.CameraActivity;
import com.taltaza.taltaza.activity.login.LoginActivity;
import com.taltaza.taltaza.activity.mine.activity.MyWalletActivity;
import com.taltaza.taltaza.adapter.ChatGiftAdapter;
import com.taltaza.taltaza.bean.common.CheckChatMSMVo;
import com.taltaza.taltaza.bean.common.LiveModel;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.bean.gift.UserSendGiftBean;
import com.taltaza.taltaza.bean.home.SysDictEntity;
import com.taltaza.taltaza.bean.live.PrivateContactVo;
import com.taltaza.taltaza.bean.user.UserWalletVo;
import com.taltaza.taltaza.db.DbManagerData;
import com.taltaza.taltaza.dialog.DialogChatAuthorContact;
import com.taltaza.taltaza.dialog.DialogNoPrivateContact;
import com.taltaza.taltaza.dialog.DialogChatUnLockContact;
import com.taltaza.taltaza.dialog.DialogRechargeVip;
import com.taltaza.taltaza.dialog.DialogTipImOpenVip;
import com.taltaza.taltaza.dialog.AlertDialogHelper;
import com.taltaza.taltaza.enums.CameraEnum;
import com.taltaza.taltaza.enums.ResourceTypeEnum;
import com.taltaza.taltaza.enums.ResponseEnum;
import com.taltaza.taltaza.enums.SysDictEntityEnum;
import com.taltaza.taltaza.helper.PreferenceHelper;
import com.taltaza.taltaza.model.ChatModel;
import com.taltaza.taltaza.model.event_model.ChatMessage;
import com.taltaza.taltaza.utils.ChatUtils;
import com.taltaza.taltaza.utils.PicSelectUtils;
import com.taltaza.taltaza.utils.PrivateSendMessageUtils;
import com.taltaza.taltaza.utils.ProfileActivityUtils;
import com.taltaza.taltaza.utils.UserWatchAnchorUtils;
import com.taltaza.taltaza.utils.VoicePlayerUtils;
import com.taltaza.taltaza.widget.VoiceLayout;
import com.zhouyou.http.cache.model.CacheResult;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;
import unnamed.CommPresenter;
import unnamed.LevelPresenter;
import com.taltaza.taltaza.mvp.present.gift_present.GiftPresenter;
import unnamed.ChatRowLiveMessagePresenter;
import unnamed.ChatRowRecallPresenter;
import unnamed.ChatRowRemainingFreePresenter;
import unnamed.ChatRowCallPresenter;
import com.taltaza.taltaza.mvp.present.personal_present.UserFundPresenter;
import com.zhouyou.http.callback.SimpleCallBack;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 聊天
 *
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Request code for picked videos, handled in the RESULT_OK switch of onActivityResult; it has
     * the same value as ITEM_VIDEO.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int MENU_VIDEO_CALL = 13;
    private static final int MENU_VOICE_CALL = 14;
    /**
     * Extend-menu item ids; they reuse the values 11 and 12 of the two request codes above, so
     * onExtendMenuItemClick's case REQUEST_CODE_SELECT_FILE also matches ITEM_FILE.
     */
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;


    /**
     * Row type ids returned by ChatRowProvider.getCustomChatRowType; 0 is used there for messages
     * that get no custom row.
     */
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE_CONFERENCE = 5;
    private static final int MESSAGE_TYPE_CONFERENCE_INVITE = 6;
    private static final int MESSAGE_TYPE_LIVE = 7;
    private static final int MESSAGE_TYPE_RECALL = 9;
    private static final int MESSAGE_TYPE_REMAINING_FREE = 10;
    private ImageView recordButton;

    private RelativeLayout secretContactLayout;
    private TextView privateContactButton;

    private ImageView cameraButton;
    private ImageView photoButton;
    private ImageView giftButton;
    private ImageView liveCallButton;
    private VoiceLayout voiceLayout;
    private RelativeLayout giftPanel;
    private PageView giftPageView;
    private TextView diamondCountView;

    private TextView sendGiftButton;
    private ChatModel chatModel;
    private CommPresenter giftRepository;
    private UserFundPresenter walletRepository;
    private LevelPresenter contactRepository;
    private GiftPresenter giftSendRepository;
    /**
     * Builds a new ProgressDialog with a "please wait" message each time it is asked; it is handed
     * to the one-to-one video call helper so that helper can show progress.
     */
    protected IProgressDialog progressDialogFactory = () -> {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("请稍候...");
        return progressDialog;
    };
    private ChatGiftAdapter giftAdapter;
    /**
     * Gift entries from the dictionary cache; the gift adapter redraws from this same list, and
     * lastCheckedIndex indexes into it.
     */
    private List<SysDictEntity> giftTypes = new ArrayList<>();
    /**
     * Position of the gift tapped last, or -1 before any tap; it keeps the tapped position even
     * after that gift is toggled off.
     */
    private int lastCheckedIndex = -1;
    /**
     * Gift that the send button will send; null disables sending, and sendGift ignores null.
     */
    private SysDictEntity selectedGiftType;
    private SVGAParser svgaParser;
    /**
     * Single animation view shared by received and sent gifts, so a new gift replaces the one
     * playing.
     */
    private SVGAImageView svgaImageView = null;

    /**
     * Picks a custom row type and presenter for TXT messages from their boolean, string and int
     * attributes; other messages get type 0 and a null presenter.
     */
    private final class ChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // Upper bound on custom row types reported to the list; the ids used here run from 1
            // to 10.
            return 15;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // The checks run in a fixed order and the first match wins. For example, a message
            // flagged both is_video_call and message_recall is typed as a call, and the call
            // direction picks the sent or received id.
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                } else if (message.getBooleanAttribute("message_recall", false)) {
                    return MESSAGE_TYPE_RECALL;
                } else if (!"".equals(message.getStringAttribute("conferenceId", ""))) {
                    return MESSAGE_TYPE_CONFERENCE;
                } else if ("invite".equals(message.getStringAttribute("em_conference_op", ""))) {
                    return MESSAGE_TYPE_CONFERENCE_INVITE;
                } else if (message.getBooleanAttribute("remaining_free_message", false)) {
                    // Both the sender's and the received copy get the dedicated type.
                    return MESSAGE_TYPE_REMAINING_FREE;
                } else if (message.getIntAttribute("liveMsg", 0) == 1) {
                    //直播消息
                    return MESSAGE_TYPE_LIVE;
                }
            }
            // Non-TXT messages, and TXT messages with none of the attributes above, fall through
            // to 0.
            return 0;
        }

        @Override
        public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Mirrors the attribute order of getCustomChatRowType. Voice and video calls share one
            // presenter, and the conference types have no branch here.
            if (message.getType() == EMMessage.Type.TXT) {
                // voice call or video call
                if (message.getBooleanAttribute("is_voice_call", false) ||
                        message.getBooleanAttribute("is_video_call", false)) {
                    return new ChatRowCallPresenter();
                } else if (message.getBooleanAttribute("message_recall", false)) {
                    return new ChatRowRecallPresenter();
                } else if (message.getBooleanAttribute("remaining_free_message", false)) {
                    return new ChatRowRemainingFreePresenter();
                }else if(message.getIntAttribute("liveMsg",0)==1){
                    //直播消息
                    return new ChatRowLiveMessagePresenter();
                }
            }
            // Returned for every message that matched no branch above.
            return null;
        }
    }

    /**
     * 是否开启正在输入功能
     */
    @Override
    protected boolean turnOnTyping() {
        // Returns false, so the base fragment's "typing" feature stays off for this chat.
        return false;
    }

    /**
     * 隐私联系
     */
    private void showPrivateContact() {
        // Does nothing without chatModel, because the request needs the peer's user id.
        if (chatModel != null) {
            contactRepository.unlockPrivateContact(chatModel.getOtherUserId(), new SimpleCallBack<PrivateContactVo>() {
                @Override
                public void onError(ApiException e) {
                    // The DIAMOND_LESS response code is compared as an int. It leads to a recharge
                    // prompt whose confirm button opens the wallet; any other error only shows its
                    // message.
                    if (e.getCode() == Integer.valueOf(ResponseEnum.DIAMOND_LESS.getCode())) {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                            AlertDialogHelper.getInstance().showThreeButtonConfirm(getActivity(), " 钻石不足，请充值", "去充值", "取消", () -> {
                                ActivityUtils.startActivity(MyWalletActivity.class);
                            });
                        });
                    } else {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                            ToastUtils.showShort(e.getMessage());
                        });
                    }
                }

                @Override
                public void onSuccess(PrivateContactVo privateContactVo) {
                    if (privateContactVo != null) {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                            // TextUtils.isEmpty also covers null. The contact dialog opens when at
                            // least one of the Wx or Qq values is non-empty, and the no-contact
                            // dialog opens otherwise.
                            if ((privateContactVo.getPrivateWx() != null && !TextUtils.isEmpty(privateContactVo.getPrivateWx())) || (privateContactVo.getPrivateQq() != null && !TextUtils.isEmpty(privateContactVo.getPrivateQq()))) {
                                new DialogChatAuthorContact(getActivity(), chatModel.getOtherNickname(), chatModel.getOtherAvatar(), privateContactVo.getPrivateWx(), privateContactVo.getPrivateQq());
                            } else {
                                new DialogNoPrivateContact(getActivity());
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * 根据模式查看隐私联系
     */
    private void showPrivateContactWithPrice() {
        // Entry point from the private-contact button; it first reads the contact and decides
        // whether it must be unlocked through showPrivateContact.
        if (chatModel != null) {
            contactRepository.getPrivateContact(chatModel.getOtherUserId(), new SimpleCallBack<PrivateContactVo>() {
                @Override
                public void onError(ApiException e) {
                    if (e.getCode() == Integer.valueOf(ResponseEnum.DIAMOND_LESS.getCode())) {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                            AlertDialogHelper.getInstance().showThreeButtonConfirm(getActivity(), " 钻石不足，请充值", "去充值", "取消", () -> {
                                ActivityUtils.startActivity(MyWalletActivity.class);
                            });
                        });
                    } else {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                            ToastUtils.showShort(e.getMessage());
                        });
                    }
                }

                @Override
                public void onSuccess(PrivateContactVo privateContactVo) {
                    if (privateContactVo != null) {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                            // An areLooked value of 1 means the contact can be shown now without
                            // calling the unlock request.
                            if (privateContactVo.getAreLooked() != null && privateContactVo.getAreLooked() == 1) {
                                //不需要购买
                                if ((privateContactVo.getPrivateWx() != null && !TextUtils.isEmpty(privateContactVo.getPrivateWx())) || (privateContactVo.getPrivateQq() != null && !TextUtils.isEmpty(privateContactVo.getPrivateQq()))) {
                                    new DialogChatAuthorContact(getActivity(), chatModel.getOtherNickname(), chatModel.getOtherAvatar(), privateContactVo.getPrivateWx(), privateContactVo.getPrivateQq());
                                } else {
                                    new DialogNoPrivateContact(getActivity());
                                }
                            } else {
                                // A price is needed to offer unlocking. Confirming that dialog
                                // runs showPrivateContact, which calls the unlock request and
                                // handles its own diamond shortage.
                                if (privateContactVo.getPrivatePrice() != null) {
                                    new DialogChatUnLockContact(getActivity(), privateContactVo.getPrivatePrice(), v -> {
                                        showPrivateContact();
                                    });
                                } else {
                                    new DialogNoPrivateContact(getActivity());
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    //刷新钻石
    private void refreshDiamondBalance() {
        // Errors are ignored, so the balance text keeps its previous value when the request fails.
        walletRepository.getUserWallet(new SimpleCallBack<UserWalletVo>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(UserWalletVo userWalletVo) {
                // Writes the wallet's diamond count into the gift panel's balance label on the UI
                // thread.
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> diamondCountView.setText(String.valueOf(userWalletVo.getDiamond())));
            }
        });

    }

    /**
     * 隐藏礼物和视频通话按钮
     */
    private void hideSecretButtons() {
        // INVISIBLE keeps the space the buttons take in the layout, and disabling them also blocks
        // clicks.
        giftButton.setVisibility(View.INVISIBLE);
        giftButton.setEnabled(false);
        liveCallButton.setVisibility(View.INVISIBLE);
        liveCallButton.setEnabled(false);
    }


    /**
     * 礼物列表适配器
     */
    private void setupGiftPanel() {
        // The adapter and its click handler are built once, on the first opening of the gift
        // panel, and reused afterwards.
        if (giftAdapter == null) {
            giftAdapter = new ChatGiftAdapter(getActivity(), (t, t2, position,v)->{
                // Tapping a different gift checks it, unchecks the previous entry in giftTypes and
                // enables sending. Example: tap 2, then 5, and giftTypes[2] is unchecked while
                // gift 5 becomes selectedGiftType.
                if (lastCheckedIndex != position) {
                    v.setCheck(true);
                    if (lastCheckedIndex != -1) {
                        giftTypes.get(lastCheckedIndex).setCheck(false);
                    }
                    selectedGiftType = v;
                    sendGiftButton.setEnabled(true);
                    sendGiftButton.setBackgroundResource(R.drawable.round_bg_ff6fa3_16);
                } else {
                    // Tapping the same position toggles it. Tapping 5 again unchecks it, clears
                    // selectedGiftType and greys out the send button, and a third tap selects it
                    // again.
                    v.setCheck(!v.isCheck());
                    if (v.isCheck()) {
                        sendGiftButton.setEnabled(true);
                        selectedGiftType = v;
                        sendGiftButton.setBackgroundResource(R.drawable.round_bg_ff6fa3_16);
                    } else {
                        selectedGiftType = null;
                        sendGiftButton.setEnabled(false);
                        sendGiftButton.setBackgroundResource(R.drawable.round_bg_dbdbdb_16);
                    }
                }
                // Recorded in both branches, so the next tap on the same position is treated as a
                // toggle.
                lastCheckedIndex = position;
                giftAdapter.updateAll(giftTypes);
            });
            giftPageView.setAdapter(giftAdapter);
        }

    }

    /**
     * 初始化播放svga的view
     */
    private void initSvgaView() {
        svgaImageView = Objects.requireNonNull(getView()).findViewById(R.id.SVGAImageView);
        svgaImageView.setLoops(1);
        svgaParser = new SVGAParser(Objects.requireNonNull(getContext()));
    }

    /**
     * 获取礼物类型
     */
    private void loadGiftTypes() {
        // Requests only while the list is empty; after one successful load, reopening the panel
        // reuses the entries already held.
        if (giftTypes.size() == 0) {
            giftRepository.requestCahce(SysDictEntityEnum.GIFT_TYPE.getKey(), new SimpleCallBack<CacheResult<ArrayList<SysDictEntity>>>() {
                @Override
                public void onSuccess(CacheResult<ArrayList<SysDictEntity>> sysDictEntityListCacheResult) {
                    Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                        // Replaces the whole list on the UI thread, then hands it to the page
                        // view, so repeated loads cannot duplicate entries.
                        giftTypes.clear();
                        giftTypes.addAll(sysDictEntityListCacheResult.data);
                        giftPageView.updateAll(giftTypes);
                    });
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.e("请求失败：" + e.getMessage());
                }
            });
        }
    }

    /**
     * 隐藏键盘和收起输入面板
     */
    private void hideAllPanels() {
        // Unlike resetInputPanels, this also hides the soft keyboard and the extend menu. The
        // wallet shortcut and touches on the message list use it.
        hideKeyboard();
        inputMenu.hideExtendMenuContainer();
        resetInputPanels();

    }

    /**
     * 收起输入面板
     */
    private void resetInputPanels() {
        // Closes the voice and gift panels, stops any voice playback, and puts both toggle buttons
        // back to their unselected icons.
        voiceLayout.setVisibility(View.GONE);
        VoicePlayerUtils.getInstance(getActivity()).stop();
        recordButton.setImageResource(R.drawable.chat_voice);
        recordButton.setSelected(false);
        giftButton.setImageResource(R.drawable.chat_gift);
        giftButton.setSelected(false);
        giftPanel.setVisibility(View.GONE);
    }

    @Override
    public void emptyHistory() {
        super.emptyHistory();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        super.initView();
        // Replaces the base input listener. Typed text goes through sendTextChecked, while the
        // press-to-speak recording goes straight to sendVoiceMessage.
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }

                    @Override
                    public void onVoiceRecordCancel() {

                    }
                });
            }

            @Override
            public void onTyping(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onSendMessage(String content) {
                sendTextChecked(content);
            }

        });
        //初始化svg动画view
        initSvgaView();
        //初始化数据层类
        giftRepository = new CommPresenter();
        walletRepository = new UserFundPresenter();
        contactRepository = new LevelPresenter();
        giftSendRepository = new GiftPresenter();
        //找view
        voiceLayout = getView().findViewById(R.id.live_im_voice);
        giftPanel = getView().findViewById(R.id.rl_gift_panel);
        giftPageView = getView().findViewById(R.id.ul_gift_list);
        TextView goToWalletButton = getView().findViewById(R.id.tv_go_to_wallet);
        sendGiftButton = getView().findViewById(R.id.tv_send_gift);
        diamondCountView = getView().findViewById(R.id.btn_pay_diamond);
        recordButton = getView().findViewById(R.id.iv_record);
        cameraButton = getView().findViewById(R.id.iv_teke);
        photoButton = getView().findViewById(com.luck.picture.lib.R.id.iv_photo);
        giftButton = getView().findViewById(R.id.iv_gift);
        liveCallButton = getView().findViewById(R.id.ivLiveCall);
        secretContactLayout = getView().findViewById(R.id.layout_alert_secret_contact);
        privateContactButton = getView().findViewById(R.id.btn_private_contact);
        //主播类型为2时隐藏礼物和视频通话按钮
        if (PreferenceHelper.INSTANCE.anchorType() == 2) {
            hideSecretButtons();
        }
        UserInfoVo userInfo = DbManagerData.getInstance().getOfficeUserInfo();
        // When the peer is the official user read from the local database, the input menu and the
        // bottom bar are hidden, so no replies can be typed in that chat.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getBizId()) && !TextUtils.isEmpty(toChatUsername) && toChatUsername.equals(userInfo.getBizId())) {
            inputMenu.setVisibility(View.GONE);
            getView().findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        }

        // Each tap asks for microphone and storage permissions; a denial only shows a toast.
        recordButton.setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(Objects.requireNonNull(getActivity()));
            rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    // Acts as a toggle. Closing stops playback; opening also closes the gift
                    // panel, the extend menu and the keyboard, so only one panel shows at a time.
                    if (recordButton.isSelected()) {
                        voiceLayout.setVisibility(View.GONE);
                        VoicePlayerUtils.getInstance(getActivity()).stop();
                        recordButton.setImageResource(R.drawable.chat_voice);
                        recordButton.setSelected(false);
                    } else {
                        voiceLayout.setVisibility(View.VISIBLE);
                        recordButton.setSelected(true);
                        recordButton.setImageResource(R.drawable.chat_voice_check);
                        giftPanel.setVisibility(View.GONE);
                        giftButton.setImageResource(R.drawable.chat_gift);
                        giftButton.setSelected(false);
                        inputMenu.hideExtendMenuContainer();
                        hideKeyboard();
                    }
                } else {
                    ToastUtils.showLong("请打开聊天所需相关权限");
                }
            });
        });

        //按住
        voiceLayout.onPressToSpeakBtnTouch(new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
            @Override
            public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                // Voice recorded in the custom voice panel is sent through the paid-message check,
                // not straight through sendVoiceMessage.
                sendVoiceChecked(voiceFilePath, voiceTimeLength);
            }

            @Override
            public void onVoiceRecordCancel() {

            }
        });

        cameraButton.setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(Objects.requireNonNull(getActivity()));
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    resetInputPanels();
                    hideKeyboard();
                    // Request code 1212 is matched in onActivityResult against CameraActivity's
                    // own video and image result codes.
                    startActivityForResult(new Intent(getActivity(), CameraActivity.class).putExtra("cameraType", CameraEnum.DEFAULT.getCode()), 1212);
                } else {
                    ToastUtils.showLong("请打开聊天所需相关权限");
                }
            });

        });

        photoButton.setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(Objects.requireNonNull(getActivity()));
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    resetInputPanels();
                    hideKeyboard();
                    // Opens the image picker; onActivityResult sends picked images in its
                    // PictureConfig.CHOOSE_REQUEST case.
                    PicSelectUtils.onPictureSelector(ChatFragment.this, null, PictureMimeType.ofImage(), 1, false, false, true, false, true);
                } else {
                    ToastUtils.showLong("请打开聊天所需相关权限");
                }
            });

        });

        // Toggles the gift panel. Opening sets up the adapter once, loads the gift types if none
        // are held, refreshes the diamond balance, and closes the voice panel, extend menu and
        // keyboard.
        giftButton.setOnClickListener(v -> {
            if (giftButton.isSelected()) {
                giftPanel.setVisibility(View.GONE);
                giftButton.setSelected(false);
                giftButton.setImageResource(R.drawable.chat_gift);
            } else {
                setupGiftPanel();
                loadGiftTypes();
                refreshDiamondBalance();
                giftButton.setSelected(true);
                giftButton.setImageResource(R.drawable.chat_gift_check);
                giftPanel.setVisibility(View.VISIBLE);

                voiceLayout.setVisibility(View.GONE);
                VoicePlayerUtils.getInstance(getActivity()).stop();
                recordButton.setImageResource(R.drawable.chat_voice);
                recordButton.setSelected(false);
                inputMenu.hideExtendMenuContainer();
                hideKeyboard();
            }
        });

        //弹出收礼面板时点击聊天键盘收起
        inputMenu.setViewOnClickListener(() -> {
            // Typing in the chat box closes the voice and gift panels.
            resetInputPanels();
            return false;
        });

        //充值入口
        goToWalletButton.setOnClickListener(view -> {
            // FastClickUtil drops taps that come too soon after the last one, so double taps do
            // not open the wallet twice.
            if (FastClickUtil.isFastClick()) return;
            hideAllPanels();
            ActivityUtils.startActivity(MyWalletActivity.class);
        });

        //发送礼物按钮
        sendGiftButton.setOnClickListener(v -> {
            // With no gift selected, selectedGiftType is null and sendGift does nothing.
            if (FastClickUtil.isFastClick()) return;
            sendGift(selectedGiftType);
        });

        //一对一视频按钮
        liveCallButton.setOnClickListener(v -> {
            // Logged-out users are sent to login. A logged-in user without chatModel gets no
            // response.
            if (PreferenceHelper.INSTANCE.isLogin()) {
                if (chatModel != null) {
                    RxPermissions rxPermissions = new RxPermissions(Objects.requireNonNull(getActivity()));
                    // A denied permission ends the flow silently, with no toast.
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                        if (aBoolean) {
                            LiveModel liveModel = new LiveModel();
                            // Copies the peer's details from chatModel into a LiveModel, using the
                            // chat's toChatUsername as the channel name, and passes that to the
                            // video-call helper.
                            liveModel.setMChannelName(chatModel.getToChatUsername());
                            liveModel.setOtherUserId(chatModel.getOtherUserId());
                            liveModel.setOtherNickname(chatModel.getOtherNickname());
                            liveModel.setOtherAvatar(chatModel.getOtherAvatar());
                            liveModel.setOtherSysCode(chatModel.getOtherSysCode());
                            liveModel.setOtherIntegralLevel(chatModel.getOtherIntegralLevel());
                            UserWatchAnchorUtils.Companion.getInstance().oneToOneVideoOpenForWatcher(getActivity(), progressDialogFactory, liveModel);
                        }
                    });

                }
            } else {
                ActivityUtils.startActivity(LoginActivity.class);
            }
        });

        //隐私联系入口
        privateContactButton.setOnClickListener(v -> {
            // The fast-click guard keeps a double tap from firing two contact requests.
            if (FastClickUtil.isFastClick()) return;
            showPrivateContactWithPrice();
        });

    }

    /**
     * Opens any openable file type; the chosen Uri comes back in the REQUEST_CODE_SELECT_FILE case
     * of onActivityResult.
     */
    protected void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * Without a server connection only a toast is shown; when connected the extend menu is hidden
     * and no call is started here.
     */
    protected void onVoiceCallMenuClick() {
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else
            inputMenu.hideExtendMenuContainer();
    }

    protected void onVideoCallMenuClick() {
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else
            inputMenu.hideExtendMenuContainer();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every check, gift, call and attribute path reads chatModel after this assignment.
        // Arguments without "chatModel" leave it null.
        chatModel = (ChatModel) fragmentArgs.getSerializable("chatModel");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach this switch. The camera branches below run only when
        // CameraActivity returns a result code other than RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_AT_USER:
                    if (data != null) {
                        // Inserts the chosen user's name as an @ mention in the input.
                        String username = data.getStringExtra("username");
                        inputAtUsername(username, false);
                    }
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择
                    if (data != null) {
                        // Passes the whole result Intent so the picker's list of selections can be
                        // read after the check succeeds.
                        sendSelectedImages(data);
                    }
                    break;
                case REQUEST_CODE_SELECT_FILE: //send the file
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_VIDEO: //send the video
                    if (data != null) {
                        // Duration comes from the "dur" extra, defaulting to 0, and the path from
                        // the "path" extra.
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail file goes in the SDK image folder and is named "thvideo"
                        // plus the current milliseconds, so each video gets its own file.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            // MICRO_KIND is the smallest thumbnail. If no thumbnail can be
                            // made this returns null, the next line throws, and the catch skips
                            // sending the video.
                            Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                            ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            sendVideoChecked(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
            }
        } else if (requestCode == 1212 && resultCode == CameraActivity.RESULT_CODE_VIDEO) {
            // 拍摄的视频
            if (data != null) {
                // A missing or empty path skips sending.
                String path = data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    // Unlike the picked-video case, the duration is measured from the file itself;
                    // the thumbnail handling is the same as above.
                    int duration = MediaUtils.getVideoDuration(path);
                    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                        ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        sendVideoChecked(path, file.getAbsolutePath(), duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (requestCode == 1212 && resultCode == CameraActivity.RESULT_CODE_IMAGE && data != null) {
            // 拍摄的图片
            String path = data.getStringExtra("path");
            // Captured photos go through the same check as single images.
            if (!TextUtils.isEmpty(path)) {
                sendImageChecked(path);
            }
        }
    }

    @Override
    public void onAvatarClick(String username) {
        // Repeated fast taps are dropped before any profile is opened.
        if (FastClickUtil.isFastClick()) return;
        if (chatModel != null) {
            final UserInfoVo officeUser = DbManagerData.getInstance().getOfficeUserInfo();
            // Tapping your own avatar (your bizId) opens your profile by chatModel's userId; any
            // other avatar resolves to the peer's otherUserId.
            if (Objects.equals(PreferenceHelper.INSTANCE.bizId(), username)) {
                ProfileActivityUtils.INSTANCE.startProfileActivity(Long.valueOf(chatModel.getUserId()));
            } else if (officeUser == null || TextUtils.isEmpty(officeUser.getBizId())) {
                // With no official user stored, every other avatar opens the peer's profile.
                ProfileActivityUtils.INSTANCE.startProfileActivity(Long.valueOf(chatModel.getOtherUserId()));
            } else {
                // The official account's avatar opens nothing; other avatars open the peer's
                // profile.
                if (!username.equals(officeUser.getBizId())) {
                    ProfileActivityUtils.INSTANCE.startProfileActivity(Long.valueOf(chatModel.getOtherUserId()));
                }
            }
        }
    }

    @Override
    public void onAvatarLongClick(String username) {
        // A long press inserts an @ mention of that user in the input.
        inputAtUsername(username);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，不做处理
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // The base class handles the batch first; this loop only looks for gift animations.
        super.onCmdMessageReceived(messages);
        // Every message of the batch is read.
        for (EMMessage message : messages) {
            // Every message in this callback is cast to a command body before its action is read.
            EMCmdMessageBody body = (EMCmdMessageBody) message.getBody();
            String action = body.action();
            // Only "action_gif" commands sent by the current peer play, so gifts from other chats
            // are ignored. The animation URL comes from the "remake" attribute.
            if (action.equals("action_gif") && message.getFrom().equals(toChatUsername)) {
                playGifRemark(message.getStringAttribute("remake", ""));
            }
        }

    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // In single chats, both users' names, avatars, ids, sys codes and levels from chatModel
        // are written onto each outgoing message. Group chats, or a null chatModel, add nothing.
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            if (chatModel != null) {
                message.setAttribute("nickname", chatModel.getNickname());
                message.setAttribute("avatar", chatModel.getAvatar());
                message.setAttribute("userId", chatModel.getUserId());
                message.setAttribute("sysCode", chatModel.getSysCode());
                message.setAttribute("integralLevel", chatModel.getIntegralLevel());
                message.setAttribute("otherNickname", chatModel.getOtherNickname());
                message.setAttribute("otherAvatar", chatModel.getOtherAvatar());
                message.setAttribute("otherUserId", chatModel.getOtherUserId());
                message.setAttribute("otherSysCode", chatModel.getOtherSysCode());
                message.setAttribute("otherIntegralLevel", chatModel.getOtherIntegralLevel());
            }
        }
    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before inflating so roaming is off for this fragment. The custom layout must contain
        // every view id that initView and initSvgaView look up.
        isRoaming = false;
        return inflater.inflate(R.layout.fragment_chat_msg, container, false);
    }

    @Override
    public void onDestroy() {
        // Posts an empty ChatMessage event to EventBus subscribers once the fragment is destroyed.
        super.onDestroy();
        EventBus.getDefault().post(new ChatMessage());
        // Stops the animation only if one is playing, and clears the view reference only in that
        // case.
        if (svgaImageView != null && svgaImageView.isAnimating()) {
            svgaImageView.stopAnimation();
            svgaImageView = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setUpView() {
        // The helper is registered before the base setup runs, so row providers, attributes and
        // click callbacks come from this class.
        setChatFragmentHelper(this);
        super.setUpView();
        hideTitleBar();
        // set click listener
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any touch on the message list closes the keyboard and panels. Returning false leaves the
        // touch unconsumed, so the list still scrolls.
        messageList.getListView().setOnTouchListener((v, event) -> {
            hideAllPanels();
            return false;
        });

    }

    @Override
    protected void registerExtendMenuItem() {
        //use the menu in base class
        super.registerExtendMenuItem();
    }


    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Only the file item (12) and the two call items are handled; any other id does nothing
        // here.
        switch (itemId) {
            case REQUEST_CODE_SELECT_FILE:      //file
                openFilePicker();
                break;
            case MENU_VIDEO_CALL:           //video call
                onVideoCallMenuClick();
                break;
            case MENU_VOICE_CALL:           //voice call
                onVoiceCallMenuClick();
                break;
            default:
                break;
        }
        //keep exist extend menu
        return false;
    }


    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // A new provider is made on each call; it holds no state.
        return new ChatRowProvider();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        // Drops every pending handler task. A free-count notice queued by sendRemainingFreeNotice
        // less than 500 ms before the pause is never sent.
        handler.removeCallbacksAndMessages(null);
    }

    //发送文本消息
    private void sendTextChecked(String content) {
        // Asks the server whether the peer may be messaged and what text to send; the text comes
        // from getMsg() in the reply, not from content.
        PrivateSendMessageUtils.Companion.getInstance().checkChatMSG(content, ResourceTypeEnum.TEXT.getValue(), chatModel.getOtherUserId(), new PrivateSendMessageUtils.CheckMSGCallBack() {
            @Override
            public void onCheckMsgFail(@Nullable ApiException e) {
                handleCheckError(e);
            }

            @Override
            public void onCheckMsgSuc(@Nullable CheckChatMSMVo checkChatMSMVo) {
                showChatTab(checkChatMSMVo);
                // A remaining count of 0 or more sends; a count of -1 or null shows the VIP
                // dialog. Example: count 0 sends with no notice, while count 3 sends and schedules
                // a notice.
                if (checkChatMSMVo != null && checkChatMSMVo.getRemainingCount() != null && checkChatMSMVo.getRemainingCount() > -1) {
                    sendTextMessage(checkChatMSMVo.getMsg());
                    sendRemainingFreeNotice(checkChatMSMVo.getRemainingCount());
                } else {
                    //余额不足，充值会员
                    new DialogTipImOpenVip(Objects.requireNonNull(getActivity()));
                }
            }
        });
    }

    // 发送图片
    private void sendImageChecked(String mediaPath) {
        // Same check as text, with the image resource type; the file itself is sent only after
        // approval.
        PrivateSendMessageUtils.Companion.getInstance().checkChatMSG("check图片", ResourceTypeEnum.OICUTRE.getValue(), chatModel.getOtherUserId(), new PrivateSendMessageUtils.CheckMSGCallBack() {
            @Override
            public void onCheckMsgFail(@Nullable ApiException e) {
                handleCheckError(e);
            }

            @Override
            public void onCheckMsgSuc(@Nullable CheckChatMSMVo checkChatMSMVo) {
                showChatTab(checkChatMSMVo);
                if (checkChatMSMVo != null && checkChatMSMVo.getRemainingCount() != null && checkChatMSMVo.getRemainingCount() > -1) {
                    sendImageMessage(mediaPath);
                    sendRemainingFreeNotice(checkChatMSMVo.getRemainingCount());
                } else {
                    //余额不足，充值会员
                    new DialogTipImOpenVip(Objects.requireNonNull(getActivity()));
                }
            }
        });

    }

    // 播放礼物动画
    private void playGifRemark(String content) {
        // Empty or null URLs are dropped before any parsing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        playSvgaUrl(content);
    }

    //收到check响应的错误
    private void handleCheckError(@Nullable ApiException e) {
        // The UI work is posted to the UI thread. A null exception shows nothing; DIAMOND_LESS
        // opens the VIP dialog, and other errors toast their message.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            if (e != null) {
                if (e.getCode() == Integer.valueOf(ResponseEnum.DIAMOND_LESS.getCode())) {
                    new DialogTipImOpenVip(Objects.requireNonNull(getActivity()));
                } else {
                    ToastUtils.showShort(e.getMessage());
                }
            }
        });
    }

    /**
     * 发送免费条数的通知
     *
     * @param count 剩余次数
     */
    private void sendRemainingFreeNotice(Integer count) {
        // Notices are sent only at counts 3 and 1. Example: counts 2, 0 or null send nothing.
        if (count != null && (count == 3 || count == 1)) {
            // Delayed 500 ms and posted on the fragment's handler, so onPause can cancel it; if
            // the activity is finishing by then, nothing is sent.
            handler.postDelayed(() -> {
                if (!Objects.requireNonNull(getActivity()).isFinishing()) {
                    ChatUtils.INSTANCE.sendRemainingFreeMsg(count, toChatUsername, chatModel, conversation);
                    // Refreshes the list so the new notice row shows.
                    messageList.refresh();
                }
            }, 500);

        }
    }

    //发送礼物
    private void sendGift(SysDictEntity giftType) {
        // Sends one unit of the chosen gift to the peer, with 0 as the final argument; nothing
        // happens without a gift or chatModel.
        if (giftType != null && chatModel != null) {
            giftSendRepository.sendGift(giftType.getId(), 1, chatModel.getOtherUserId(), 0, new SimpleCallBack<UserSendGiftBean>() {
                @Override
                public void onError(ApiException e) {
                    Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                        // The RECHARGING_VIP code opens the VIP recharge dialog; other errors show
                        // a toast.
                        if (e.getCode() == Integer.valueOf(ResponseEnum.RECHARGING_VIP.getCode())) {
                            //充值会员
                            new DialogRechargeVip(getActivity());
                        } else {
                            ToastUtils.showShort(e.getMessage());
                        }
                    });
                }

                @Override
                public void onSuccess(UserSendGiftBean bean) {
                    // After a successful send: close the panels, send the peer a cmd message with
                    // the gift's remark so their screen plays it, add a text message, and play the
                    // same animation locally.
                    resetInputPanels();
                    ChatUtils.INSTANCE.sendGifCmd(toChatUsername, chatModel, giftType.getRemark());
                    sendTextMessage("我送了一个礼物给你");
                    playGifRemark(giftType.getRemark());
                }
            });
        }
    }

    // 播放svga动画
    private void playSvgaUrl(String url) {
        // Bad URLs are caught and only logged. Decoding runs through the SVGA parser, and playback
        // starts in its completion callback.
        try {
            svgaParser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    // One loop, as set in initSvgaView. Decode errors are ignored, so nothing
                    // plays.
                    svgaImageView.setVideoItem(videoItem);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    //发送多张图片
    private void sendSelectedImages(Intent data) {
        // One check covers the whole selection. Example: three picked images with a remaining
        // count of 5 make one check request and three image messages.
        PrivateSendMessageUtils.Companion.getInstance().checkChatMSG("图片", ResourceTypeEnum.OICUTRE.getValue(), chatModel.getOtherUserId(), new PrivateSendMessageUtils.CheckMSGCallBack() {
            @Override
            public void onCheckMsgFail(@Nullable ApiException e) {
                handleCheckError(e);
            }

            @Override
            public void onCheckMsgSuc(@Nullable CheckChatMSMVo checkChatMSMVo) {
                showChatTab(checkChatMSMVo);
                if (checkChatMSMVo != null && checkChatMSMVo.getRemainingCount() != null && checkChatMSMVo.getRemainingCount() > -1) {
                    // Sends each selection's compressed path.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        sendImageMessage(selectList.get(i).getCompressPath());
                    }
                    sendRemainingFreeNotice(checkChatMSMVo.getRemainingCount());
                } else {
                    //余额不足，充值会员
                    new DialogTipImOpenVip(Objects.requireNonNull(getActivity()));
                }

            }
        });

    }

    //发送语音
    private void sendVoiceChecked(String voiceFilePath, int voiceTimeLength) {
        // Recordings from the voice panel are checked as the voice resource type before
        // sendVoiceMessage runs.
        PrivateSendMessageUtils.Companion.getInstance().checkChatMSG("check语音", ResourceTypeEnum.VOICE.getValue(), chatModel.getOtherUserId(), new PrivateSendMessageUtils.CheckMSGCallBack() {
            @Override
            public void onCheckMsgFail(@Nullable ApiException e) {
                handleCheckError(e);
            }

            @Override
            public void onCheckMsgSuc(@Nullable CheckChatMSMVo checkChatMSMVo) {
                showChatTab(checkChatMSMVo);
                if (checkChatMSMVo != null && checkChatMSMVo.getRemainingCount() != null && checkChatMSMVo.getRemainingCount() > -1) {
                    sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    sendRemainingFreeNotice(checkChatMSMVo.getRemainingCount());
                } else {
                    //余额不足，充值会员
                    new DialogTipImOpenVip(Objects.requireNonNull(getActivity()));
                }
            }
        });
    }

    //发送视频
    private void sendVideoChecked(String videoPath, String thumbPath, int videoLength) {
        // The thumbnail path was written earlier by onActivityResult; it is sent with the video
        // only after this check passes.
        PrivateSendMessageUtils.Companion.getInstance().checkChatMSG("check视频", ResourceTypeEnum.VIDEO.getValue(), chatModel.getOtherUserId(), new PrivateSendMessageUtils.CheckMSGCallBack() {
            @Override
            public void onCheckMsgFail(@Nullable ApiException e) {
                handleCheckError(e);
            }

            @Override
            public void onCheckMsgSuc(@Nullable CheckChatMSMVo checkChatMSMVo) {
                showChatTab(checkChatMSMVo);
                // Videos also pass when arePay is 1, even with a null or -1 count. In that case
                // sendRemainingFreeNotice receives null or -1 and does nothing.
                if (checkChatMSMVo != null && (checkChatMSMVo.getRemainingCount() != null && checkChatMSMVo.getRemainingCount() > -1 || checkChatMSMVo.getArePay() != null && checkChatMSMVo.getArePay() == 1)) {
                    sendVideoMessage(videoPath, thumbPath, videoLength);
                    sendRemainingFreeNotice(checkChatMSMVo.getRemainingCount());
                } else {
                    new DialogTipImOpenVip(Objects.requireNonNull(getActivity()));
                }
            }
        });

    }

    /**
     * Shows the secret-contact bar when showTab is 1. Nothing here hides it again, so it stays for
     * the rest of the session.
     */
    private void showChatTab(@Nullable CheckChatMSMVo checkChatMSMVo) {
        if (checkChatMSMVo != null && checkChatMSMVo.getShowTab() != null && checkChatMSMVo.getShowTab() == 1) {
            secretContactLayout.setVisibility(View.VISIBLE);
        }
    }


}
