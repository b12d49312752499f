/*
 * Checks with the live presenter whether a user's room can be joined and, on success, opens
 * OpenLiveActivity as an audience member. Both overloads pack the returned LiveRoomBean into the
 * same Bundle keys. The first uses a plain callback and starts the activity directly. The second
 * routes the request through a progress dialog and starts the activity for a result on the given
 * activity.
 */
package com.taltaza.taltaza.utils

import android.app.Activity
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.activity.live.OpenLiveActivity
import com.taltaza.taltaza.bean.live.LiveRoomBean
import unnamed.LivePresenter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog
import java.util.ArrayList
import io.agora.rtc.IRtcEngineEventHandler

class UserRoomCheckUtils {

    companion object {

        /**
         * Created once on first use and shared by both overloads.
         */
        private val livePresenter : LivePresenter by lazy {
            LivePresenter()
        }

        fun getInRoomCheck(userId : Long) {

            livePresenter.getInRoomCheck(userId,object : SimpleCallBack<LiveRoomBean>(){

                override fun onError(e: ApiException) {
                    // Failures only produce a toast; no screen is opened.
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(bean: LiveRoomBean?) {

                    // A null body opens nothing and shows no message.
                    bean?.let {
                        val bundle = Bundle()
                        // The viewer always joins in the audience role, never as broadcaster.
                        bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE)
                        bundle.putString("channel_name", it.roomNumber)
                        // The author id comes from the caller's argument, not from the returned
                        // room.
                        bundle.putLong("authorUserId", userId)
                        bundle.putInt("modeCount",it.modeCount)
                        bundle.putInt("fundTotal",it.fundTotal)
                        bundle.putInt("userCount",it.userCount)
                        bundle.putInt("areRoomManager",it.areRoomManager)

                        // A missing list is replaced by an empty one, so the activity always finds
                        // a list under fiveHeroes.
                        if (it.fiveHero != null){
                            bundle.putParcelableArrayList("fiveHeroes", it.fiveHero)
                        } else {
                            bundle.putParcelableArrayList("fiveHeroes", ArrayList(0))
                        }

                        ActivityUtils.startActivity(bundle,OpenLiveActivity::class.java)
                    }
                }

            })
        }


        fun getInRoomCheck(activity: Activity, targetUserId : Long, progressDialog : IProgressDialog) {

            livePresenter.getInRoomCheck(targetUserId,object : ProgressDialogCallBack<LiveRoomBean>(progressDialog,true,true){
                override fun onError(e: ApiException) {
                    // Runs the base callback's error handling before showing the toast.
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(response: LiveRoomBean) {
                    response.let {
                        val bundle = Bundle()
                        bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE)
                        bundle.putString("channel_name", it.roomNumber)
                        bundle.putLong("authorUserId", targetUserId)
                        bundle.putInt("modeCount",it.modeCount)
                        bundle.putInt("fundTotal",it.fundTotal)
                        bundle.putInt("userCount",it.userCount)
                        bundle.putInt("areRoomManager",it.areRoomManager)

                        if (it.fiveHero != null){
                            bundle.putParcelableArrayList("fiveHeroes", it.fiveHero)
                        } else {
                            bundle.putParcelableArrayList("fiveHeroes", ArrayList(0))
                        }

                        // Request code 200 lets the calling activity recognise this result in
                        // onActivityResult.
                        ActivityUtils.startActivityForResult(bundle,activity, OpenLiveActivity::class.java,200)
                    }
                }

            })
        }
    }
}
