/*
 * Stand-in for OnItemClickListener of ConvenientBanner 2.0.x (com.bigkoo.convenientbanner), which
 * the registry does not serve: a tap on a banner page.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
