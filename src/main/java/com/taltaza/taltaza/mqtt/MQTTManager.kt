/*
 * Keeps one MQTT client for the app, with its connection settings and topic list fetched from the
 * server through CommPresenter, and turns pushed broadcast messages into toasts or EventBus
 * events. buildClient closes any old client, then the config callback builds the client and
 * options and connects. A successful connect, reported to iMqttActionListener, fetches topics and
 * subscribes each one. A failed connect or a lost connection clears the connection flag and starts
 * a one-thread scheduler that retries every second until a connect succeeds and shuts it down.
 * messageArrived parses each payload as BroadcastMsgVo and dispatches on modeType, while publish
 * sends a JSON map to a fixed topic.
 */
package com.taltaza.taltaza.mqtt

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.taltaza.taltaza.activity.live.LiveActivity
import com.taltaza.taltaza.activity.live.OpenLiveActivity
import com.taltaza.taltaza.bean.common.MqttConfigBean
import com.taltaza.taltaza.bean.common.VipBaseAbstract
import com.taltaza.taltaza.bean.live.LivePkInfoBean
import com.taltaza.taltaza.enums.BroadcastModelEnum
import com.taltaza.taltaza.enums.LiveMsgEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.model.BroadcastMsgVo
import com.taltaza.taltaza.model.LiveMsgModel
import com.taltaza.taltaza.model.RoomKickOutModel
import com.taltaza.taltaza.model.event_model.LiveBlockEvs
import com.taltaza.taltaza.model.event_model.RoomFundTotalEvs
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.eclipse.paho.android.service.MqttAndroidClient
import org.greenrobot.eventbus.EventBus
import com.zhouyou.http.exception.ApiException
import unnamed.CommPresenter
import com.zhouyou.http.callback.SimpleCallBack
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.MqttPersistenceException
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken

/**
 * mContext is handed to MqttAndroidClient when the client is built. One instance holds at most one
 * client at a time, and buildClient replaces it.
 */
class MQTTManager(private val mContext: Context) {

    /**
     * Both stay null until the config request succeeds, so doClientConnection, publish and
     * unsubscribe do nothing before then.
     */
    private var mMqttAndroidClient: MqttAndroidClient? = null
    private var mMqttConnectOptions: MqttConnectOptions? = null
    //mqtt服务注册配置信息

    private var clientId: String = ""

    /**
     * serverURI, userName, passWord, connectionTimeout and keepAliveInterval are all overwritten
     * from the fetched MqttConfigBean before MqttAndroidClient is created, so these initial values
     * never reach a connection.
     */
    private var serverURI = "tcp://203.0.113.10:1884"

    private var userName = "mquser"
    private var passWord = "YOUR_MQTT_PASSWORD"
    /**
     * Paho reads both the connection timeout and the keep-alive interval in seconds.
     */
    private var connectionTimeout = 1000
    private var keepAliveInterval = 20
    /**
     * With a clean session the broker keeps no subscriptions across connects, which is why topics
     * are subscribed again after every successful connect.
     */
    private val cleanSession = true

    /**
     * Non-null exactly while the retry task exists, and startReconnectTask checks it to avoid
     * creating a second pool.
     */
    private var scheduledExecutorService: ScheduledExecutorService? = null
    /**
     * Starts true. It is set false on a failed connect or a lost connection, and the retry loop
     * only calls connect while it is false.
     */
    private var connection = true

    private val commPresenter:CommPresenter by lazy { CommPresenter() }

    /**
     * Synchronized with startReconnectTask and doClientConnection on this manager, so creating and
     * shutting down the pool cannot interleave. shutdownNow cancels the fixed-rate task.
     */
    @Synchronized
    private fun closeReconnectTask() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService?.shutdownNow()
            scheduledExecutorService = null
        }
    }

    /**
     * Passed to every connect call and is the only place a connect result is handled.
     */
    private val iMqttActionListener: IMqttActionListener = object : IMqttActionListener {
        override fun onSuccess(asyncActionToken: IMqttToken?) {
            LogUtils.e("MQTTManager", "MQTT连接成功")
            // Both branches fetch topics. The first also stops the retry loop, which is only
            // started after connection was set false.
            if (!connection) {
                connection = true
                closeReconnectTask()
                mqttg_getTopic()
            } else {
                mqttg_getTopic()
            }
        }

        override fun onFailure(asyncActionToken: IMqttToken?, e: Throwable?) {
            LogUtils.e("MQTTManager", "MQTT连接失败  $e")
            // A failure that carries no throwable leaves the flag and the retry loop untouched.
            if (e != null) {
                connection = false
                // 重连
                startReconnectTask()
            }
        }
    }
    private val mqttCallback: MqttCallback = object : MqttCallback {
        override fun connectionLost(e: Throwable?) {
            LogUtils.e("MQTTManager", "close-connectionLost-   $e")
            // Clearing the flag is what makes the scheduled task attempt connects again.
            connection = false
            // 重连
            startReconnectTask()
        }

        override fun messageArrived(topic: String, message: MqttMessage?) {
            // A missing message or payload is dropped silently. Any exception from parsing or
            // dispatch is caught below, so one bad message cannot break the callback.
            if (message == null || message.payload == null) {
                return
            }
            val msg = String(message.payload, Charsets.UTF_8)
            LogUtils.e("MQTTManager", "服务器推送消息 主题：$topic  内容：$msg    ")
            try {
                if (!TextUtils.isEmpty(msg)) {
                    val mqttMsgVo = JSON.parseObject(msg, BroadcastMsgVo::class.java)

                    if (mqttMsgVo != null) {
                        // Rolling-screen messages go to every user as a toast over the top
                        // activity.
                        if (mqttMsgVo.modeType == BroadcastModelEnum.ROLLING_SCREEN.value) {
                            showContent(mqttMsgVo.modeLogo, mqttMsgVo.content)
                        } else if (mqttMsgVo.modeType == BroadcastModelEnum.LIVE_BLOCK.value) {
                            // A block event is posted only for the user it names: modeTo must
                            // equal the stored user id as a string (user 42 needs "42"), the app
                            // must be in the foreground and LiveActivity must be in the stack.
                            if (!TextUtils.isEmpty(mqttMsgVo.modeTo) &&
                                mqttMsgVo.modeTo == PreferenceHelper.userId().toString() &&
                                AppUtils.isAppForeground() && ActivityUtils.isActivityExistsInStack(LiveActivity::class.java)) {
                                EventBus.getDefault().post(LiveBlockEvs(mqttMsgVo.content))
                            }
                        }else if(mqttMsgVo.modeType==BroadcastModelEnum.ONE_TO_OTHER_ROOM_MSG.value){
                            // A room message becomes a plain text LiveMsgModel, with the message
                            // title used as the nickname.
                            if (ActivityUtils.isActivityExistsInStack(OpenLiveActivity::class.java)) {
                                val mLiveMsgModel=LiveMsgModel()
                                mLiveMsgModel.msgType=LiveMsgEnum.LIVE_TEXT.code
                                mLiveMsgModel.vipState=mqttMsgVo.vipState
                                mLiveMsgModel.content=mqttMsgVo.content
                                mLiveMsgModel.nickname=mqttMsgVo.title
                                EventBus.getDefault().post(mLiveMsgModel)
                            }
                        }else if(mqttMsgVo.modeType==BroadcastModelEnum.ONE_TO_OTHER_PK_PROGRESS.value){//PK进度
                            // For PK progress, content holds a LivePkInfoBean as JSON. A null
                            // parse result posts nothing.
                            if (ActivityUtils.isActivityExistsInStack(OpenLiveActivity::class.java)&& !TextUtils.isEmpty(mqttMsgVo.content)) {
                                val mLivePkInfoBean= JSON.parseObject(mqttMsgVo.content,
                                    LivePkInfoBean::class.java)
                                if(mLivePkInfoBean!=null){
                                    EventBus.getDefault().post(mLivePkInfoBean)
                                }
                            }
                        }else if(mqttMsgVo.modeType==BroadcastModelEnum.ROOM_FUND_COUNT.value){//房间人气
                            if (ActivityUtils.isActivityExistsInStack(OpenLiveActivity::class.java)&& !TextUtils.isEmpty(mqttMsgVo.content)) {
                                // content is a JSON object whose counts are read by key.
                                // fiveHeroes is itself a JSON array string; a failure while
                                // parsing it is swallowed, so the event still posts with heroList
                                // null.
                                val jsonObject=JSON.parseObject(mqttMsgVo.content)
                                val modeCount=jsonObject.getInteger("modeCount")
                                val fundTotal=jsonObject.getInteger("fundTotal")
                                val userCount=jsonObject.getInteger("userCount")
                                val fiveHeroes=jsonObject.getString("fiveHeroes")
                                var heroList:List<VipBaseAbstract>? =null
                                if(!TextUtils.isEmpty(fiveHeroes)){
                                    try{
                                        heroList= JSON.parseArray(fiveHeroes, VipBaseAbstract::class.java)
                                    }catch (e:Exception){

                                    }

                                }
                                val mRoomFundTotalEvs=RoomFundTotalEvs(modeCount,fundTotal,userCount,heroList)
                                EventBus.getDefault().post(mRoomFundTotalEvs)
                            }
                        }else if(mqttMsgVo.modeType==BroadcastModelEnum.ROOM_KICK_USER.value
                            ||mqttMsgVo.modeType==BroadcastModelEnum.ROOM_NO_WORD_USER.value){
                            // Kick and mute share one path. modeType is copied onto the model so
                            // subscribers can tell the two actions apart.
                            if (ActivityUtils.isActivityExistsInStack(OpenLiveActivity::class.java)&& !TextUtils.isEmpty(mqttMsgVo.content)) {
                                val mRoomKickOutModel= JSON.parseObject(mqttMsgVo.content,
                                    RoomKickOutModel::class.java)
                                if(mRoomKickOutModel!=null){
                                    mRoomKickOutModel.modeType=mqttMsgVo.modeType
                                    EventBus.getDefault().post(mRoomKickOutModel)
                                }
                            }
                        }
                    }

                }

            }catch (e:Exception){
                // Any parse or dispatch error is logged and that message is dropped.
                LogUtils.e("MQTTException ${e.message}")
            }

        }

        // Only logs. Reading token.message can throw MqttException, which is why the try is there.
        override fun deliveryComplete(token: IMqttDeliveryToken) {
            try {
                LogUtils.e("MQTTManager", "deliveryComplete publish 消息：" + token.message
                    .toString())
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Calling it again while a task exists does nothing. The first tick runs at once, then once
     * per second. For example, if the connection is lost at t=0, connects are tried at 0s, 1s, 2s
     * and so on until onSuccess sets connection true and shuts the pool down.
     */
    @Synchronized
    private fun startReconnectTask() {
        if (scheduledExecutorService != null) return
        scheduledExecutorService = Executors.newScheduledThreadPool(1)
        scheduledExecutorService?.scheduleAtFixedRate(
                {
                    if (!connection) {
                        // Reconnect to the server
                        doClientConnection()
                    }
                }, 0, 1, TimeUnit.SECONDS)
    }

    @Synchronized
    private fun doClientConnection() {
        // Skips when there is no client or it is already connected. The result arrives
        // asynchronously through iMqttActionListener.
        if (mMqttAndroidClient != null && !mMqttAndroidClient!!.isConnected) {
            try {
                mMqttAndroidClient?.connect(mMqttConnectOptions, null, iMqttActionListener)
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
    }

    private fun showContent(coverUrl: String?, str: CharSequence?) {
        // Null or empty text shows nothing. Otherwise the top activity, the cover URL and the text
        // are handed to ShowToastUtils.
        if (str == null || TextUtils.isEmpty(str)) {
            return
        }
        val activity = ActivityUtils.getTopActivity()
        ShowToastUtils.instance().showToast(activity, coverUrl, str.toString())

    }

    fun buildClient() {
        // Closing first stops the old retry task and detaches the old callback before a new client
        // exists.
        closeMQTT()
        buildMQTTClient()
    }

    private fun buildMQTTClient() {
        // Asynchronous: no client exists until the config request succeeds. On error the failure
        // is only logged, and no client or retry is created.
        commPresenter.mqttg_getConfig(object : SimpleCallBack<MqttConfigBean>() {
            override fun onSuccess(result: MqttConfigBean) {
                serverURI = result.host
                connectionTimeout = result.timeout
                keepAliveInterval = result.keepalive
                userName = result.username
                passWord = result.password
                // A logged-out user gets the server's clientId. A logged-in user gets one derived
                // from their id, for example user 42 gets QDXM_MQTT_MOBILE_42, so the same user
                // always connects under the same id.
                clientId = if(!PreferenceHelper.isLogin()){
                    result.clientId
                }else{
                    "QDXM_MQTT_MOBILE_${PreferenceHelper.userId()}"
                }

                mMqttAndroidClient = MqttAndroidClient(mContext, serverURI, clientId)
                mMqttAndroidClient?.setCallback(mqttCallback)
                // Inside apply, `this` is the options object, whose own connectionTimeout,
                // keepAliveInterval and userName properties would shadow the manager's. The
                // this@MQTTManager qualifier picks the manager's values.
                mMqttConnectOptions = MqttConnectOptions().apply {
                    setConnectionTimeout(this@MQTTManager.connectionTimeout)
                    setKeepAliveInterval(this@MQTTManager.keepAliveInterval)
                    setCleanSession(cleanSession)
                    setUserName(this@MQTTManager.userName)
                    setPassword(passWord.toCharArray())
                }
                doClientConnection()
            }

            override fun onError(af: ApiException?) {
                LogUtils.e("MQTTManager", "获取配置失败：  ${af?.message}")
            }
        })

    }

    /**
     * Stops the retry loop first so it cannot reconnect the client that is being closed.
     */
    fun closeMQTT() {
        closeReconnectTask()
        if (null != mMqttAndroidClient) {
            try {
                mMqttAndroidClient?.run {
                    // An intended disconnect: its reply must not reach mqttCallback as a lost
                    // connection, which would start the reconnect task again.
                    setCallback(null)
                    Thread.sleep(50)
                    // close and unregisterResources run whether disconnect succeeds or fails, so
                    // the client's resources are released either way.
                    disconnect(null, object : IMqttActionListener {
                        override fun onSuccess(asyncActionToken: IMqttToken?) {
                            this@run.close()
                            this@run.unregisterResources()
                        }

                        override fun onFailure(asyncActionToken: IMqttToken?, e: Throwable?) {
                            this@run.close()
                            this@run.unregisterResources()
                        }
                    })
                    LogUtils.e("MQTTManager", "断开MQTT成功" + this.clientId)
                    // The field is cleared immediately, before the disconnect completes. The
                    // listeners keep their own reference through this@run.
                    mMqttAndroidClient= null
                }
            } catch (e: MqttException) {
                e.printStackTrace()
                LogUtils.e("MQTTManager", "断开MQTT异常")
            }
        }


    }

    /**
     * Runs after every successful connect. A null or empty list subscribes nothing, blank topics
     * are skipped and request errors are ignored.
     */
    fun mqttg_getTopic() {
        commPresenter.mqttg_getTopic(object:SimpleCallBack<ArrayList<String>>(){
            override fun onSuccess(result: ArrayList<String>?) {
                if(result!=null&&result.size>0){
                    for(topic in result){
                        if(!TextUtils.isEmpty(topic)){
                            subscribeToTopic(topic)
                        }
                    }
                }
            }
            override fun onError(af: ApiException?) {
            }

        })
    }

    /**
     * 发布消息
     */
    fun publish(map: HashMap<String, Any>?) {
        // Does nothing without a client or a map. It adds a "clientid" entry to the caller's map,
        // so {"room":1} is sent as {"room":1,"clientid":"<id>"} on topic room_number_state with
        // MqttMessage's default QoS. Results are only logged.
        try {
            if (null != mMqttAndroidClient && map != null) {
                val myClientId = mMqttAndroidClient!!.clientId
                map["clientid"] = myClientId
                val message = MqttMessage()
                val data = JSON.toJSONString(map)
                message.setPayload(data.toByteArray(Charsets.UTF_8))

                mMqttAndroidClient?.publish("room_number_state", message, null,
                    object : IMqttActionListener {
                        override fun onSuccess(asyncActionToken: IMqttToken?) {
                            LogUtils.e("MQTTManager", "publish 消息成功")
                        }

                        override fun onFailure(asyncActionToken: IMqttToken?, e: Throwable?) {
                            LogUtils.e("MQTTManager", "publish 消息失败")
                        }
                    })
            }
        } catch (e1: MqttPersistenceException) {
            e1.printStackTrace()
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * 订阅 topic
     *
     * @param myTopic 主题
     */
    fun subscribeToTopic(myTopic: String) {
        // Subscribes at QoS 2 (exactly once). Success and failure are only logged, and a null
        // client means no subscription and no log.
        if (myTopic.isEmpty()) return
        try {
            mMqttAndroidClient?.subscribe(
                    myTopic, 2, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    LogUtils.e("MQTTManager", "订阅:$myTopic 成功")

                }

                override fun onFailure(asyncActionToken: IMqttToken?, e: Throwable?) {
                    LogUtils.e("MQTTManager", "订阅:$myTopic   失败  $e")

                }
            })
        } catch (e: MqttException) {
            LogUtils.e("MQTTManager", "subscribeToTopic MqttException")
        }

    }

    /**
     * 取消订阅
     */
    fun unsubscribe(myTopic: String) {
        // An empty topic or a missing client does nothing, and the result is only logged.
        if (TextUtils.isEmpty(myTopic)) return
        try {
            if (mMqttAndroidClient != null) {
                mMqttAndroidClient?.unsubscribe(
                        arrayOf(
                                myTopic,
                                myTopic
                        ), null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        LogUtils.e("MQTTManager", "取消订阅 成功")
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, e: Throwable?) {
                        LogUtils.e("MQTTManager", "取消订阅 失败 $e")
                    }
                })
            }
        } catch (e: MqttException) {
            LogUtils.e("MQTTManager", "取消订阅 异常")
        }

    }

}
