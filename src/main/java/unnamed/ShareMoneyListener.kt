package unnamed

/**
 * 分享赚钱
 */
interface ShareMoneyListener {
    /**
     * @param model 赚钱模型
     */
    fun onShareMakeMoney(activityName: String?, model: ShareMakeMoneyModel)
}
