// Stand-in for the resource class of the shop web SDK (an Android library served only as an
// archive): its colours are merged into the app's resources, so they are the app's.
package com.xiaoe.shop.webcore;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = com.galvovex.sbxiangxinews.R.color.black;
    }
}
