package com.taltaza.taltaza.bean.common;

import java.io.Serializable;

/**
 * What the call-end screen shows; passed as the Serializable extra "liveEndVo".
 */
public class LiveEndVo implements Serializable {

    private long consumeMillisecond; // 通话时长 毫秒
    private int consumeDiamond; // 消耗钻石
    private LiveModel liveModel;

    public long getConsumeMillisecond() {
        return consumeMillisecond;
    }

    public int getConsumeDiamond() {
        return consumeDiamond;
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    public void setConsumeMillisecond(long consumeMillisecond) {
        this.consumeMillisecond = consumeMillisecond;
    }

    public void setConsumeDiamond(int consumeDiamond) {
        this.consumeDiamond = consumeDiamond;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
