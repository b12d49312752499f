package unnamed

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享赚钱
 */
interface ShareMoneyListener {
    /**
     * @param platform 分享平台
     */
    fun onShareMakeMoney(shareUrl: String?, platform: SHARE_MEDIA)
}
