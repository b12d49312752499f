package com.taltaza.taltaza.activity.dynamic;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.newPhone;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static com.taltaza.taltaza.activity.login.AccountDriver.type;
import static com.taltaza.taltaza.activity.login.AccountDriver.fragments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltaza.taltaza.bean.money_shit.MonkeyShitVo;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.chat.ChatActivity;
import com.taltaza.taltaza.activity.home.activity.ShortVideoActivity;
import com.taltaza.taltaza.activity.live.LiveActivity;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.activity.personal.ProfileActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.fragment.main_fragment.DynamicChildFragment;
import com.taltaza.taltaza.fragment.main_fragment.DynamicFragment;
import com.taltaza.taltaza.fragment.main_fragment.DynamicVideoFragment;
import com.taltaza.taltaza.fragment.main_fragment.MonkeyShitChildFragment;
import com.taltaza.taltaza.fragment.main_fragment.SecretChildFragment;
import com.taltaza.taltaza.fragment.main_fragment.ShortVideoFragment;
import com.taltaza.taltaza.testing.BackendTest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The feed: dynamics, secrets, short videos, bubbles: jobs 55-64 (../shared/notes/jobs.md §2.5), from the dynamics tab. */
public class FeedJobsTest extends BackendTest {
    private static final String SUNSET = "今天的晚霞好美，有人一起看吗？";
    private UserInfoVo me;

    @Before
    public void signedIn() {
        AccountDriver.freshDevice();
        me = AccountDriver.signUp(backend, "abc12345");
    }

    @After
    public void endProcess() {
        AccountDriver.endMqttOfThisProcess();
    }

    /** Starts the app and opens the dynamics tab on the page titled tab; returns the activity. */
    private MainActivity dynamicsTab(String tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_tab_dynamic);
        awaitClock(() -> !fragments(main, DynamicFragment.class).isEmpty()
                && texts(fragments(main, DynamicFragment.class).get(0).getView()).contains(tab));
        ViewPager pager = fragments(main, DynamicFragment.class).get(0).getView().findViewById(R.id.vp_dynamic);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (tab.contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The shown page of type, once its list shows text. */
    private static <T extends Fragment> View page(FragmentActivity a, Class<T> type, String text) {
        try {
            awaitClock(() -> fragments(a, type).stream().anyMatch(f -> texts(laidOut(f.getView())).contains(text)));
        } catch (AssertionError e) {
            StringBuilder b = new StringBuilder();
            for (T f : fragments(a, type)) {
                RecyclerView l = f.getView().findViewById(R.id.mRecyclerView);
                b.append(f.getArguments()).append(f.isVisible()).append(l == null ? "" : l.isAttachedToWindow() + " " + l.getAdapter().getItemCount() + " " + l.getHeight())
                        .append(": ").append(texts(f.getView())).append(" | ");
            }
            throw new AssertionError(text + " not in " + b + " toast " + AccountDriver.lastToast());
        }
        return fragments(a, type).stream().filter(f -> texts(laidOut(f.getView())).contains(text)).findFirst().get().getView();
    }

    /** The page with its list laid out on a phone-sized screen. */
    private static View laidOut(View page) {
        View list = page.findViewById(R.id.mRecyclerView);
        if (list != null && list.isAttachedToWindow()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
        }
        return page;
    }

    /** The row of the list (laid out; not a view an item animation still holds) that shows text. */
    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.LayoutManager rows = list.getLayoutManager();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** Waits past the app's fast-click window (FastClickUtil). */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        long t = System.currentTimeMillis() + 1100;
        awaitClock(() -> System.currentTimeMillis() > t);
    }

    /** Calls the backend as the signed-in user, for checking what it now holds. */
    private JSONObject api(String path, JSONObject body) {
        return api(me, path, body);
    }

    private JSONObject api(UserInfoVo who, String path, JSONObject body) {
        body.put("loginToken", who.getLoginToken());
        body.put("userId", who.getUserId());
        return AccountDriver.post(backend, path, body);
    }

    private JSONObject post(long talkId) {
        JSONObject q = new JSONObject();
        q.put("talkId", talkId);
        return api("api/dynamic/queryTalkById", q).getJSONObject("data");
    }

    private JSONArray comments(long talkId) {
        JSONObject q = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("talkId", talkId);
        q.put("data", data);
        q.put("pageNum", 1);
        q.put("pageSize", 20);
        return api("api/dynamic/getTalkCommentList", q).getJSONArray("data");
    }

    /** Moves the app's clock past its fast-click window (FastClickUtil, 500 ms). */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The id of the loaded feed row that shows text. */
    private static long idOf(View page, String text) {
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            com.taltaza.taltaza.bean.dynamic.DynamicBean b = (com.taltaza.taltaza.bean.dynamic.DynamicBean) o;
            if (text.equals(b.getContent())) return b.getId();
        }
        throw new AssertionError("no post " + text);
    }

    /** A refused upload-token request reaches the uploader's failure callback, which closes its busy dialog. */
    @Test
    public void refusedUploadTokensReachTheUploadsFailureCallback() {
        com.qiniu.android.http.ResponseInfo[] failed = new com.qiniu.android.http.ResponseInfo[1];
        com.taltaza.taltaza.utils.UploadQiNiuManager uploads = com.taltaza.taltaza.utils.UploadQiNiuManager.Companion.getInstance();
        uploads.setMoreUpCompletionHandler(new com.taltaza.taltaza.utils.UploadQiNiuManager.MoreUpCompletionHandler() {
            @Override public void complete(com.taltaza.taltaza.bean.common.QiniuTokenBean token, String extendData, boolean isEnd) { }
            @Override public void progress(double progress) { }
            @Override public void onFailure(com.qiniu.android.http.ResponseInfo info) { failed[0] = info; }
        });
        uploads.getQiNiuUploadTokenList(() -> null, false, false, java.util.Collections.singletonList("/sdcard/a.png"), "no-such-folder/");
        awaitClock(() -> failed[0] != null);
        assertEquals("上传目录错误", failed[0].error);
    }

    @Test
    public void feedListsDynamicsAndPraiseCountsIt() {
        MainActivity main = dynamicsTab("最新");
        View feed = page(main, DynamicChildFragment.class, SUNSET);
        RecyclerView list = feed.findViewById(R.id.mRecyclerView);
        assertTrue(texts(laidOut(feed)).contains("周末去爬山，求推荐路线"));
        long id = idOf(feed, SUNSET);
        int before = post(id).getIntValue("praiseTotal");

        row(list, SUNSET).findViewById(R.id.praiseView).performClick();
        awaitClock(() -> post(id).getIntValue("arePraise") == 1);
        assertEquals(before + 1, post(id).getIntValue("praiseTotal"));
        awaitClock(() -> texts(row(list, SUNSET)).contains(String.valueOf(before + 1)));
    }

    @Test
    public void dynamicDetailsShowCommentsTakeACommentAndAReplyAndDeleteOne() {
        MainActivity main = dynamicsTab("最新");
        View feed = page(main, DynamicChildFragment.class, SUNSET);
        long id = idOf(feed, SUNSET);
        row(feed.findViewById(R.id.mRecyclerView), SUNSET).performClick();
        Intent started = awaitStarted(DynamicDetailsActivity.class);
        assertEquals(id, started.getLongExtra("talkId", 0));
        DynamicDetailsActivity details = open(DynamicDetailsActivity.class, started);
        View root = details.getWindow().getDecorView();
        RecyclerView list = details.findViewById(R.id.mRecyclerView);
        awaitClock(() -> texts(laidOut(root)).contains("真好看！") && texts(root).contains(SUNSET));

        tick();
        type(details, R.id.et_content, "同看同看");
        click(details, R.id.tv_send);
        awaitClock(() -> comments(id).toJSONString().contains("同看同看") && texts(laidOut(root)).contains("同看同看"));

        tick();
        row(list, "真好看！").findViewById(R.id.item_cl).performClick();
        type(details, R.id.et_content, "谢谢夸奖");
        tick();
        click(details, R.id.tv_send);
        awaitClock(() -> comments(id).toJSONString().contains("谢谢夸奖") && texts(row(list, "真好看！")).contains("谢谢夸奖"));

        row(list, "同看同看").findViewById(R.id.item_cl).performLongClick();
        android.widget.PopupWindow menu = shadowOf(details.getApplication()).getLatestPopupWindow();
        View delete = null;
        ViewGroup bar = (ViewGroup) menu.getContentView();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (texts(bar.getChildAt(i)).contains("删除")) delete = bar.getChildAt(i);
        }
        delete.performClick();
        awaitClock(() -> !comments(id).toJSONString().contains("同看同看") && !texts(laidOut(root)).contains("同看同看"));
        assertTrue(texts(laidOut(root)).contains("真好看！"));
    }



    @Test
    public void postingADynamicWithAPhotoStoresItAndTheFeedShowsIt() throws java.io.IOException {
        MainActivity main = dynamicsTab("最新");
        View feed = page(main, DynamicChildFragment.class, SUNSET);
        feed.findViewById(R.id.iv_release).performClick();
        com.taltaza.taltaza.activity.release.DynamicReleaseActivity release =
                open(com.taltaza.taltaza.activity.release.DynamicReleaseActivity.class,
                        awaitStarted(com.taltaza.taltaza.activity.release.DynamicReleaseActivity.class));
        click(release, R.id.title_text_right);
        assertEquals("请输入发布说说内容", AccountDriver.lastToast());
        assertEquals(0, myPosts().size());

        java.io.File png = java.io.File.createTempFile("photo", ".png");
        java.nio.file.Files.write(png.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        shadowOf(release.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        click(release, R.id.btn_pic);
        Intent picker = shadowOf(release).getNextStartedActivityForResult().intent;
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(png.getAbsolutePath());
        media.setMimeType("image/png");
        media.setWidth(1);
        media.setHeight(1);
        ArrayList<com.luck.picture.lib.entity.LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        shadowOf(release).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(com.luck.picture.lib.config.PictureConfig.EXTRA_RESULT_SELECTION, chosen));
        type(release, R.id.et_content, "第一次发动态");
        later();
        click(release, R.id.title_text_right);
        awaitClock(() -> myPosts().size() == 1);
        JSONObject mine = myPosts().getJSONObject(0);
        assertEquals("第一次发动态", mine.getString("content"));
        assertEquals(1, mine.getJSONArray("mediaDataList").size());

        ((com.scwang.smart.refresh.layout.api.RefreshLayout) feed.findViewById(R.id.refreshLayout)).autoRefresh();
        awaitClock(() -> texts(laidOut(feed)).contains("第一次发动态"));
    }

    /** My bubble as the backend's bubble list now holds it. */
    private JSONObject myBubble() {
        JSONObject q = new JSONObject();
        q.put("pageNum", 1);
        q.put("pageSize", 20);
        return api("api/bubble/queryBubbleList", q).getJSONArray("data").stream().map(o -> (JSONObject) o)
                .filter(o -> o.getLongValue("userId") == me.getUserId()).findFirst().get();
    }

    /** My own posts as the backend now holds them. */
    private JSONArray myPosts() {
        JSONObject q = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("targetUserId", me.getUserId());
        q.put("data", data);
        q.put("pageNum", 1);
        q.put("pageSize", 20);
        return api("api/dynamic/getDynamicByUserId", q).getJSONArray("data");
    }

    @Test
    public void postingASecretShowsItInTheSecretSquare() {
        MainActivity main = dynamicsTab("秘密");
        View square = page(main, com.taltaza.taltaza.fragment.main_fragment.SecretFragment.class, "最新");
        square.findViewById(R.id.iv_release).performClick();
        com.taltaza.taltaza.activity.release.SecretReleaseActivity release =
                open(com.taltaza.taltaza.activity.release.SecretReleaseActivity.class,
                        awaitStarted(com.taltaza.taltaza.activity.release.SecretReleaseActivity.class));
        type(release, R.id.et_content, "说给树洞听");
        click(release, R.id.title_text_right);
        awaitClock(() -> myPosts().size() == 1);
        assertEquals(1, myPosts().getJSONObject(0).getIntValue("dataType"));
        assertEquals("说给树洞听", myPosts().getJSONObject(0).getString("content"));
    }

    private long secret(UserInfoVo who, String text) {
        JSONObject q = new JSONObject();
        q.put("content", text);
        q.put("dataType", 1);
        q.put("mediaType", 0);
        assertEquals(0, api(who, "api/dynamic/insertTalk", q).getIntValue("code"));
        JSONObject list = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("targetUserId", who.getUserId());
        list.put("data", data);
        return api(who, "api/dynamic/getDynamicByUserId", list).getJSONArray("data").getJSONObject(0).getLongValue("id");
    }

    /** From the secret square, opens the secret that shows text. */
    private SecretDetailsActivity openSecret(MainActivity main, String text) {
        View square = page(main, SecretChildFragment.class, text);
        row(square.findViewById(R.id.mRecyclerView), text).performClick();
        SecretDetailsActivity details = open(SecretDetailsActivity.class, awaitStarted(SecretDetailsActivity.class));
        awaitClock(() -> texts(laidOut(details.getWindow().getDecorView())).contains(text));
        return details;
    }

    @Test
    public void secretDetailsTakeACommentDeleteMineAndReportAnothers() {
        String phone = newPhone();
        AccountDriver.register(backend, phone, "abc12345");
        UserInfoVo other = AccountDriver.login(phone, "abc12345");
        long theirs = secret(other, "别人的秘密");
        long mine = secret(me, "我的秘密");
        AccountDriver.keep(me);
        MainActivity main = dynamicsTab("秘密");

        SecretDetailsActivity details = openSecret(main, "我的秘密");
        tick();
        type(details, R.id.et_content, "自己评论一下");
        click(details, R.id.tv_send);
        try {
            awaitClock(() -> comments(mine).toJSONString().contains("自己评论一下")
                    && texts(laidOut(details.getWindow().getDecorView())).contains("自己评论一下"));
        } catch (AssertionError e) {
            throw new AssertionError(comments(mine) + " / " + texts(laidOut(details.getWindow().getDecorView())) + " / " + AccountDriver.lastToast());
        }
        click(details, R.id.title_right_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu1).performClick();
        awaitClock(() -> !post(mine).containsKey("id") && details.isFinishing());

        tick();
        SecretDetailsActivity another = openSecret(main, "别人的秘密");
        click(another, R.id.title_right_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog report = ShadowDialog.getLatestDialog();
        ((android.widget.TextView) report.findViewById(R.id.et_content)).setText("骚扰");
        report.findViewById(R.id.tv_confirm).performClick();
        awaitClock(() -> backend.store().reports.stream().anyMatch(r ->
                r.reporterId == me.getUserId() && r.targetUserId == other.getUserId()));
        awaitClock(() -> "举报成功".equals(AccountDriver.lastToast()));
        assertTrue(post(theirs).containsKey("id"));
    }

    @Test
    public void shortVideoGridOpensThePlayerWhereLikeAndNotInterestedWork() {
        UserInfoVo anchor = AccountDriver.login("13900000002", "taltaza123");
        JSONObject clip = new JSONObject();
        clip.put("modeType", 1);
        clip.put("mediaType", 2);
        clip.put("url", backend.baseUrl() + "files/seed/clip.mp4");
        JSONArray clips = new JSONArray();
        clips.add(clip);
        JSONObject upload = new JSONObject();
        upload.put("list", clips);
        assertEquals(0, api(anchor, "api/user/insertPhotoWall", upload).getIntValue("code"));
        AccountDriver.keep(me);
        JSONObject q = new JSONObject();
        q.put("data", me.getUserId());
        long id = api("api/homepage/getVideoList", q).getJSONArray("data").stream()
                .map(o -> (JSONObject) o).filter(o -> o.getLongValue("userId") == anchor.getUserId())
                .findFirst().get().getLongValue("id");

        MainActivity main = dynamicsTab("视频");
        awaitClock(() -> !fragments(main, DynamicVideoFragment.class).isEmpty());
        RecyclerView grid = fragments(main, DynamicVideoFragment.class).get(0).getView().findViewById(R.id.mRecyclerView);
        awaitClock(() -> grid.getAdapter() != null && ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() > 0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        int shownClips = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size();
        grid.getChildAt(0).performClick();
        ShortVideoActivity player = open(ShortVideoActivity.class, awaitStarted(ShortVideoActivity.class));
        View shown = player.getWindow().getDecorView();
        awaitClock(() -> !fragments(player, ShortVideoFragment.class).isEmpty()
                && texts(shown).contains(anchor.getNickname()) && shown.findViewById(R.id.ll_like) != null);

        tick();
        shown.findViewById(R.id.ll_like).performClick();
        awaitClock(() -> video(id) != null && video(id).getIntValue("praiseState") == 1
                && "1".contentEquals(((android.widget.TextView) shown.findViewById(R.id.tv_like_num)).getText()));
        RecyclerView pages = (RecyclerView) ((ViewGroup) shown.findViewById(R.id.video_play)).getChildAt(0);
        assertEquals("each video once", shownClips, pages.getAdapter().getItemCount());
        tick();
        backend.grantDiamonds(me.getUserId(), 10);
        shown.findViewById(R.id.ll_gift).performClick();
        AccountDriver.giveFirstGift(); // a rose, 1 diamond, to the uploader
        awaitClock(() -> backend.store().user(me.getUserId()).diamond == 9
                && "1".contentEquals(((android.widget.TextView) shown.findViewById(R.id.tv_gift_num)).getText()));
        backend.grantDiamonds(me.getUserId(), 300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tick();
        shown.findViewById(R.id.iv_video_chat).performClick();
        awaitStarted(LiveActivity.class); // the free anchor is called
        tick();
        click(player, R.id.iv_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_interested).performClick();
        awaitClock(() -> video(id) == null);
    }


    @Test
    public void myDynamicsListAndDeleteFromMine() {
        JSONObject q = new JSONObject();
        q.put("content", "只给自己看的动态");
        q.put("mediaType", 0);
        assertEquals(0, api("api/dynamic/sendTalk", q).getIntValue("code"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_tab_mine);
        awaitClock(() -> "1".contentEquals(((android.widget.TextView) main.findViewById(R.id.tv_dynamicNum)).getText()));
        click(main, R.id.tv_dynamicNum);
        MyDynamicActivity mine = open(MyDynamicActivity.class, awaitStarted(MyDynamicActivity.class));
        View list = page(mine, DynamicChildFragment.class, "只给自己看的动态");
        row(list.findViewById(R.id.mRecyclerView), "只给自己看的动态").findViewById(R.id.moreView).performClick();
        awaitClock(() -> myPosts().isEmpty() && !texts(list).contains("只给自己看的动态"));
    }

    private int left() {
        return api("api/bubble/queryLimitCount", new JSONObject()).getJSONObject("data").getIntValue("limitCount");
    }

    @Test
    public void bubblesPostWithinTheDailyLimit() {
        MainActivity main = dynamicsTab("冒泡");
        View button = main.findViewById(R.id.tv_monkey_shit);
        awaitClock(() -> button.getVisibility() == View.VISIBLE);
        for (int left = 3; left >= 0; left--) {
            later();
            button.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            String shown = "今天剩余" + left + "次冒泡机会";
            awaitClock(() -> texts(dialog.getWindow().getDecorView()).contains(shown));
            dialog.findViewById(R.id.tv_confirm).performClick();
            int after = Math.max(left - 1, 0);
            boolean sent = left > 0;
            awaitClock(() -> left() == after && dialog.isShowing() != sent);
            dialog.dismiss();
        }
        awaitClock(() -> "今天的冒泡次数已用完".equals(AccountDriver.lastToast()));
    }

    @Test
    public void anAnchorsBubbleCanInviteToAVideoChat() {
        String phone = newPhone();
        AccountDriver.register(backend, phone, "abc12345");
        backend.store().approveAnchor(backend.userByPhone(phone).userId);
        me = AccountDriver.login(phone, "abc12345");
        AccountDriver.keep(me);
        MainActivity main = dynamicsTab("冒泡");
        View button = main.findViewById(R.id.tv_monkey_shit);
        awaitClock(() -> button.getVisibility() == View.VISIBLE);
        later();
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.RadioGroup choices = dialog.findViewById(R.id.radioGroup);
        View video = null;
        for (int i = 0; i < choices.getChildCount(); i++) {
            if ("视频".equals(texts(choices.getChildAt(i)).trim())) video = choices.getChildAt(i);
        }
        assertTrue("a video choice", video != null);
        video.performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        awaitClock(() -> !dialog.isShowing());
        assertEquals(2, myBubble().getIntValue("type")); // ResourceTypeEnum.VIDEO
    }

    @Test
    public void secretSquareListsByCategory() {
        JSONObject secret = new JSONObject();
        secret.put("content", "一个小秘密");
        secret.put("dataType", 1);
        secret.put("mediaType", 0);
        assertEquals(0, api("api/dynamic/insertTalk", secret).getIntValue("code"));

        MainActivity main = dynamicsTab("秘密");
        View square = page(main, SecretChildFragment.class, "一个小秘密");
        assertFalse("secrets only", texts(square).contains(SUNSET));
    }


    /** The short video as the grid's list gives it to me now, null if it is not there. */
    private JSONObject video(long id) {
        JSONObject q = new JSONObject();
        q.put("data", me.getUserId());
        q.put("pageNum", 1);
        q.put("pageSize", 20);
        for (Object o : api("api/homepage/getVideoList", q).getJSONArray("data")) {
            if (((JSONObject) o).getLongValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    @Test
    public void bubblesListAndTextBubbleOpensAChatWithThePoster() {
        MainActivity main = dynamicsTab("冒泡");
        awaitClock(() -> !fragments(main, MonkeyShitChildFragment.class).isEmpty());
        View bubbles = fragments(main, MonkeyShitChildFragment.class).get(0).getView();
        RecyclerView list = bubbles.findViewById(R.id.mRecyclerView);
        awaitClock(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        List<?> items = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int at = 0;
        while (((MonkeyShitVo) items.get(at)).getType() != 0) at++; // the text bubble
        String poster = ((MonkeyShitVo) items.get(at)).getBizId();
        long posterId = ((MonkeyShitVo) items.get(at)).getUserId();
        list.scrollToPosition(at);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tv_fate).performClick();
        Intent chat = awaitStarted(ChatActivity.class);
        assertEquals(poster, chat.getStringExtra("chatUsername"));
        assertTrue(backend.store().users().stream().anyMatch(u -> poster.equals(u.bizId)));

        later();
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.iv_avatar).performClick();
        assertEquals(posterId, awaitStarted(ProfileActivity.class).getLongExtra("targetUserId", 0));
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void bubbleWithLocationCarriesTheCity() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = dynamicsTab("冒泡");
        View button = main.findViewById(R.id.tv_monkey_shit);
        awaitClock(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.cb_location).performClick();
        awaitClock(() -> true);
        dialog.findViewById(R.id.tv_confirm).performClick();
        awaitClock(() -> !dialog.isShowing());

        assertEquals("杭州市", myBubble().getString("city"));
    }

    /** A geocoder that knows where the test device is (Robolectric's knows no place). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("杭州市");
            return Collections.singletonList(a);
        }
    }
}
