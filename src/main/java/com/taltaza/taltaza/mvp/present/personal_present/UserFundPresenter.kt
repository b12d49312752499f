package com.taltaza.taltaza.mvp.present.personal_present

import com.taltaza.taltaza.bean.user.DiamondVo
import com.taltaza.taltaza.bean.user.UserWalletVo
import com.taltaza.taltaza.bean.user_fund.WithdrawListBean
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.ProgressDialogCallBack
import unnamed.BasePresenter

/**
 * 钱包业务接口: balance, recharge packages, withdrawals. Amounts of money are in cents.
 */
class UserFundPresenter : BasePresenter() {

    /** The signed-in user's wallet. api/fund/getUserWallet `{userId}` → UserWalletVo */
    fun getUserWallet(requestCallBack: CallBack<UserWalletVo>) {
        post("api/fund/getUserWallet", userBody(), requestCallBack)
    }

    /** The wallet as seen in [targetUserId]'s live room. api/fund/getUserWallet `{targetUserId, userId}` */
    fun getUserWallet(targetUserId: Long, requestCallBack: CallBack<UserWalletVo>) {
        val body = userBody()
        body["targetUserId"] = targetUserId
        post("api/fund/getUserWallet", body, requestCallBack)
    }

    /** Diamonds held and the recharge packages. api/fund/getDiamondInfo `{userId}` → DiamondVo */
    fun getDiamondInfo(requestCallBack: ProgressDialogCallBack<DiamondVo>) {
        post("api/fund/getDiamondInfo", userBody(), requestCallBack)
    }

    /**
     * Asks to pay out [userFund] cents the [payType] way (PayTypeEnum).
     * api/fund/withdraw `{userFund, payType, userId}`
     */
    fun withdraw(userFund: Int, payType: Int, requestCallBack: ProgressDialogCallBack<Any>) {
        val body = userBody()
        body["userFund"] = userFund
        body["payType"] = payType
        post("api/fund/withdraw", body, requestCallBack)
    }

    /** Withdrawal history, 20 a page. api/fund/getWithdrawalLog `{pageNum, pageSize, userId}` */
    fun getWithdrawalLog(pageNum: Int, requestCallBack: ProgressDialogCallBack<ArrayList<WithdrawListBean>>) {
        val body = userBody()
        body["pageNum"] = pageNum
        body["pageSize"] = 20
        post("api/fund/getWithdrawalLog", body, requestCallBack)
    }
}
