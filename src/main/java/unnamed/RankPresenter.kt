package unnamed

/**
 * 排行榜业务接口
 */
class RankPresenter : BasePresenter() {

    /**
     * One page (20) of a ranking: [searchType] 1 charm, 2 rich, 3 intimacy; [map] adds the other
     * filters the screen set (`search`: "day" or "week").
     * api/rank/getRankList `{searchType, pageNum, pageSize, search?, userId}` → ApiResult<List<UserFundLogListVo>>
     */
    fun getRankList(what: Int, searchType: Int, pageNum: Int, map: Map<String, String>?, requstCallBack: RequstCallBack) {
        val body = userBody()
        if (map != null) {
            body.putAll(map)
        }
        body["searchType"] = searchType
        body["pageNum"] = pageNum
        body["pageSize"] = 20
        request(what, requstCallBack) { api -> api.getRankList(body) }
    }
}
