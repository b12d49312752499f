package com.taltaza.taltaza.activity.personal;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.newPhone;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.screenTexts;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltaza.taltaza.activity.PicturePreviewActivity;
import com.taltaza.taltaza.activity.personal.fragment.VideoFragment;
import com.taltaza.taltaza.activity.personal.fragment.ReceiveGiftFragment;
import com.taltaza.taltaza.activity.personal.fragment.UserAngelListFragment;
import com.taltaza.taltaza.activity.personal.fragment.UserInfoFragment;
import com.taltaza.taltaza.dialog.DialogChatUnLockContact;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import unnamed.LevelPresenter;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.taltaza.backend.User;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.live.LiveActivity;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.mine.activity.BlockListActivity;
import com.taltaza.taltaza.activity.mine.activity.FansListActivity;
import com.taltaza.taltaza.activity.mine.activity.LikeListActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.bean.gift.UserSendGiftBean;
import com.taltaza.taltaza.testing.BackendTest;
import com.taltaza.taltaza.mvp.present.gift_present.GiftPresenter;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Profiles and the social graph: jobs 21-31 (../shared/notes/jobs.md §2.5). */
public class SocialJobsTest extends BackendTest {
    private UserInfoVo me;
    private User anchor;

    @Before
    public void signedInViewerAndAnAnchor() {
        AccountDriver.freshDevice();
        me = AccountDriver.signUp(backend, "abc12345");
        anchor = user("Anchor");
        backend.store().approveAnchor(anchor.userId);
    }

    @After
    public void endProcess() {
        AccountDriver.endMqttOfThisProcess();
    }

    private User user(String name) {
        String phone = newPhone();
        AccountDriver.register(backend, phone, "abc12345");
        User u = backend.userByPhone(phone);
        u.nickname = name + u.userId;
        return u;
    }

    private ProfileActivity profile(User u) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        i.putExtra("targetUserId", u.userId);
        ProfileActivity a = open(ProfileActivity.class, i);
        awaitClock(() -> u.nickname.equals(text(a, R.id.tv_nickname)));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the list screen the click started, waits until it shows name (or, if absent, settles). */
    private static <T extends Activity> T list(Class<T> cls, Intent started, String name) {
        T a = open(cls, started);
        awaitClock(() -> texts(a.getWindow().getDecorView()).contains(name));
        return a;
    }

    private static void more(ProfileActivity a, int item) {
        click(a, R.id.title_right_view);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(item).performClick();
        awaitClock(() -> true);
    }

    @Test
    public void profileShowsTheUserTheBackendHolds() {
        ProfileActivity a = profile(anchor);
        assertEquals(anchor.videoChatPrice + "钻/分钟", text(a, R.id.tv_videoNum));
        assertEquals(anchor.voiceChatPrice + "钻/分钟", text(a, R.id.tv_voiceNum));
        String tabs = texts(a.findViewById(R.id.slidingTabLayout));
        for (String t : new String[] {"视频", "收到礼物", "守护榜", "个人信息"}) assertTrue(tabs, tabs.contains(t));
    }

    @Test
    public void followThenUnfollowChangesTheButtonAndMyFollowList() throws InterruptedException {
        ProfileActivity a = profile(anchor);
        click(a, R.id.tv_like);
        awaitClock(() -> backend.store().isFollowing(me.getUserId(), anchor.userId) && "已关注".equals(text(a, R.id.tv_like)));
        LikeListActivity mine = list(LikeListActivity.class, new Intent(a, LikeListActivity.class), anchor.nickname);
        assertTrue(texts(mine.getWindow().getDecorView()).contains(anchor.nickname));

        Thread.sleep(2100); // the button takes one click per 2 s
        click(a, R.id.tv_like);
        awaitClock(() -> !backend.store().isFollowing(me.getUserId(), anchor.userId) && "关注".equals(text(a, R.id.tv_like)));
        LikeListActivity after = open(LikeListActivity.class, new Intent(a, LikeListActivity.class));
        awaitClock(() -> true);
        assertFalse(texts(after.getWindow().getDecorView()).contains(anchor.nickname));
    }

    @Test
    public void anotherUsersFollowListsShowTheirs() {
        User fan = user("Fan");
        User other = user("Other");
        backend.store().follow(fan.userId, anchor.userId);
        backend.store().follow(anchor.userId, other.userId);
        backend.store().follow(me.getUserId(), fan.userId);
        ProfileActivity a = profile(anchor);

        click(a, R.id.tv_interestNum);
        LikeListActivity follows = list(LikeListActivity.class, awaitStarted(LikeListActivity.class), other.nickname);
        assertFalse("not my own follows", texts(follows.getWindow().getDecorView()).contains(fan.nickname));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the fast-click window
        click(a, R.id.tv_followerNum);
        list(FansListActivity.class, awaitStarted(FansListActivity.class), fan.nickname);
    }

    @Test
    public void reportSendsTheChosenReason() {
        ProfileActivity a = profile(anchor);
        more(a, R.id.tv_report);
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView reasons = report.findViewById(R.id.mRecyclerView);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        View second = reasons.getChildAt(1);
        String reason = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.report_menu)[1];
        second.performClick();
        report.findViewById(R.id.tv_confirm).performClick();
        awaitClock(() -> backend.store().reports.stream().anyMatch(r ->
                r.reporterId == me.getUserId() && r.targetUserId == anchor.userId && reason.equals(r.content)));

        // a typed reason goes instead, as typed
        more(a, R.id.tv_report);
        Dialog typed = ShadowDialog.getLatestDialog();
        ((TextView) typed.findViewById(R.id.et_content)).setText(" 资料 是假的 ");
        typed.findViewById(R.id.tv_confirm).performClick();
        awaitClock(() -> backend.store().reports.stream().anyMatch(r -> "资料 是假的".equals(r.content)));
    }

    @Test
    public void blockThenTheBlockListShowsThemAndUnblockRemovesThem() {
        ProfileActivity a = profile(anchor);
        more(a, R.id.tv_block_user);
        awaitClock(() -> backend.store().hasBlocked(me.getUserId(), anchor.userId));

        BlockListActivity blocks = list(BlockListActivity.class, new Intent(a, BlockListActivity.class), anchor.nickname);
        RecyclerView rows = blocks.findViewById(R.id.mRecyclerView);
        rows.getChildAt(0).findViewById(R.id.relieveRL).performClick();
        awaitClock(() -> !backend.store().hasBlocked(me.getUserId(), anchor.userId)
                && !texts(blocks.getWindow().getDecorView()).contains(anchor.nickname));
    }

    @Test
    public void copyNamePutsItOnTheClipboard() {
        ProfileActivity a = profile(anchor);
        more(a, R.id.tv_copy_name);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(anchor.nickname, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void bannerPhotoOpensThePreviewWhichPagesThroughThem() {
        for (int k = 0; k < 2; k++) {
            User.Media m = new User.Media(backend.store().nextId(), backend.store().now());
            m.modeType = 3;
            m.mediaType = 1;
            m.url = backend.baseUrl() + "wall" + k + ".png";
            anchor.media.add(m);
        }
        ProfileActivity a = profile(anchor);
        ViewPager pages = find(a.findViewById(R.id.convenientBanner), ViewPager.class);
        ((ViewGroup) pages).getChildAt(0).performClick();
        Intent started = awaitStarted(PicturePreviewActivity.class);
        assertEquals(2, started.getStringArrayListExtra("images").size());

        PicturePreviewActivity preview = open(PicturePreviewActivity.class, started);
        ViewPager pager = preview.findViewById(R.id.preview_pager);
        pager.setCurrentItem(1);
        awaitClock(() -> true);
        assertEquals("2/2", text(preview, R.id.page_indicator));
    }


    @Test
    public void videosTabOpensThePlayer() {
        User.Media v = new User.Media(backend.store().nextId(), backend.store().now());
        v.modeType = 1;
        v.mediaType = 2;
        v.url = backend.baseUrl() + "show.mp4";
        v.staticUrl = backend.baseUrl() + "show.png";
        anchor.media.add(v);
        anchor.onlineState = User.FREE;
        ProfileActivity a = profile(anchor);
        awaitClock(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VideoFragment
                && f.getView() != null
                && !((BaseQuickAdapter<?, ?>) ((RecyclerView) f.getView().findViewById(R.id.mRecyclerView)).getAdapter()).getData().isEmpty()));
        RecyclerView grid = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoFragment).findFirst().get().getView().findViewById(R.id.mRecyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        grid.getChildAt(0).performClick();
        Intent started = awaitStarted(ProfileVideoActivity.class);
        assertEquals(1, started.getParcelableArrayListExtra("list").size());

        ProfileVideoActivity player = open(ProfileVideoActivity.class, started);
        backend.grantDiamonds(me.getUserId(), 300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        awaitClock(() -> player.findViewById(R.id.iv_video_chat) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click guard
        player.findViewById(R.id.iv_video_chat).performClick();
        awaitStarted(LiveActivity.class); // the free anchor is called
    }


    /** I send the anchor num of the first gift through the app's GiftPresenter; returns its name. */
    private String sendGift(int num) {
        backend.grantDiamonds(me.getUserId(), 100_000);
        com.taltaza.backend.Store.Dict gift = backend.store().dict("GIFT_TYPE").get(0);
        Object[] answer = new Object[1];
        new GiftPresenter().sendGift(gift.id, num, anchor.userId, 0, new SimpleCallBack<UserSendGiftBean>() {
            @Override
            public void onError(ApiException e) {
                answer[0] = e;
            }

            @Override
            public void onSuccess(UserSendGiftBean b) {
                answer[0] = b;
            }
        });
        awaitClock(() -> answer[0] != null);
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof UserSendGiftBean);
        return gift.name;
    }

    /** The profile's tab number tab, once its list has rows; returns the rows' texts. */
    private static String tabRows(ProfileActivity a, int tab, Class<?> fragment) {
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(tab);
        RecyclerView[] rows = new RecyclerView[1];
        awaitClock(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> {
            if (!fragment.isInstance(f) || f.getView() == null) return false;
            rows[0] = f.getView().findViewById(R.id.mRecyclerView);
            return !((BaseQuickAdapter<?, ?>) rows[0].getAdapter()).getData().isEmpty();
        }));
        rows[0].measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows[0].layout(0, 0, 1000, 2000);
        return texts(rows[0]);
    }

    @Test
    public void receivedGiftsListWhatTheBackendHolds() {
        String name = sendGift(3);
        String rows = tabRows(profile(anchor), 1, ReceiveGiftFragment.class);
        assertTrue(rows, rows.contains(name) && rows.contains("x3"));
    }

    @Test
    public void guardiansListWhoSpentOnTheUser() {
        User mine = backend.store().user(me.getUserId());
        mine.nickname = "Guardian" + mine.userId;
        sendGift(2);
        String rows = tabRows(profile(anchor), 2, UserAngelListFragment.class);
        assertTrue(rows, rows.contains(mine.nickname));
    }

    /** Job 27: the info tab shows the user; unlocking the contact is refused when short, then charges the price. */
    @Test
    public void infoTabShowsTheUserAndUnlockingTheContactChargesDiamonds() {
        String wx = "wx_" + anchor.userId;
        AccountDriver.setPrivateContact(anchor.phone, "abc12345", 20000, wx);
        AccountDriver.keep(me);
        anchor.sig = "Sig" + anchor.userId;
        anchor.labels = "Tag" + anchor.userId;

        ProfileActivity a = profile(anchor);
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(3);
        View[] info = new View[1];
        awaitClock(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserInfoFragment
                && (info[0] = f.getView()) != null && texts(info[0]).contains("ID:" + anchor.sysCode)));
        assertTrue(texts(info[0]), texts(info[0]).contains(anchor.sig) && texts(info[0]).contains(anchor.labels));

        backend.store().user(me.getUserId()).diamond = 0;
        for (int diamonds : new int[] {0, 20000}) {
            backend.grantDiamonds(me.getUserId(), diamonds);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the fast-click window
            info[0].findViewById(R.id.tv_secret_contact).performClick();
            awaitClock(() -> ShadowDialog.getLatestDialog() instanceof DialogChatUnLockContact
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog unlock = ShadowDialog.getLatestDialog();
            assertTrue(texts(unlock.findViewById(R.id.textView)).contains("20000"));
            unlock.findViewById(R.id.tv_confirm).performClick();
            if (diamonds == 0) awaitClock(() -> screenTexts().contains("钻石不足，请充值"));
        }
        awaitClock(() -> texts(info[0]).contains("加我微信：" + wx));
        assertEquals(0, backend.store().user(me.getUserId()).diamond);
        info[0].findViewById(R.id.tv_copy_wechat).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(wx, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static <V> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }
}
