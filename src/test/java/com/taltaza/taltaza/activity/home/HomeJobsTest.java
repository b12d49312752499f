package com.taltaza.taltaza.activity.home;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.lastToast;
import static com.taltaza.taltaza.activity.login.AccountDriver.newPhone;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static com.taltaza.taltaza.activity.login.AccountDriver.type;
import static com.taltaza.taltaza.activity.login.AccountDriver.fragments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.taltaza.backend.Room;
import com.taltaza.backend.User;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.WebViewActivity;
import com.taltaza.taltaza.activity.home.activity.LiveRoomActivity;
import com.taltaza.taltaza.activity.home.activity.SearchActivity;
import com.taltaza.taltaza.activity.home.activity.RankingActivity;
import com.taltaza.taltaza.activity.home.fragment.HomeUserFragment;
import com.taltaza.taltaza.activity.home.fragment.RankChildFragment;
import com.taltaza.taltaza.activity.home.fragment.RankFragment;
import androidx.viewpager.widget.ViewPager;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.activity.personal.ProfileActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.testing.BackendTest;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Home and discovery: jobs 15-20 (../shared/notes/jobs.md §2.5), from the Home tab. */
public class HomeJobsTest extends BackendTest {
    @Before
    public void freshDevice() {
        AccountDriver.freshDevice();
    }

    @After
    public void endProcess() {
        AccountDriver.endMqttOfThisProcess();
    }

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitClock(() -> texts(main.getWindow().getDecorView()).contains("聊聊天～"));
        return main;
    }

    private static void clickItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int items(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void homeShowsBannersStarsAndLiveRooms() {
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        awaitClock(() -> texts(root.findViewById(R.id.mRecyclerViewUser)).contains("小雨"));
        assertTrue(texts(root.findViewById(R.id.mRecyclerViewLiveRoom)).contains("聊聊天～"));
        ConvenientBanner<?> banner = root.findViewById(R.id.convenientBanner);
        assertEquals("banners", 3, banner.getSize());

        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent web = awaitStarted(WebViewActivity.class);
        assertEquals("平台须知", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").startsWith("http"));
    }

    @Test
    public void categoryTabListsUsersAndOpensAProfile() {
        MainActivity main = home();
        awaitClock(() -> !fragments(main, HomeUserFragment.class).isEmpty());
        View page = fragments(main, HomeUserFragment.class).get(0).getView();
        awaitClock(() -> texts(page).contains("婉清"));
        assertFalse("nobody sees themselves nor the official account", texts(page).contains("TaltaZa官方"));

        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        clickItem(list, 0);
        Intent profile = awaitStarted(ProfileActivity.class);
        assertTrue(profile.getLongExtra("targetUserId", 0) > 0);
    }

    @Test
    public void platformNoticeOpens() {
        MainActivity main = home();
        click(main, R.id.iv_platform);
        Intent web = awaitStarted(WebViewActivity.class);
        assertEquals("平台须知", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("h5/ptxz.html"));
    }

    @Test
    public void liveRoomListPages() {
        for (int i = 0; i < 21; i++) {
            String phone = newPhone();
            AccountDriver.register(backend, phone, "abc12345");
            User u = backend.userByPhone(phone);
            Room r = backend.store().room(u.userId);
            r.title = "房间" + i;
            r.openRoom = 1;
        }
        MainActivity main = home();
        click(main, R.id.tv_more_live_room);
        LiveRoomActivity rooms = open(LiveRoomActivity.class, awaitStarted(LiveRoomActivity.class));
        View root = rooms.getWindow().getDecorView();
        awaitClock(() -> items(root, R.id.mRecyclerView) == 20);

        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = rooms.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        awaitClock(() -> items(root, R.id.mRecyclerView) >= 22);
    }

    @Test
    public void rankingsShowDayAndWeekLists() {
        MainActivity main = home();
        click(main, R.id.iv_rank);
        RankingActivity ranking = open(RankingActivity.class, awaitStarted(RankingActivity.class));
        awaitClock(() -> fragments(ranking, RankChildFragment.class).size() >= 2);
        RankChildFragment day = fragments(ranking, RankChildFragment.class).get(0);
        assertEquals("day", day.getArguments().getString("search"));
        awaitClock(() -> texts(day.getView()).contains("小雨"));
        RecyclerView rows = day.getView().findViewById(R.id.mRecyclerView);
        awaitClock(() -> rows.getAdapter().getItemCount() > 1); // the header, then the rows below the top three
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView88).performClick();
        assertTrue(awaitStarted(ProfileActivity.class).getLongExtra("targetUserId", 0) > 0);

        ViewPager periods = fragments(ranking, RankFragment.class).get(0).getView().findViewById(R.id.mViewPager);
        periods.setCurrentItem(1); // the 周榜 tab
        RankChildFragment week = fragments(ranking, RankChildFragment.class).get(1);
        assertEquals("week", week.getArguments().getString("search"));
        awaitClock(() -> texts(week.getView()).contains("小雨"));
    }

    @Test
    public void searchByKeywordOrTagFindsAUserToFollowAndRefusesAnEmptyKeyword() {
        UserInfoVo me = AccountDriver.signUp(backend, "abc12345");
        String phone = newPhone();
        AccountDriver.register(backend, phone, "abc12345");
        User target = backend.userByPhone(phone);
        target.nickname = "Seek" + target.userId;
        MainActivity main = home();
        click(main, R.id.iv_search);
        Intent started = awaitStarted(SearchActivity.class);
        // the search button lets one click through per 2 s: time that window on the looper's clock
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        SearchActivity search;
        try {
            search = open(SearchActivity.class, started);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        View root = search.getWindow().getDecorView();
        ViewGroup tags = search.findViewById(R.id.autoFlowLayout);
        awaitClock(() -> items(root, R.id.mRecyclerView) > 0 && tags.getChildCount() > 0);

        click(search, R.id.iv_search);
        assertEquals("请输入搜索昵称", lastToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        type(search, R.id.et_content, " " + target.nickname + " ");
        click(search, R.id.iv_search);
        View rows = search.findViewById(R.id.mRecyclerViewUser);
        awaitClock(() -> texts(rows).contains(target.nickname));
        ((RecyclerView) rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_like).performClick();
        awaitClock(() -> backend.store().isFollowing(me.getUserId(), target.userId) && texts(rows).contains("已关注"));

        String tag = texts(tags.getChildAt(0)).trim();
        target.labels = "x " + tag;
        tags.getChildAt(0).performClick();
        awaitClock(() -> texts(rows).contains(target.nickname) && tag.equals(texts(root.findViewById(R.id.et_content)).trim()));
    }
}
