package com.taltaza.taltaza.activity.mine;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.lastToast;
import static com.taltaza.taltaza.activity.login.AccountDriver.newPhone;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.screenTexts;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.taltaza.backend.User;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.activity.mine.activity.InterestsWeChatActivity;
import com.taltaza.taltaza.activity.mine.activity.AnchorAgreementActivity;
import com.taltaza.taltaza.activity.mine.activity.IdentityAuthActivity;
import com.taltaza.taltaza.fragment.main_fragment.MineFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.taltaza.taltaza.activity.mine.activity.SuggestActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.testing.BackendTest;
import android.content.Intent;
import android.widget.ProgressBar;
import com.alibaba.fastjson.JSONObject;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.taltaza.taltaza.activity.mine.activity.LevelActivity;
import com.taltaza.taltaza.activity.mine.activity.LevelDetailsActivity;
import com.taltaza.taltaza.activity.mine.activity.MyWalletActivity;
import com.taltaza.taltaza.activity.mine.activity.MyWalletDetailsActivity;
import com.taltaza.taltaza.activity.mine.activity.MyWalletListActivity;
import com.taltaza.taltaza.activity.mine.activity.OpenVIPActivity;
import com.taltaza.taltaza.activity.mine.activity.UserEditActivity;
import java.util.List;
import android.os.Bundle;
import com.taltaza.taltaza.config.Constants;
import com.taltaza.taltaza.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import static org.robolectric.Shadows.shadowOf;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab and its screens: jobs 65-72 and 81-83 (../shared/notes/jobs.md §2.5). */
public class MineJobsTest extends BackendTest {
    private UserInfoVo vo;
    private User me;

    @Before
    public void signedIn() {
        AccountDriver.freshDevice();
    }

    @After
    public void endProcess() {
        AccountDriver.endMqttOfThisProcess();
    }

    /** A new user signed up through the backend, logged in and kept as the login screen keeps it. */
    private void signUp() {
        String phone = newPhone();
        AccountDriver.register(backend, phone, "abc12345");
        me = backend.userByPhone(phone);
        vo = AccountDriver.login(phone, "abc12345");
        AccountDriver.keep(vo);
    }

    /** Starts the app and opens the Mine tab; waits until it shows the user's ID. */
    private MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitClock(() -> main.findViewById(R.id.tv_tab_mine) != null);
        click(main, R.id.tv_tab_mine);
        awaitClock(() -> ("ID:" + me.sysCode).equals(text(main, R.id.tv_id)));
        return main;
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    @Test
    public void mineShowsTheSignedInUser() {
        signUp();
        backend.grantVip(me.userId, 30);
        MainActivity main = mine();
        assertEquals(me.nickname, text(main, R.id.tv_nickname));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_vip).getVisibility());
        assertEquals("续费", text(main, R.id.tv_open_vip));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_wallet).getVisibility());
    }

    @Test
    public void anchorsOnlineSwitchIsStored() {
        signUp();
        backend.store().approveAnchor(me.userId);
        MainActivity main = mine();
        awaitClock(() -> main.findViewById(R.id.rel_live).getVisibility() == View.VISIBLE);
        click(main, R.id.radio2);
        awaitClock(() -> me.onlineState == User.BUSY);
        click(main, R.id.radio1);
        awaitClock(() -> me.onlineState == User.FREE);
        assertTrue(main.findViewById(R.id.radio1).isSelected());
    }

    @Test
    public void inviteCodeBindsAndAWrongOneIsRefused() {
        String inviterPhone = newPhone();
        AccountDriver.register(backend, inviterPhone, "abc12345");
        User inviter = backend.userByPhone(inviterPhone);
        signUp();
        MainActivity main = mine();
        click(main, R.id.rel_code);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_content)).setText("12345678");
        d.findViewById(R.id.tv_confirm).performClick();
        awaitClock(() -> lastToast().contains("邀请码"));
        assertTrue(d.isShowing());

        ((EditText) d.findViewById(R.id.et_content)).setText(inviter.sysCode);
        d.findViewById(R.id.tv_confirm).performClick();
        awaitClock(() -> !d.isShowing());
        assertEquals(1, me.areShare);
        assertEquals(View.GONE, main.findViewById(R.id.rel_code).getVisibility());
    }

    @Test
    public void weChatAccountNameIsCopied() {
        signUp();
        MainActivity main = mine();
        click(main, R.id.rel_focus);
        InterestsWeChatActivity a = open(InterestsWeChatActivity.class, awaitStarted(InterestsWeChatActivity.class));
        awaitClock(() -> text(a, R.id.tv_copy).startsWith("点击复制") && text(a, R.id.tv_copy).length() > 4);
        String name = text(a, R.id.tv_copy).substring(4);
        click(a, R.id.tv_copy);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(name, cm.getText().toString());
        assertEquals("复制成功:" + name, lastToast());
    }

    @Test
    public void feedbackIsStored() {
        signUp();
        MainActivity main = mine();
        click(main, R.id.rel_option);
        SuggestActivity a = open(SuggestActivity.class, awaitStarted(SuggestActivity.class));
        AccountDriver.type(a, R.id.et_content, "short");
        click(a, R.id.title_text_right);
        assertEquals("意见内容条少了～", lastToast());

        // the submit button takes one tap per 2 s: a new screen, as after going back
        SuggestActivity again = open(SuggestActivity.class, new android.content.Intent(main, SuggestActivity.class));
        AccountDriver.type(again, R.id.et_content, "视频通话时 声音有点小 希望改进");
        click(again, R.id.title_text_right);
        awaitClock(again::isFinishing);
        assertEquals("意见反馈成功", lastToast());
        assertTrue(backend.store().suggestions.stream().anyMatch(s -> s.userId == me.userId
                && "视频通话时 声音有点小 希望改进".equals(s.content)));
    }

    private static void pullToRefresh(View root) {
        ((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
    }

    /** WeChat hands the pay result back as its SDK does: a PayResp bundle sent to <package>.wxapi.WXPayEntryActivity. */
    private static void weChatReportsPaid(Activity from) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(from, args));
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, awaitStarted(WXPayEntryActivity.class));
        assertTrue(entry.isFinishing());
    }

    /** Taps the pay dialog's WeChat row; the order is placed, and stays unpaid (no WeChat app). */
    private String payWithWeChat() {
        Dialog pay = ShadowDialog.getLatestDialog();
        int before = backend.orderIds(me.userId).size();
        pay.findViewById(R.id.wx_pay).performClick();
        awaitClock(() -> backend.orderIds(me.userId).size() > before && lastToast().equals("请先安装微信"));
        List<String> ids = backend.orderIds(me.userId);
        String order = ids.get(ids.size() - 1);
        assertFalse(backend.isOrderPaid(order));
        return order;
    }

    @Test
    public void profileEditIsSavedAndAShortNicknameRefused() {
        signUp();
        me.gender = null;
        me.birthday = "2000-01-01";
        MainActivity main = mine();
        click(main, R.id.iv_edit);
        UserEditActivity edit = open(UserEditActivity.class, awaitStarted(UserEditActivity.class));
        click(edit, R.id.rel_gender);
        Dialog gender = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.tv_man).performClick();
        gender.findViewById(R.id.tv_confirm).performClick();
        assertEquals("男", text(edit, R.id.tv_gender));
        AccountDriver.type(edit, R.id.tv_nickname, "a");
        click(edit, R.id.tv_save);
        assertEquals("昵称长度为2-8个字符", lastToast());

        choosePhoto(edit, R.id.iv_avatar, "face.png");
        awaitClock(() -> String.valueOf(field(edit, "avatar")).endsWith(".png")); // the upload is done
        AccountDriver.type(edit, R.id.tv_nickname, "新名字");
        AccountDriver.type(edit, R.id.tv_desc, "喜欢旅行");
        click(edit, R.id.tv_save);
        awaitClock(edit::isFinishing);
        assertEquals("新名字", me.nickname);
        assertEquals(Integer.valueOf(1), me.gender);
        assertEquals("喜欢旅行", me.sig);
        assertTrue(me.avatar, me.avatar.endsWith(".png") && me.avatar.contains("_"));
    }

    @Test
    public void becomingAnAnchorGoesAgreementIdentityFormSubmitted() {
        signUp();
        me.avatar = "http://img/a.png";
        me.gender = 1;
        me.birthday = "2000-01-01";
        MainActivity main = mine();
        MineFragment tab = mineFragment(main.getSupportFragmentManager());
        awaitClock(() -> Integer.valueOf(0).equals(field(tab, "notInfo"))); // the profile check has answered
        click(main, R.id.rel_host);
        AnchorAgreementActivity agreement = open(AnchorAgreementActivity.class, awaitStarted(AnchorAgreementActivity.class));
        click(agreement, R.id.tv_next);
        IdentityAuthActivity form = open(IdentityAuthActivity.class, awaitStarted(IdentityAuthActivity.class));
        AccountDriver.type(form, R.id.et_nickname, "张三");
        AccountDriver.type(form, R.id.et_idcard, "11010119900307123X");
        choosePhoto(form, R.id.iv_take_photo1, "front.png");
        choosePhoto(form, R.id.iv_take_photo2, "inhand.png");
        click(form, R.id.tv_confirm);
        awaitClock(() -> me.anchorType == User.ANCHOR_REVIEWING);
        assertEquals("张三", me.idName);
        assertTrue(me.idCardImage, me.idCardImage.endsWith(".png") && me.idCardInHandImage.endsWith(".png"));
        awaitClock(() -> screenTexts().contains("认证资料提交成功，请等待审核"));
    }

    @Test
    public void rechargeStaysUnpaidUntilPaidThenCreditsDiamonds() {
        signUp();
        MainActivity main = mine();
        click(main, R.id.rel_wallet);
        MyWalletActivity wallet = open(MyWalletActivity.class, awaitStarted(MyWalletActivity.class));
        RecyclerView list = wallet.findViewById(R.id.mRecyclerView);
        awaitClock(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("0", text(wallet, R.id.tv_money));
        click(wallet, R.id.rel_buy);
        String order = payWithWeChat();
        assertEquals(0, me.diamond);

        assertTrue(backend.markOrderPaid(order));
        weChatReportsPaid(wallet);
        awaitClock(() -> "60".equals(text(wallet, R.id.tv_money)));
    }

    @Test
    public void recordsAndABillsDetailsShow() {
        signUp();
        backend.grantDiamonds(me.userId, 100);
        MainActivity main = mine();
        click(main, R.id.rel_wallet);
        MyWalletActivity wallet = open(MyWalletActivity.class, awaitStarted(MyWalletActivity.class));
        awaitClock(() -> ((RecyclerView) wallet.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() > 0);
        click(wallet, R.id.rel_buy);
        backend.markOrderPaid(payWithWeChat());
        click(wallet, R.id.title_text_right);
        MyWalletListActivity records = open(MyWalletListActivity.class, awaitStarted(MyWalletListActivity.class));
        RecyclerView list = records.findViewById(R.id.mRecyclerView);
        awaitClock(() -> texts(list).contains("充值60晶钻"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MyWalletDetailsActivity bill = open(MyWalletDetailsActivity.class, awaitStarted(MyWalletDetailsActivity.class));
        assertEquals("充值60晶钻", text(bill, R.id.tv_chargeDesc));
        assertTrue(text(bill, R.id.tv_bill_number), text(bill, R.id.tv_bill_number).startsWith("ID:TZ"));
    }

    @Test
    public void vipPurchaseStaysUnpaidUntilPaidThenMakesVip() {
        signUp();
        MainActivity main = mine();
        assertEquals("开通", text(main, R.id.tv_open_vip));
        click(main, R.id.tv_open_vip);
        OpenVIPActivity vip = open(OpenVIPActivity.class, awaitStarted(OpenVIPActivity.class));
        awaitClock(() -> ((RecyclerView) vip.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() == 3);
        click(vip, R.id.rel_now_open_vip);
        String order = payWithWeChat();
        assertEquals(0, me.vipState);

        assertTrue(backend.markOrderPaid(order));
        pullToRefresh(mineFragment(main.getSupportFragmentManager()).getView());
        awaitClock(() -> "续费".equals(text(main, R.id.tv_open_vip)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_vip).getVisibility());
    }

    @Test
    public void levelScreenShowsProgressAndTheLevelTable() {
        signUp();
        JSONObject q = new JSONObject(); // a paid order of the smallest diamond pack: 6 yuan
        q.put("loginToken", vo.getLoginToken());
        q.put("userId", vo.getUserId());
        q.put("modeType", 304);
        q.put("modeId", AccountDriver.post(backend, "api/fund/getDiamondInfo", q).getJSONObject("data")
                .getJSONArray("diamondPayList").getJSONObject(0).getLongValue("id"));
        q.put("payType", 1);
        backend.markOrderPaid(AccountDriver.post(backend, "api/common/pay/getPayCert", q).getJSONObject("data").getString("orderId"));
        MainActivity main = mine();
        click(main, R.id.rel_level);
        LevelActivity level = open(LevelActivity.class, awaitStarted(LevelActivity.class));
        awaitClock(() -> "/100".equals(text(level, R.id.tv_fundNextSum)));
        assertEquals("6", text(level, R.id.tv_fundSum));
        assertEquals(100, ((ProgressBar) level.findViewById(R.id.progress_bar)).getMax());
        assertEquals(6, ((ProgressBar) level.findViewById(R.id.progress_bar)).getProgress());

        click(level, R.id.tv_level_details);
        LevelDetailsActivity table = open(LevelDetailsActivity.class, awaitStarted(LevelDetailsActivity.class));
        RecyclerView list = table.findViewById(R.id.mRecyclerView);
        awaitClock(() -> texts(list).contains("LV1"));
        assertTrue(texts(list).contains("累计消费满100元"));
    }

    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the photo button, allows storage, and returns one picked image from the picker. */
    private static void choosePhoto(Activity a, int button, String name) {
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(a, button);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = new File(a.getCacheDir(), name);
        try {
            Files.write(f.toPath(), new byte[] {1, 2, 3, 4});
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getAbsolutePath());
        m.setCompressPath(f.getAbsolutePath());
        m.setCompressed(true);
        m.setMimeType("image/png");
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(m);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
    }

    private static MineFragment mineFragment(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MineFragment) return (MineFragment) f;
            MineFragment inner = f.isAdded() ? mineFragment(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
