/*
 * Sorts menu entries in ascending order of their sort value.
 */
package com.galvovex.sbxiangxinews.home.ui;

import java.util.Comparator;

/** Orders the user centre's menu entries by their sort value, smallest first. */
public class HomeTabComparator implements Comparator<HomeTabItem> {
    @Override
    public int compare(HomeTabItem a, HomeTabItem b) {
        // Integer.compare avoids the overflow a plain subtraction of two sort values could cause.
        return Integer.compare(a.getSort(), b.getSort());
    }
}
