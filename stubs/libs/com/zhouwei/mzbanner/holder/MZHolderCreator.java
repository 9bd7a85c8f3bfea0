package com.zhouwei.mzbanner.holder;

/**
 * Stands in for MZHolderCreator of the MZBannerView library: makes a new holder for each banner
 * page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
