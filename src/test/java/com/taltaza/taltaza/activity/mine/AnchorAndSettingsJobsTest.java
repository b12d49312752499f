package com.taltaza.taltaza.activity.mine;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.lastToast;
import static com.taltaza.taltaza.activity.login.AccountDriver.newPhone;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static com.taltaza.taltaza.activity.login.AccountDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.webkit.WebView;
import com.taltaza.taltaza.activity.WebViewActivity;
import com.taltaza.taltaza.activity.login.RegisterActivity;
import com.taltaza.taltaza.activity.mine.activity.AutoSendMsgChoseActivity;
import com.taltaza.taltaza.activity.mine.activity.AutoSendMsgSettingActivity;
import com.taltaza.taltaza.activity.mine.activity.SettingActivity;
import com.taltaza.taltaza.activity.mine.activity.ShareMakeMoneyActivity;
import com.taltaza.taltaza.http.BaseUrl;
import com.umeng.socialize.LocalShareOutbox;
import java.io.File;
import java.nio.file.Files;
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorContactActivity;
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorDataListActivity;
import com.taltaza.taltaza.enums.UserFundModeEnum;
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorVideoListActivity;
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorVideoListModifyActivity;
import com.taltaza.taltaza.bean.common.ResourcesInfo;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.taltaza.backend.User;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.mine.activity.LevelActivity;
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorEarningActivity;
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorUnitPriceSetActivity;
import com.taltaza.taltaza.activity.mine.activity.anchor.WithdrawActivity;
import com.taltaza.taltaza.activity.mine.activity.anchor.WithdrawListActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.enums.CameraEnum;
import com.taltaza.taltaza.testing.BackendTest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Anchor tools, share to earn and settings: jobs 73-80 and 84-88 (../shared/notes/jobs.md §2.5). */
public class AnchorAndSettingsJobsTest extends BackendTest {
    private static final String PWD = "abc12345";
    private UserInfoVo me;
    private User anchor;
    private String phone;
    /** The clock of RxView's throttleFirst (computation scheduler), moved instead of waiting. */
    private final TestScheduler rxClock = new TestScheduler();

    @Before
    public void signedInAnchor() {
        AccountDriver.freshDevice();
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
        phone = newPhone();
        AccountDriver.register(backend, phone, PWD);
        anchor = backend.userByPhone(phone);
        backend.store().approveAnchor(anchor.userId);
        me = AccountDriver.login(phone, PWD);
        AccountDriver.keep(me);
    }

    @After
    public void endProcess() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
        AccountDriver.endMqttOfThisProcess();
    }

    private static <T extends Activity> T screen(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void layout(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
    }

    @Test
    public void job73_earningsBindAlipayAndWithdraw() {
        anchor.userFund = 2500;
        AnchorEarningActivity earning = screen(AnchorEarningActivity.class);
        awaitClock(() -> "添加".equals(text(earning, R.id.tv_alipay_count)));
        assertEquals("￥25.00", text(earning, R.id.tv_price));

        click(earning, R.id.rel_bind_ailpay);
        Dialog bind = ShadowDialog.getLatestDialog();
        ((TextView) bind.findViewById(R.id.et_name)).setText("张三");
        ((TextView) bind.findViewById(R.id.et_number)).setText("13712345678");
        bind.findViewById(R.id.tv_confirm).performClick();
        awaitClock(() -> "已绑定".equals(text(earning, R.id.tv_alipay_count)));

        click(earning, R.id.rel_withdrawal);
        WithdrawActivity withdraw = open(WithdrawActivity.class, awaitStarted(WithdrawActivity.class));
        ((CheckBox) withdraw.findViewById(R.id.checkbox)).setChecked(true);
        type(withdraw, R.id.et_diamond_num, "5");
        click(withdraw, R.id.tv_confirm);
        assertEquals("最小提现金额10元", lastToast());
        rxClock.advanceTimeBy(3, TimeUnit.SECONDS);
        // neither text nor an amount whose cents overflow an Int gets through
        type(withdraw, R.id.et_diamond_num, "abc");
        type(withdraw, R.id.et_diamond_num, "42949683");
        click(withdraw, R.id.tv_confirm);
        assertEquals("提现金额不能超过钱包余额", lastToast());
        rxClock.advanceTimeBy(3, TimeUnit.SECONDS);
        type(withdraw, R.id.et_diamond_num, "10");
        click(withdraw, R.id.tv_confirm);
        awaitClock(() -> withdraw.isFinishing());
        assertEquals(1, backend.withdrawalIds(anchor.userId).size());

        click(withdraw, R.id.title_text_right);
        WithdrawListActivity history = open(WithdrawListActivity.class, awaitStarted(WithdrawListActivity.class));
        awaitClock(() -> shown(history).contains("￥10.00"));
    }

    @Test
    public void job76_chatPricesAreSet() {
        LevelActivity level = screen(LevelActivity.class);
        awaitClock(() -> true);
        click(level, R.id.layout_anchor_view);
        AnchorUnitPriceSetActivity prices = open(AnchorUnitPriceSetActivity.class, awaitStarted(AnchorUnitPriceSetActivity.class));
        RecyclerView video = prices.findViewById(R.id.rv_video_price);
        RecyclerView voice = prices.findViewById(R.id.rv_voice_price);
        awaitClock(() -> video.getAdapter().getItemCount() > 2 && voice.getAdapter().getItemCount() > 2);
        layout(video);
        layout(voice);
        String videoPrice = ((TextView) video.getChildAt(2).findViewById(R.id.tv_price)).getText().toString();
        String voicePrice = ((TextView) voice.getChildAt(1).findViewById(R.id.tv_price)).getText().toString();
        video.getChildAt(2).performClick();
        voice.getChildAt(1).performClick();
        click(prices, R.id.tv_save);
        awaitClock(() -> prices.isFinishing());
        assertEquals(Integer.parseInt(videoPrice), anchor.videoChatPrice);
        assertEquals(Integer.parseInt(voicePrice), anchor.voiceChatPrice);
    }
    @Test
    public void job78_autoGreetingsSwitchOnAndAtMostFiveAreKept() {
        LevelActivity level = screen(LevelActivity.class);
        awaitClock(() -> "已关闭".equals(text(level, R.id.tv_auto_state)));
        click(level, R.id.layout_auto_msg);
        AutoSendMsgSettingActivity setting = open(AutoSendMsgSettingActivity.class, awaitStarted(AutoSendMsgSettingActivity.class));
        click(setting, R.id.iv_switch);
        awaitClock(() -> setting.findViewById(R.id.iv_switch).isSelected());

        click(setting, R.id.tv_reelect);
        AutoSendMsgChoseActivity chose = open(AutoSendMsgChoseActivity.class, awaitStarted(AutoSendMsgChoseActivity.class));
        RecyclerView sys = chose.findViewById(R.id.mRViewSysMsg);
        awaitClock(() -> sys.getAdapter().getItemCount() == 6);
        for (int i = 0; i < 6; i++) {
            layout(sys);
            sys.getChildAt(i).performClick();
            awaitClock(() -> true);
        }
        assertEquals("最多选择五条", lastToast());
        click(chose, R.id.title_text_right);
        awaitClock(() -> chose.isFinishing());

        LevelActivity again = screen(LevelActivity.class);
        awaitClock(() -> "已开启".equals(text(again, R.id.tv_auto_state)));
        rxClock.advanceTimeBy(3, TimeUnit.SECONDS);
        click(again, R.id.layout_auto_msg);
        AutoSendMsgSettingActivity kept = open(AutoSendMsgSettingActivity.class, awaitStarted(AutoSendMsgSettingActivity.class));
        assertEquals(5, ((RecyclerView) kept.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void job80_shareToEarnShowsIncomeAndSharesTheLink() {
        anchor.userFund = 12345;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("umeng.weixin.installed", "true");
        LocalShareOutbox.clear();
        try {
            ShareMakeMoneyActivity share = screen(ShareMakeMoneyActivity.class);
            awaitClock(() -> "123.45".equals(text(share, R.id.tv_money)));
            assertEquals("0人", text(share, R.id.tv_inviteNum));
            click(share, R.id.tv_share);
            awaitClock(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals("我的邀请码：" + me.getSysCode(), ((TextView) sheet.findViewById(R.id.tv_code)).getText().toString());
            sheet.findViewById(R.id.tv_wechat).performClick();
            awaitClock(() -> !LocalShareOutbox.shares().isEmpty());
            assertTrue(LocalShareOutbox.shares().get(0).url, LocalShareOutbox.shares().get(0).url.contains(me.getSysCode()));
        } finally {
            System.clearProperty("umeng.weixin.installed");
        }
    }

    @Test
    public void job84_changePassword() {
        SettingActivity setting = screen(SettingActivity.class);
        click(setting, R.id.tv_setting_pwd);
        Intent started = awaitStarted(RegisterActivity.class);
        assertEquals(3, started.getIntExtra("fromType", 0));
        RegisterActivity change = open(RegisterActivity.class, started);
        type(change, R.id.et_phone, phone);
        click(change, R.id.tv_get_validator);
        awaitClock(() -> backend.lastSmsCode(phone) != null);
        type(change, R.id.et_validator, backend.lastSmsCode(phone));
        type(change, R.id.et_pwd, "xyz98765");
        click(change, R.id.tv_confirm);
        awaitClock(() -> change.isFinishing());
        assertEquals("修改成功", lastToast());
        assertEquals(me.getUserId(), AccountDriver.login(phone, "xyz98765").getUserId());
    }

    @Test
    public void job85_notificationSwitchIsKept() {
        SettingActivity setting = screen(SettingActivity.class);
        assertTrue(setting.findViewById(R.id.iv_tips).isSelected());
        click(setting, R.id.iv_tips);
        assertFalse(setting.findViewById(R.id.iv_tips).isSelected());
        assertFalse(screen(SettingActivity.class).findViewById(R.id.iv_tips).isSelected());
    }

    @Test
    public void job86_clearCacheEmptiesIt() throws Exception {
        File glide = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        glide.mkdirs();
        Files.write(new File(glide, "picture.0").toPath(), new byte[8 * 1024]);
        SettingActivity setting = screen(SettingActivity.class);
        assertTrue(text(setting, R.id.tv_cache), text(setting, R.id.tv_cache).contains("KB"));
        click(setting, R.id.rel_clean_cache);
        assertEquals("清理缓存0M", text(setting, R.id.tv_cache));
        awaitClock(() -> !new File(glide, "picture.0").exists());
    }

    @Test
    public void job87_updateCheckDownloadsTheNewerVersion() {
        Object old = backend.store().appConfig.put("androidVersion", "1.2.0");
        try {
            SettingActivity setting = screen(SettingActivity.class);
            click(setting, R.id.rel_version);
            Context app = RuntimeEnvironment.getApplication();
            File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
            File apk = new File(dir, "youkandian.apk");
            awaitClock(() -> apk.length() > 0);
        } finally {
            backend.store().appConfig.put("androidVersion", old);
        }
    }

    @Test
    public void job88_agreementsOpen() {
        SettingActivity setting = screen(SettingActivity.class);
        click(setting, R.id.rel_yhxy);
        WebViewActivity terms = open(WebViewActivity.class, awaitStarted(WebViewActivity.class));
        assertEquals("用户协议", text(terms, R.id.title_name));
        assertEquals(BaseUrl.getH5_yhxy(), shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        click(setting, R.id.rel_yszc);
        WebViewActivity privacy = open(WebViewActivity.class, awaitStarted(WebViewActivity.class));
        assertEquals(BaseUrl.getH5_agreement(), shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }
    @Test
    public void job74_anchorDataListsTheDays() {
        User fan = backend.userByPhone("13900000001");
        backend.store().record(fan.userId, anchor.userId, 50, UserFundModeEnum.GIFT_PAY.getCode(), "礼物");
        AnchorDataListActivity data = screen(AnchorDataListActivity.class);
        RecyclerView rows = data.findViewById(R.id.mRecyclerView);
        awaitClock(() -> rows.getAdapter().getItemCount() == 7);
        layout(rows);
        assertEquals("礼物 1个 / 50晶钻", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_gift_data)).getText().toString());
    }

    @Test
    public void job77_toppingOnceADay() {
        LevelActivity level = screen(LevelActivity.class);
        awaitClock(() -> "剩余1次".equals(text(level, R.id.tv_active_num)));
        click(level, R.id.layout_active_settings);
        awaitClock(() -> anchor.pinTime > 0 && "剩余0次".equals(text(level, R.id.tv_active_num)));
        long pinned = anchor.pinTime;
        rxClock.advanceTimeBy(3, TimeUnit.SECONDS);
        click(level, R.id.layout_active_settings);
        awaitClock(() -> AccountDriver.screenTexts().contains("今日置顶次数已用完"));
        assertEquals("no second pin today", pinned, anchor.pinTime);
    }

    @Test
    public void job79_privateContactIsSaved() {
        LevelActivity level = screen(LevelActivity.class);
        awaitClock(() -> true);
        click(level, R.id.layout_contact_set);
        AnchorContactActivity contact = open(AnchorContactActivity.class, awaitStarted(AnchorContactActivity.class));
        long loaded = System.currentTimeMillis() + 1000;
        awaitClock(() -> System.currentTimeMillis() > loaded);
        // nothing stored yet: saving waits for a price
        assertFalse(contact.findViewById(R.id.title_text_right).isEnabled());
        type(contact, R.id.et_diamond_num, "20000");
        type(contact, R.id.et_wechat, "wx_anchor");
        click(contact, R.id.title_text_right);
        awaitClock(() -> contact.isFinishing());
        assertEquals("设置私密联系方式成功", lastToast());
        AnchorContactActivity again = screen(AnchorContactActivity.class);
        awaitClock(() -> "wx_anchor".equals(text(again, R.id.et_wechat)));
        assertEquals("20000", text(again, R.id.et_diamond_num));
    }
    @Test
    public void job75_wallPhotosUploadedSetAsCoverAndDeleted() throws Exception {
        AnchorVideoListActivity wall = addToEmptyWall(2);
        RecyclerView rows = wall.findViewById(R.id.mRecyclerView);
        awaitClock(() -> true);
        assertTrue(shadowOf(wall).getNextStartedActivityForResult() != null);
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        for (String name : new String[] {"a.png", "b.png", "empty.png"}) {
            File f = new File(wall.getCacheDir(), name);
            Files.write(f.toPath(), name.startsWith("empty") ? new byte[0] : new byte[] {1, 2, 3, 4});
            LocalMedia m = new LocalMedia();
            m.setPath(f.getAbsolutePath());
            m.setMimeType("image/png");
            chosen.add(m);
        }
        shadowOf(wall).receiveResult(new Intent(wall, PictureSelectorActivity.class), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
        // The empty file's upload fails; the other two are still stored.
        awaitClock(() -> anchor.media.stream().filter(m -> m.modeType == 2).count() == 2);
        assertEquals(4, rows.getAdapter().getItemCount());

        // Set cover: tap the first photo, confirm; the wall reloads with it first.
        AnchorVideoListModifyActivity cover = modify(wall, R.id.tv_setting_topping, 0);
        awaitClock(() -> anchor.media.stream().anyMatch(m -> m.topping == 1));
        String coverUrl = anchor.media.stream().filter(m -> m.topping == 1).findFirst().get().url;
        shadowOf(wall).receiveResult(cover.getIntent(), 200, null);
        awaitClock(() -> rows.getAdapter().getItemCount() == 3 && ((ResourcesInfo) ((com.chad.library.adapter.base
                .BaseQuickAdapter<?, ?>) rows.getAdapter()).getItem(1)).getUserPhotoWallEntity().getTopping() == 1);
        // Delete: tap the other photo (the cover comes first), confirm; only the cover is left.
        modify(wall, R.id.tv_update, 1);
        awaitClock(() -> anchor.media.size() == 1);
        assertEquals(coverUrl, anchor.media.get(0).url);
    }

    @Test
    public void job75_wallVideoRecordedAndUploaded() throws Exception {
        AnchorVideoListActivity wall = addToEmptyWall(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu1).performClick(); // 录制形象视频
        awaitClock(() -> true);
        Intent camera = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals(CameraEnum.RECORD.getCode(), camera.getIntExtra("cameraType", 0));

        File video = new File(wall.getCacheDir(), "wall.mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3, 4});
        shadowOf(wall).receiveResult(camera, 1211, new Intent().putExtra("path", video.getAbsolutePath()));
        awaitClock(() -> anchor.media.stream().anyMatch(m -> m.modeType == 1));
    }

    /** Opens my empty wall of modeType (1 videos, 2 photos) and taps its add row. */
    private static AnchorVideoListActivity addToEmptyWall(int modeType) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AnchorVideoListActivity.class).putExtra("modeType", modeType);
        AnchorVideoListActivity wall = open(AnchorVideoListActivity.class, i);
        RecyclerView rows = wall.findViewById(R.id.mRecyclerView);
        awaitClock(() -> rows.getAdapter().getItemCount() == 1);
        layout(rows);
        rows.getChildAt(0).performClick();
        return wall;
    }

    /** Opens the wall's modify screen from button id, taps the photo at position and confirms. */
    private static AnchorVideoListModifyActivity modify(AnchorVideoListActivity wall, int button, int position) {
        click(wall, button);
        AnchorVideoListModifyActivity m = open(AnchorVideoListModifyActivity.class,
                shadowOf(wall).getNextStartedActivityForResult().intent);
        RecyclerView list = m.findViewById(R.id.mRecyclerView);
        layout(list);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_wall).performClick();
        click(m, R.id.tv_confirm);
        return m;
    }
}
