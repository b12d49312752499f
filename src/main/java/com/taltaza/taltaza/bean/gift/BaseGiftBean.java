package com.taltaza.taltaza.bean.gift;

import com.taltaza.taltaza.widget.gift.GiftIdentify;

/**
 * Base of the gift beans shown in the gift combo layout. It keeps the state the layout itself
 * changes (running combo count, last refresh time, slot index); the subclass supplies the gift
 * id, user id, stay time and send size.
 * Cloneable so the layout can work on its own copy: clone() is a shallow copy.
 */
public abstract class BaseGiftBean implements GiftIdentify, Cloneable {

    /**
     * Running combo count, seeded from the send size when the gift is first shown.
     */
    private int theGiftCount;
    private long theLatestRefreshTime;
    private int theCurrentIndex;

    @Override
    public int getTheGiftCount() {
        return theGiftCount;
    }

    @Override
    public void setTheGiftCount(int giftCount) {
        this.theGiftCount = giftCount;
    }

    @Override
    public long getTheLatestRefreshTime() {
        return theLatestRefreshTime;
    }

    @Override
    public void setTheLatestRefreshTime(long latestRefreshTime) {
        this.theLatestRefreshTime = latestRefreshTime;
    }

    @Override
    public int getTheCurrentIndex() {
        return theCurrentIndex;
    }

    @Override
    public void setTheCurrentIndex(int index) {
        this.theCurrentIndex = index;
    }

    /**
     * Orders by last refresh time, oldest first.
     */
    @Override
    public int compareTo(GiftIdentify o) {
        return Long.compare(getTheLatestRefreshTime(), o.getTheLatestRefreshTime());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
