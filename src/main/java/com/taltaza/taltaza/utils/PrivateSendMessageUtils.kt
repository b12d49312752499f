/*
 * Asks a CommPresenter to check a chat message and passes the response or error on to an optional
 * CheckMSGCallBack. Callers share one instance through the Holder object.
 */
package com.taltaza.taltaza.utils

import com.taltaza.taltaza.bean.common.CheckChatMSMVo
import com.zhouyou.http.exception.ApiException
import unnamed.CommPresenter
import com.zhouyou.http.callback.SimpleCallBack

class PrivateSendMessageUtils {

    /**
     * Built on the first checkChatMSG call and reused for every later call on this instance.
     */
    private val commPresenter: CommPresenter by lazy {
        CommPresenter()
    }

    fun checkChatMSG(msg:String?, resourceType:Int, targetUserId:Long,callBack: CheckMSGCallBack?){
        commPresenter.checkChatMSG(msg, resourceType, targetUserId,object : SimpleCallBack<CheckChatMSMVo>(){
            override fun onError(e: ApiException?) {
                // A null callBack drops both the error and the response.
                callBack?.onCheckMsgFail(e)
            }

            override fun onSuccess(response: CheckChatMSMVo?) {
                callBack?.onCheckMsgSuc(response)
            }

        })
    }


    interface CheckMSGCallBack{
        fun onCheckMsgSuc(response: CheckChatMSMVo?)
        fun onCheckMsgFail(e: ApiException?)
    }


    companion object{
        /**
         * Holder is initialised the first time instance is read, so every caller gets the same
         * object.
         */
        val instance = Holder.INSTANCE
    }

    private object Holder {
        val INSTANCE = PrivateSendMessageUtils()
    }

}
