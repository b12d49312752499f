/*
 * Turns uploaded media and voice data into JSON strings for a post, and checks post text and
 * attachments. The check methods return false, or JSON null, when a rule fails. The text checks
 * also show a short toast.
 */
package com.taltaza.taltaza.utils

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.entity.LocalMedia
import com.taltaza.taltaza.bean.common.MediaData
import com.taltaza.taltaza.bean.common.QiniuTokenBean
import com.taltaza.taltaza.enums.ResourceTypeEnum

object ReleaseUtils {
    /**
     * Pairs each token in result with the selectList item at the same index. Because result drives
     * the loop, selectList needs at least as many items as result, or indexing throws.
     */
    fun mediaToJson(selectList:List<LocalMedia>?,result:List<QiniuTokenBean>?,resourceType:Int):String?{
        if (result == null || result.isEmpty() || selectList == null || selectList.isEmpty()){
            return null
        }
        val mainList : MutableList<MediaData> = mutableListOf()
        result.forEachIndexed { index, tokenBean ->
            val mediaData = MediaData()
            val media = selectList[index]
            // The url is the plain concatenation: prefix "p/" with key "k" gives "p/k".
            mediaData.url = tokenBean.urlPrefix + tokenBean.key
            if (resourceType == ResourceTypeEnum.VIDEO.value){
                // For video only, staticUrl is the video url with the vframe query appended. Other
                // types get just mediaType.
                mediaData.staticUrl = mediaData.url +"?vframe/jpg/offset/1"
                mediaData.mediaType = resourceType
            }else{
                mediaData.mediaType = resourceType
            }
            // Order is the 0-based position in result.
            mediaData.order = index
            mediaData.width = media.width
            mediaData.height = media.height
            mainList.add(mediaData)
        }
        // The list is serialised twice: once for the log and once for the return value.
        Log.e("json",JSON.toJSONString(mainList))
        return JSON.toJSONString(mainList)
    }


    fun voiceMediaToJson(mediaData: MediaData?): String? {
        // Returns null unless the url is non-empty and timeLenth is set.
        if (mediaData == null || TextUtils.isEmpty(mediaData.url) || mediaData.timeLenth == null){
            return null
        }
        return JSON.toJSONString(mediaData)
    }

    fun checkContentEmpty(content:String?):Boolean{
        if (TextUtils.isEmpty(content)){
            ToastUtils.showShort("请输入发布说说内容")
            return false
        }
        // The length is counted in UTF-16 chars. "a" fails and "ab" passes.
        if (content!!.length < 2){
            ToastUtils.showShort("说说内容不能少于2个字符")
            return false
        }
        return true
    }

    // Removes all spaces from the content
    fun formattingContent(content: String?):String?{
        if (TextUtils.isEmpty(content) || content == null){
            return null
        }
        // Only the literal space character is removed; tabs and newlines stay. "a b" becomes "ab".
        return " ".toRegex().replace(content,"")
    }


    fun checkContentLength(content: String?):Boolean{
        // Unlike checkContentEmpty, null or empty text passes here. Only one-char text fails.
        if (!TextUtils.isEmpty(content)){
            if (content!!.length < 2){
                ToastUtils.showShort("说说内容不能少于2个字符")
                return false
            }
        }
        return true
    }

    fun checkMedia(selectList: List<LocalMedia>?):Boolean{
        return !(selectList == null || selectList.isEmpty())
    }

    fun checkVoiceMedia(voiceFilePath:String?,voiceTimeLength:Int?):Boolean{
        // Only a null length fails, so a length of 0 with a non-empty path passes.
        return !(TextUtils.isEmpty(voiceFilePath) || voiceTimeLength == null)
    }
}
