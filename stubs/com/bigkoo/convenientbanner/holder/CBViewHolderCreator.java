/*
 * Stand-in for CBViewHolderCreator of ConvenientBanner 2.0.x (com.bigkoo.convenientbanner), which
 * the registry does not serve: makes one Holder for each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
