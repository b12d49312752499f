/*
 * Sends the dynamic-feed requests (talks, praises, comments, not-interested marks, follow removal)
 * as JSON POST bodies through EasyHttp. Each body is built from the caller's arguments plus the
 * stored user id from PreferenceHelper. Each request wraps the caller's SimpleCallBack in a
 * matching CallBackProxy subclass, which gets it as the progress callback. Read requests (detail,
 * both lists, count, comment list) keep their Disposable in queryDisposables so that
 * cancelRequests can stop them together, while write requests are sent without being kept. Both
 * list queries go through fetchDynamicList, which picks the endpoint by whether a target user is
 * given.
 */
package unnamed

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.bean.dynamic.DynamicNumber
import com.taltaza.taltaza.bean.dynamic.TalkCommentVo
import com.taltaza.taltaza.helper.PreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult
import io.reactivex.disposables.Disposable

class DynamicTalkService: BasePresenter() {

    /**
     * Holds the subscriptions of read requests only. It grows with each query until cancelRequests
     * clears it and is not pruned when a request completes.
     */
    private val queryDisposables = ArrayList<Disposable>()

    override fun cancelRequests() {
        // Entries are removed once handed on, so a second call does not pass the same ones
        // again.
        if(queryDisposables.isEmpty()) return
        // Only reads reach this loop, because the write calls below never add their subscription,
        // so they keep running after a cancel.
        for (disposable in queryDisposables) {
            EasyHttp.cancelSubscription(disposable)
        }
        queryDisposables.clear()
    }


    // 删除动态评论
    fun deleteTalkComment(id: Long?, requestCallBack: SimpleCallBack<Any>) {
        val dataJson = JSONObject()
        dataJson["id"] = id
        dataJson["userId"] = PreferenceHelper.userIdStr()
        // requestCallBack is passed both as the result callback and as the progress callback, so
        // it must also be a CallBack<Any?>. Unlike the praise call, a null or 0 id is not
        // rejected first.
        EasyHttp.post("api/dynamic/deleteTalkComment")
            .upJson(JSON.toJSONString(dataJson))
            .execute(DeleteTalkCommentCallback(requestCallBack, requestCallBack))
    }

    //动态评论点赞&取消点赞
    fun insertOrUpdateTalkCommentPraise(id: Long?, requestCallBack: SimpleCallBack<Any>) {
        // A null or 0 id returns silently, so no request is sent and requestCallBack is never
        // called.
        if (id == null || id == 0L) return
        val dataJson = JSONObject()
        dataJson["id"] = id
        dataJson["userId"] = PreferenceHelper.userIdStr()
        EasyHttp.post("api/dynamic/insertOrUpdateTalkCommentPraise")
            .upJson(JSON.toJSONString(dataJson))
            .execute(CommentPraiseCallback(requestCallBack, requestCallBack))
    }


    //动态点赞&取消点赞
    fun insertOrUpdateTalkPraise(talkId: Long?, requestCallBack: SimpleCallBack<Any>) {
        val dataJson = JSONObject()
        // Neither null nor 0 is rejected here, unlike in notInterest. By default fastjson leaves a
        // null value out of the JSON, so the body then carries only userId.
        dataJson["talkId"] = talkId
        dataJson["userId"] = PreferenceHelper.userIdStr()
        EasyHttp.post("api/dynamic/insertOrUpdateTalkPraise")
            .upJson(JSON.toJSONString(dataJson))
            .execute(TalkPraiseCallback(requestCallBack, requestCallBack))
    }

    //动态不感兴趣
    fun notInterest(talkId: Long?, requestCallBack: SimpleCallBack<Any>) {
        // As in the comment praise call, a null or 0 talkId ends the call with no request and no
        // callback.
        if (talkId == null || talkId == 0L) return
        val dataJson = JSONObject()
        dataJson["talkId"] = talkId
        dataJson["userId"] = PreferenceHelper.userIdStr()

        EasyHttp.post("api/dynamic/notInterest")
            .upJson(JSON.toJSONString(dataJson))
            .execute(NotInterestCallback(requestCallBack, requestCallBack))
    }

    //根据id查询动态详情
    fun queryTalkById(talkId: Long?, requestCallBack: SimpleCallBack<DynamicBean>) {
        val dataJson = JSONObject()
        dataJson["talkId"] = talkId
        // Anonymous users get the detail without a userId. The write calls, by contrast, send
        // userIdStr() whatever the login state is.
        if(PreferenceHelper.isLogin())
            dataJson["userId"] = PreferenceHelper.userIdStr()

        val subscribe =
            EasyHttp
                .post("api/dynamic/queryTalkById")
                .upJson(JSON.toJSONString(dataJson))
                .execute(TalkByIdCallback(requestCallBack, requestCallBack))

        queryDisposables.add(subscribe)
    }


    //根据条件查询动态列表
    fun queryDynamicListBySearch(
        pageNum: Int,
        search: String?,
        secret: String?,
        requestCallBack: SimpleCallBack<ArrayList<DynamicBean>>
    ) {
        // With no target user, fetchDynamicList always takes the queryList endpoint here.
        fetchDynamicList(
            pageNum = pageNum,
            targetUserId = null,
            search = search,
            secret = secret,
            requestCallBack = requestCallBack
        )
    }


    //根据用户id，查询动态信息
    fun queryDynamicListForUser(
        pageNum: Int,
        targetUserId: Long?,
        search: String?,
        requestCallBack: SimpleCallBack<ArrayList<DynamicBean>>
    ) {
        // secret is never sent on this path. A null or 0 targetUserId still falls back to
        // queryList: for example, targetUserId = 0 posts to api/dynamic/queryList with no
        // targetUserId key.
        fetchDynamicList(
            pageNum = pageNum,
            targetUserId = targetUserId,
            search = search,
            secret = null,
            requestCallBack = requestCallBack
        )
    }

    /**
     * Builds {data: {...}, pageNum, pageSize: 20}, adding each optional key only when it is
     * non-empty or non-zero. For example, pageNum 2, targetUserId 42 and search "a" give data
     * {userId, targetUserId: 42, search: "a"}, which goes to getDynamicByUserId.
     */
    private fun fetchDynamicList(
        pageNum: Int,
        targetUserId: Long?,
        search: String?,
        secret: String?,
        requestCallBack: SimpleCallBack<ArrayList<DynamicBean>>
    ) {
        val dataJson = JSONObject()
        val innerData  = HashMap<String, Any?>()

        // Tests the stored id for emptiness rather than calling isLogin(), unlike queryTalkById
        // and getTalkCommentList.
        if(!TextUtils.isEmpty(PreferenceHelper.userIdStr())) {
            innerData["userId"] = PreferenceHelper.userIdStr()
        }

        if(targetUserId != null && targetUserId != 0L) {
            innerData["targetUserId"] = targetUserId
        }

        if(!TextUtils.isEmpty(secret)){
            innerData["secret"] = secret
        }

        if(!TextUtils.isEmpty(search)){
            innerData["search"] = search
        }

        dataJson["data"] = innerData
        dataJson["pageNum"] = pageNum
        // The page size is fixed, so callers page by pageNum alone.
        dataJson["pageSize"] = 20

        // Repeats the targetUserId test from above, so the presence of the key and the choice of
        // endpoint always agree.
        if (targetUserId != null && targetUserId != 0L) {
            val subscribe = EasyHttp
                .post("api/dynamic/getDynamicByUserId")
                .upJson(JSON.toJSONString(dataJson))
                .execute(UserDynamicListCallback(requestCallBack, requestCallBack))

            queryDisposables.add(subscribe)
        } else {
            val subscribe = EasyHttp
                .post("api/dynamic/queryList")
                .upJson(JSON.toJSONString(dataJson))
                .execute(DynamicListCallback(requestCallBack, requestCallBack))

            queryDisposables.add(subscribe)
        }
    }

    //获取动态数量
    fun getDynamicCount(requestCallBack: SimpleCallBack<DynamicNumber>){
        val dataJson = JSONObject()
        // userId is sent whether or not anyone is logged in, and the answer is parsed into
        // DynamicNumber.
        dataJson["userId"] = PreferenceHelper.userIdStr()

        val subscribe =
            EasyHttp
                .post("api/dynamic/getDynamicSizeByUserId")
                .upJson(JSON.toJSONString(dataJson))
                .execute(DynamicCountCallback(requestCallBack, requestCallBack))

        queryDisposables.add(subscribe)
    }

    fun deleteTalk(talkId: Long?, requestCallBack: SimpleCallBack<Any>) {
        // A null or 0 talkId returns before any request, so the callback stays silent.
        if (talkId == null || talkId == 0L) return
        val dataJson = JSONObject()
        dataJson["talkId"] = talkId
        dataJson["userId"] = PreferenceHelper.userIdStr()

        EasyHttp.post("api/dynamic/deleteTalk")
            .upJson(JSON.toJSONString(dataJson))
            .execute(DeleteTalkCallback(requestCallBack, requestCallBack))
    }

    //获动态评论列表
    fun getTalkCommentList(talkId: Long, pageNum: Int, requestCallBack: SimpleCallBack<ArrayList<TalkCommentVo>>){
        val dataJson = JSONObject()
        val innerData  = HashMap<String, Any?>()

        // talkId is a non-null Long here and is always sent, even when it is 0.
        innerData["talkId"] = talkId
        if(PreferenceHelper.isLogin()){
            innerData["userId"] = PreferenceHelper.userIdStr()
        }

        dataJson["data"] = innerData
        dataJson["pageNum"] = pageNum
        dataJson["pageSize"] = 20
        val subscribe =
            EasyHttp
                .post("api/dynamic/getTalkCommentList")
                .upJson(JSON.toJSONString(dataJson))
                .execute(TalkCommentListCallback(requestCallBack, requestCallBack))

        queryDisposables.add(subscribe)
    }

    //新增动态评论
    fun insertTalkComment(talkId: Long,
                          content: String?,
                          commentLevel: Int,
                          parentId: Long?, targetUserId: Long?,
        requestCallBack: SimpleCallBack<TalkCommentVo>) {
        // Null or empty content returns with no request and no callback. Whitespace-only content
        // is still sent, because TextUtils.isEmpty checks only the length.
        if (TextUtils.isEmpty(content)) return

        val dataJson = JSONObject()
        dataJson["content"] = content
        dataJson["talkId"] = talkId
        // Caps the level at 3: 5 becomes 3 and 2 stays 2, while values below 1, such as -1, pass
        // through unchanged.
        dataJson["commentLevel"] = if(commentLevel >3) 3 else commentLevel

        // parentId and targetUserId are left out when null or 0, so passing 0 has the same effect
        // as passing null.
        if (parentId != null && parentId != 0L) {
            dataJson["parentId"] = parentId
        }

        if (targetUserId != null && targetUserId != 0L) {
            dataJson["targetUserId"] = targetUserId
        }

        dataJson["userId"] = PreferenceHelper.userIdStr()

        EasyHttp.post("api/dynamic/insertTalkComment")
            .upJson(JSON.toJSONString(dataJson))
            .execute(InsertTalkCommentCallback(requestCallBack, requestCallBack))
    }


    //不再关注动态作者
    fun removeFocus(accid: String?, requestCallBack: SimpleCallBack<Any>) {
        // The author is named by userInfo.accid; the request is not tracked, like the other
        // writes here.
        val dataJson = JSONObject()
        dataJson["accid"] = accid
        dataJson["userId"] = PreferenceHelper.userIdStr()

        EasyHttp.post("api/dynamic/removeFocus")
            .upJson(JSON.toJSONString(dataJson))
            .execute(RemoveFocusCallback(requestCallBack, requestCallBack))
    }


    //回调类
    class DeleteTalkCommentCallback(private val callback: SimpleCallBack<Any>,
                                    progressCallBack: CallBack<Any?>) : CallBackProxy<ApiResult<Any?>?, Any?>(
        progressCallBack
    )

    /**
     * Like the other proxies, it hands only progressCallBack to CallBackProxy. The type arguments
     * say the response is read as ApiResult<Any?> and its data is passed on as Any?.
     */
    class CommentPraiseCallback(
        private val callback: SimpleCallBack<Any>,
        progressCallBack: CallBack<Any?>
    ) : CallBackProxy<ApiResult<Any?>?, Any?>(progressCallBack)

    class TalkPraiseCallback(
        private val callback: SimpleCallBack<Any>,
        progressCallBack: CallBack<Any?>
    ) : CallBackProxy<ApiResult<Any?>?, Any?>(progressCallBack)

    /**
     * The created comment comes back as a TalkCommentVo.
     */
    class InsertTalkCommentCallback(
        private val callback: SimpleCallBack<TalkCommentVo>,
        progressCallBack: CallBack<TalkCommentVo?>
    ) : CallBackProxy<ApiResult<TalkCommentVo?>?, TalkCommentVo?>(progressCallBack)

    class NotInterestCallback(
        private val callback: SimpleCallBack<Any>,
        progressCallBack: CallBack<Any?>
    ) : CallBackProxy<ApiResult<Any?>?, Any?>(progressCallBack)

    class TalkByIdCallback(
        private val callback: SimpleCallBack<DynamicBean>,
        progressCallBack: CallBack<DynamicBean?>
    ) : CallBackProxy<ApiResult<DynamicBean?>?, DynamicBean?>(progressCallBack)

    /**
     * Has the same types as DynamicListCallback but serves the getDynamicByUserId endpoint.
     */
    class UserDynamicListCallback(
        private val callback: SimpleCallBack<ArrayList<DynamicBean>>,
        progressCallBack: CallBack<ArrayList<DynamicBean>?>
    ) : CallBackProxy<ApiResult<ArrayList<DynamicBean>?>?, ArrayList<DynamicBean>?>(
        progressCallBack
    )

    class DynamicListCallback(
        private val callback: SimpleCallBack<ArrayList<DynamicBean>>,
        progressCallBack: CallBack<ArrayList<DynamicBean>?>
    ) : CallBackProxy<ApiResult<ArrayList<DynamicBean>?>?, ArrayList<DynamicBean>?>(progressCallBack)

    class DynamicCountCallback(
        private val callback: SimpleCallBack<DynamicNumber>,
        progressCallBack: CallBack<DynamicNumber?>
    ) : CallBackProxy<ApiResult<DynamicNumber?>?, DynamicNumber?>(progressCallBack)

    class RemoveFocusCallback(
        private val callback: SimpleCallBack<Any>,
        progressCallBack: CallBack<Any?>
    ) : CallBackProxy<ApiResult<Any?>?, Any?>(progressCallBack)

    class DeleteTalkCallback(
        private val callback: SimpleCallBack<Any>,
        progressCallBack: CallBack<Any?>
    ) : CallBackProxy<ApiResult<Any?>?, Any?>(progressCallBack)

    /**
     * The paged comment list is read as an ApiResult wrapping ArrayList<TalkCommentVo>.
     */
    class TalkCommentListCallback(
        private val callback: SimpleCallBack<ArrayList<TalkCommentVo>>,
        progressCallBack: CallBack<ArrayList<TalkCommentVo>?>
    ) : CallBackProxy<ApiResult<ArrayList<TalkCommentVo>?>?, ArrayList<TalkCommentVo>?>(
        progressCallBack
    )
}
