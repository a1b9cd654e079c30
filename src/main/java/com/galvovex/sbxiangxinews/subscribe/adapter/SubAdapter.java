/*
 * Serves a column's articles to a list view as plain TextView rows. The rows come from the params'
 * dataList or from setDataList, and the adapter reads that list in place. The player field is kept
 * apart from the rows: addPlayerView sets it, getPlayerView and isPlaying read it, and stopPlayer
 * drops it.
 */
package com.galvovex.sbxiangxinews.subscribe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aliplayer.model.widget.AliyunVodPlayerView;
import com.galvovex.sbxiangxinews.home.ui.ArticleOpener;
import com.galvovex.sbxiangxinews.subscribe.bean.SubAdapterParamsBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The articles of a column, one row each (title, then publish time); a tap opens the article. A
 * row that plays a video lends its player to the screen for full screen and gets it back with
 * addPlayerView.
 */
public class SubAdapter extends BaseAdapter {
    private final SubAdapterParamsBean params;
    private ArrayList<HashMap<String, String>> dataList;
    private AliyunVodPlayerView playerView;

    public SubAdapter(SubAdapterParamsBean params) {
        this.params = params;
        // A null dataList becomes an empty list, so getCount does not see null right after
        // construction.
        this.dataList = params.dataList != null ? params.dataList : new ArrayList<>();
    }

    /**
     * This only swaps the reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setDataList(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView, which every row built here is.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(params.mContext);
        // The 12 dp of padding is turned into pixels with the screen density, so a density of 3.0
        // gives 36 px on each side.
        int padding = (int) (12 * params.mContext.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        HashMap<String, String> article = getItem(position);
        String time = article.get("publishTime");
        // A row without publishTime shows only its title, with no second line.
        row.setText(article.get("title") + (time == null ? "" : "\n" + time));
        row.setOnClickListener(v -> ArticleOpener.open(params.mContext, article));
        return row;
    }

    /** The player of the row playing a video, or null. */
    public AliyunVodPlayerView getPlayerView() {
        return playerView;
    }

    public void addPlayerView(AliyunVodPlayerView view) {
        playerView = view;
    }

    public boolean isPlaying() {
        // Playing is judged by whether a player is held, not by asking the player itself.
        return playerView != null;
    }

    public void stopPlayer() {
        if (playerView != null) {
            playerView.z0();
            playerView = null;
        }
    }
}
