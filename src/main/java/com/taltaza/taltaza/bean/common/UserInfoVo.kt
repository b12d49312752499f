/*
 * Holds one user's profile and moves it between Android components as a Parcelable, and it can
 * also be Java-serialized. The secondary constructor and writeToParcel form a pair that must stay
 * in step. Parcel stores values by position only, so the read order must exactly match the write
 * order. Both methods interleave this class's fields with inherited ones such as anchorType,
 * avatar, nickname, gender and userId. Android rebuilds an instance through the CREATOR companion,
 * which calls that constructor.
 */
package com.taltaza.taltaza.bean.common

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * The no-argument primary constructor leaves every field at its declared default: null for the
 * nullable fields and 0 for the Int fields. Only the parcel constructor fills them from data.
 */
class UserInfoVo() : BaseUserInfoAbstract(), Parcelable, Serializable {
    /**
     * 用户名
     */
    var userName: String? = null

    /**
     * "0" when a WeChat account is not registered yet
     */
    var isRegister: String? = null

    /**
     * 登录Token
     */
    var loginToken: String? = null

    /**
     * 系统渠道
     */
    var sysCode: String? = null

    /**
     * 情感状态
     */
    var emotionState: String? = null

    /**
     * 业务标识
     */
    var bizId: String? = null

    /**
     * 城市
     */
    var city: String? = null

    /**
     * 出生日期
     */
    var birthday: String? = null

    /**
     * 生肖
     */
    var zodiac: String? = null

    /**
     * 身高
     * */
    var height: Int? = null

    /**
     * 年龄
     */
    var age: Int = 0

    /**
     * 体重
     * */
    var weight: Int = 0

    /**
     * 签名
     */
    var sig: String? = null

    /**
     * 照片墙
     */
    var photoWall: List<MediaData>? = null

    /**
     * 语音录音地址
     */
    var firstAudio: String? = null

    /**
     * 标签
     */
    var labels: String? = null

    /**
     * 积分等级
     */
    var integralLevel: Int = 0

    /**
     * 房产情况
     */
    var property: String? = null

    /**
     * 教育水平
     */
    var education: String? = null

    /**
     * 行业
     */
    var industry: String? = null

    /**
     * 职位
     */
    var position: String? = null

    /**
     * 收入
     */
    var income: Int = 0

    /**
     * 星座
     */
    var constellation: String? = null

    /**
     * 微信号
     */
    var wx: String? = null

    /**
     * qq号
     */
    var qq: String? = null

    /**
     * 视频认证
     */
    var realVideo: String? = null


    /**
     * 真人认证
     */
    var realImage: String? = null


    /**
     * 注册时间
     */
    var createTime: String? = null

    /**
     * 登录时间
     */
    var loginTime: String? = null

    /**
     * 语音聊天价格
     */
    var voiceChatPrice: Int = 0

    /**
     * 视频聊天价格
     */
    var videoChatPrice: Int = 0


    /**
     * 感兴趣人数
     */
    var areInterested: Int = 0

    /**
     * 在线状态
     */
    var onlineState: Int = 0

    /**
     * 数据类型
     */
    var dataType: Int = 0


    /**
     * VIP状态
     */
    var vipState: Int = 0


    /**
     * Reads fields one after another from the parcel's current position, in the same sequence that
     * writeToParcel used. If one read is added, removed or moved here but not there, every later
     * field receives the bytes of its neighbour.
     */
    constructor(parcel: Parcel) : this() {
        userName = parcel.readString()
        loginToken = parcel.readString()
        sysCode = parcel.readString()
        emotionState = parcel.readString()
        bizId = parcel.readString()
        city = parcel.readString()
        birthday = parcel.readString()
        zodiac = parcel.readString()
        // Height is nullable, so it goes through readValue/writeValue, which store a type tag and
        // let null round-trip as null. The safe cast also turns any non-Int value into null.
        height = parcel.readValue(Int::class.java.classLoader) as? Int
        age = parcel.readInt()
        weight = parcel.readInt()
        sig = parcel.readString()
        firstAudio = parcel.readString()
        labels = parcel.readString()
        integralLevel = parcel.readInt()
        property = parcel.readString()
        education = parcel.readString()
        industry = parcel.readString()
        position = parcel.readString()
        income = parcel.readInt()
        constellation = parcel.readString()
        wx = parcel.readString()
        qq = parcel.readString()
        realVideo = parcel.readString()
        realImage = parcel.readString()
        createTime = parcel.readString()
        loginTime = parcel.readString()
        voiceChatPrice = parcel.readInt()
        videoChatPrice = parcel.readInt()
        // anchorType comes from the base class. It sits between the chat prices and areInterested,
        // and it must keep that slot on both sides.
        anchorType = parcel.readInt()
        areInterested=parcel.readInt()
        onlineState=parcel.readInt()
        avatar = parcel.readString()
        nickname = parcel.readString()
        // Gender is nullable and uses the same tagged readValue approach as height.
        gender = parcel.readValue(Int::class.java.classLoader) as? Int
        // userId is read as a Long, matching writeLong. Reading it with readInt would misalign
        // every later field.
        userId = parcel.readLong()
        dataType = parcel.readInt()
        vipState = parcel.readInt()
        isRegister = parcel.readString()
        // The list is read with MediaData's class loader. The unchecked cast trusts that the
        // parcel holds the list written by writeValue(photoWall), and a null list comes back as
        // null.
        @Suppress("UNCHECKED_CAST")
        photoWall = parcel.readValue(MediaData::class.java.classLoader) as? List<MediaData>
    }

    /**
     * Writes this instance's fields plus the inherited ones in the fixed order that the parcel
     * constructor expects. The flags argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(loginToken)
        parcel.writeString(sysCode)
        parcel.writeString(emotionState)
        parcel.writeString(bizId)
        parcel.writeString(city)
        parcel.writeString(birthday)
        parcel.writeString(zodiac)
        // writeValue is used instead of writeInt because height may be null, and writeInt cannot
        // encode null.
        parcel.writeValue(height)
        parcel.writeInt(age)
        parcel.writeInt(weight)
        parcel.writeString(sig)
        parcel.writeString(firstAudio)
        parcel.writeString(labels)
        parcel.writeInt(integralLevel)
        parcel.writeString(property)
        parcel.writeString(education)
        parcel.writeString(industry)
        parcel.writeString(position)
        parcel.writeInt(income)
        parcel.writeString(constellation)
        parcel.writeString(wx)
        parcel.writeString(qq)
        parcel.writeString(realVideo)
        parcel.writeString(realImage)
        parcel.writeString(createTime)
        parcel.writeString(loginTime)
        parcel.writeInt(voiceChatPrice)
        parcel.writeInt(videoChatPrice)
        parcel.writeInt(anchorType)
        parcel.writeInt(areInterested)
        parcel.writeInt(onlineState)
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeValue(gender)
        parcel.writeLong(userId)
        parcel.writeInt(dataType)
        parcel.writeInt(vipState)
        parcel.writeString(isRegister)
        // Written last, after isRegister. A list of MediaData is written through writeValue, so
        // each element must be a type that Parcel.writeValue can handle.
        parcel.writeValue(photoWall)
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that it compiles to the static CREATOR field that Android
     * reflects on when it unparcels a UserInfoVo.
     */
    companion object CREATOR : Parcelable.Creator<UserInfoVo> {
        override fun createFromParcel(parcel: Parcel): UserInfoVo {
            return UserInfoVo(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, which the Parcel machinery
         * then populates.
         */
        override fun newArray(size: Int): Array<UserInfoVo?> {
            return arrayOfNulls(size)
        }
    }

}
