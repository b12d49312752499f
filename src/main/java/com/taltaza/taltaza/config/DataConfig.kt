/*
 * Holds app-wide lookup data in one singleton: ranking tab labels, BeautryVo presets, platform
 * name strings and numeric limits, with the arrays built lazily on first access.
 */
package com.taltaza.taltaza.config

import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.BeautryVo

object DataConfig {
    val mRankingTab by lazy {
        arrayOf(
            "魅力榜",
            "富豪榜", "亲密榜"
        )
    }
    val mRankingTabChild by lazy {
        arrayOf("日榜", "周榜")
    }
    /**
     * Each BeautryVo gets a label, a key string, two mipmap icons, a boolean that is true only for
     * the first entry, and a number: 100 for the first entry, 50 for the rest.
     */
    val beautryData by lazy {
        arrayOf(
            BeautryVo("亮度", "lighteningContrastLevel", R.mipmap.exfoliating_selected, R.mipmap.exfoliating_choose, true,100),
            BeautryVo("美白", "lighteningLevel", R.mipmap.whitening_selected, R.mipmap.whitening_choose, false,50),
            BeautryVo("磨皮", "smoothnessLevel", R.mipmap.ruddy_selected, R.mipmap.ruddy_choose, false,50),
            BeautryVo("肤色", "rednessLevel", R.mipmap.color_selected, R.mipmap.color_choose, false,50)
        )
    }

    const val HUAWEI = "HUAWEI"
    const val APPLE = "APPLE"
    const val VIVO = "VIVO"
    const val OPPPO = "OPPPO"
    const val VOICE_MAX_DURATION=30
    /**
     * These three are var, so any code can change them at runtime; the values shown are only their
     * starting values.
     */
    var screenCaptureInterval : Int=10
    var screenCaptureState : Int=1
    var privateContactMinPrice : Int= 20000
}
