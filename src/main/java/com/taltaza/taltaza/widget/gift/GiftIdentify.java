/*
 * Defines a contract for gift entries that expose ids, counts, an index and timing values through
 * paired getters and setters. Entries are Comparable with each other, and each implementation
 * chooses its own ordering key.
 */
package com.taltaza.taltaza.widget.gift;

public interface GiftIdentify extends Comparable<GiftIdentify> {

    void setTheGiftId(long giftId) ;

    long getTheUserId();

    void setTheUserId(long userId);

    long getTheLatestRefreshTime();

    void setTheLatestRefreshTime(long latestRefreshTime);

    long getTheGiftId() ;

    int getTheGiftCount();

    void setTheGiftCount(int giftCount);

    void setTheCurrentIndex(int index);

    int getTheCurrentIndex();

    void setTheGiftStay(long stay);

    long getTheGiftStay( );

    void setTheSendGiftSize(int size);

    int getTheSendGiftSize();

}
