package unnamed

import com.taltaza.taltaza.bean.money_shit.MonkeyShitLimitVo
import com.taltaza.taltaza.bean.money_shit.MonkeyShitVo
import com.taltaza.taltaza.utils.GDMapLocation
import com.zhouyou.http.callback.SimpleCallBack

/**
 * 冒泡业务接口: the bubble feeds and posting a bubble.
 */
class MonkeyShitPresenter : BasePresenter() {

    /** The "冒泡" tab, 20 a page. api/bubble/queryBubbleList `{pageNum, pageSize, userId}` */
    fun queryBubbleList(pageNum: Int, requestCallBack: SimpleCallBack<ArrayList<MonkeyShitVo>>) {
        post("api/bubble/queryBubbleList", pageBody(pageNum), requestCallBack)
    }

    /** The other tabs, 20 a page. api/bubble/queryMonkeyShitList `{pageNum, pageSize, userId}` */
    fun queryMonkeyShitList(pageNum: Int, requestCallBack: SimpleCallBack<ArrayList<MonkeyShitVo>>) {
        post("api/bubble/queryMonkeyShitList", pageBody(pageNum), requestCallBack)
    }

    /** Bubbles left today. api/bubble/queryLimitCount `{userId}` */
    fun queryLimitCount(requestCallBack: SimpleCallBack<MonkeyShitLimitVo>) {
        post("api/bubble/queryLimitCount", userBody(), requestCallBack)
    }

    /**
     * Posts a bubble of [type] (ResourceTypeEnum: 0 text, 2 video, 3 voice); with [showLocation]
     * the user's city goes along. api/bubble/sendMonkeyShit `{type, showLocation, city?, userId}`
     */
    fun sendMonkeyShit(type: Int, showLocation: Boolean, requestCallBack: SimpleCallBack<Any>) {
        val body = userBody()
        body["type"] = type
        body["showLocation"] = showLocation
        if (showLocation) {
            body["city"] = GDMapLocation.getInstance().city
        }
        post("api/bubble/sendMonkeyShit", body, requestCallBack)
    }

    private fun pageBody(pageNum: Int): com.alibaba.fastjson.JSONObject {
        val body = userBody()
        body["pageNum"] = pageNum
        body["pageSize"] = 20
        return body
    }
}
