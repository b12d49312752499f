/*
 * Orders timestamp-conversation pairs newest first: equal times give 0, a later o2 time gives 1,
 * and otherwise -1.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.util.Pair
import com.hyphenate.chat.EMConversation

/**
 * 按最后消息时间倒序排列
 */
internal object TimeComparator : Comparator<Pair<Long, EMConversation>> {
    override fun compare(o1: Pair<Long, EMConversation>?, o2: Pair<Long, EMConversation>?): Int {
        if (o1?.first == o2?.first) {
            return 0;
        }
        return if (o2?.first!! > o1?.first!!) 1 else -1;
    }
}
