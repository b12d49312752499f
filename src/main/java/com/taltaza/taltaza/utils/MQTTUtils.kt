/*
 * Keeps one MQTTManager behind a shared singleton reached through instance or getInstance().
 * initMQTT creates the manager on its first call with the application context and builds the
 * client, and closeMQTT hands shutdown to that manager.
 */
package com.taltaza.taltaza.utils

import android.annotation.SuppressLint
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.mqtt.MQTTManager

/**
 * @Package: com.taltaza.taltaza.utils
 * @Description: mqtt工具类
 */
class MQTTUtils {
    private object Holder {
        @SuppressLint("StaticFieldLeak")
        val INSTANCE = MQTTUtils()
    }

    /*
    *  抽取出来的MQTTManager实例
    * */
    var mqttManager: MQTTManager? = null

    companion object {
        @get:JvmName("instanceOf")
        val instance = Holder.INSTANCE
        fun getInstance() = instance
    }

    /*
    *  初始化MQTT
    * */
    fun initMQTT() {
        if (mqttManager == null) {
            mqttManager = MQTTManager(BaseApplication.getInstance())
        }
        // buildClient runs on every call, including when the manager already existed.
        mqttManager?.buildClient()
    }

    /*
    *  关闭MQTT
    * */
    fun closeMQTT() {
        // Does nothing if initMQTT was never called, because mqttManager is still null.
        mqttManager?.closeMQTT()
    }
}
