/*
 * Stand-in for ConvenientBanner 2.0's CBViewHolderCreator (com.bigkoo.convenientbanner.holder),
 * which the registry does not serve: makes a new Holder for each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
