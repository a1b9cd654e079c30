package com.galvovex.sbxiangxinews.newsdetail.fragments;

import android.app.Fragment;

/** The comments tab of a live article. */
public class DetailLivingFragment extends Fragment {
    /** Cleared when comments change elsewhere, so the tab loads them again. */
    public static boolean commentLoaded;
}
