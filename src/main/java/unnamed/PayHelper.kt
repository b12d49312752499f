package unnamed

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.bean.common.AlipayModel
import com.taltaza.taltaza.bean.common.WeChatPayModel
import com.taltaza.taltaza.config.Constants
import com.taltaza.taltaza.enums.PayTypeEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

/**
 * Pays for diamonds and VIP. An order is placed with CommPresenter.getPayCertWechat /
 * getPayCertAlipay (api/common/pay/getPayCert, body = [buildPayParams]); the certificate it
 * returns goes to the WeChat SDK, or to Alipay. A successful payment is announced as the EventBus
 * event WXPayBus, which the wallet, VIP and live screens refresh on.
 *
 * Nothing pays here: there is no WeChat app (the SDK reports it missing) and no Alipay SDK, so an
 * order stays unpaid. WXPayEntryActivity posts WXPayBus when WeChat reports a payment.
 */
object PayHelper {

    /**
     * The order body (a UserFundParam as JSON): [id] of the dict entry or package bought, [payType]
     * per PayTypeEnum (1 WeChat, 2 Alipay), [modeType] per UserFundModeEnum (e.g. 304 diamonds,
     * 300 VIP), [price] in cents, [extend] free text (the diamonds bought).
     */
    @JvmStatic
    fun buildPayParams(id: Int, payType: Int, modeType: Int, price: Int, extend: String?): String {
        val params = JSONObject()
        params["payUserId"] = PreferenceHelper.userIdStr()
        params["receiveUserId"] = 0
        params["modeId"] = id
        params["modeType"] = modeType
        params["extend"] = extend
        params["payType"] = payType
        params["userFund"] = price
        return JSON.toJSONString(params)
    }

    /** Places the order [params] and pays it the [payType] way (PayTypeEnum: 1 WeChat, else Alipay). */
    @JvmStatic
    fun pay(activity: Activity, progressDialog: IProgressDialog?, payType: Int, params: String?) {
        val commPresenter = CommPresenter()
        if (payType == PayTypeEnum.WX.code) {
            commPresenter.getPayCertWechat(params, object : ProgressDialogCallBack<WeChatPayModel>(progressDialog, true, true) {
                override fun onSuccess(model: WeChatPayModel?) {
                    payWithWechat(activity, model)
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    ToastUtils.showShort(e?.message)
                }
            })
        } else {
            commPresenter.getPayCertAlipay(params, object : ProgressDialogCallBack<AlipayModel>(progressDialog, true, true) {
                override fun onSuccess(model: AlipayModel?) {
                    payWithAlipay()
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    ToastUtils.showShort(e?.message)
                }
            })
        }
    }

    private fun payWithWechat(activity: Activity, model: WeChatPayModel?) {
        val api = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true)
        if (!api.isWXAppInstalled) {
            ToastUtils.showShort("请先安装微信")
            return
        }
        api.registerApp(Constants.WX_APP_ID)
        val cert = if (model == null) JSONObject() else JSON.parseObject(JSON.toJSONString(model))
        val req = PayReq()
        req.appId = Constants.WX_APP_ID
        req.partnerId = cert.getString("partnerId")
        req.prepayId = cert.getString("prepayId")
        req.nonceStr = cert.getString("nonceStr")
        req.timeStamp = cert.getString("timeStamp")
        req.packageValue = cert.getString("packageValue")
        req.sign = cert.getString("sign")
        api.sendReq(req)
    }

    private fun payWithAlipay() {
        ToastUtils.showShort("支付宝支付不可用")
    }
}
