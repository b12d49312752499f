/*
 * Stand-in for BRVAH 2.x's MultiItemEntity (com.chad.library.adapter.base), which the registry does
 * not serve in the 2.x API: an item that names its view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
