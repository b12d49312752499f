package com.taltaza.taltaza.model.event_model

import com.taltaza.taltaza.bean.common.VipBaseAbstract

/**
 * Room totals pushed over MQTT: popularity (modeCount), diamonds of this session (fundTotal),
 * online user count and the top contributors.
 */
class RoomFundTotalEvs(
    val modeCount: Int,
    val fundTotal: Int,
    val userCount: Int,
    val fiveHeroes: List<VipBaseAbstract>?
)
