/*
 * Displays the picture URLs passed in, one at a time through Glide, with a counter such as 2/5.
 * position is the only state: it starts from the extra, and each tap on the image moves it on by
 * one, wrapping to the first picture after the last.
 */
package com.galvovex.sbxiangxinews.topicPlus.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

import java.util.ArrayList;

/**
 * Pictures shown one at a time (extras "topic_discuss_images_list", "current_image_positon"); a
 * tap shows the next.
 */
public class TopicDiscussImageShowActivity extends BaseActivity {
    private ArrayList<String> images;
    private int position;
    private ImageView image;
    private TextView index;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.topic_image_show_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        images = extras.getStringArrayList("topic_discuss_images_list");
        // A missing list becomes empty, so show returns without loading anything.
        if (images == null) {
            images = new ArrayList<>();
        }
        position = extras.getInt("current_image_positon");
    }

    @Override
    protected void initView() {
        image = findViewById(R.id.image_show_view);
        index = findViewById(R.id.image_show_index);
        image.setOnClickListener(v -> show(position + 1));
        show(position);
    }

    private void show(int at) {
        if (images.isEmpty()) {
            return;
        }
        // The modulo wraps both taps and the starting index. With 3 images, a tap on the third
        // (position 2) shows position 0, and a starting extra of 4 shows position 1.
        position = at % images.size();
        Glide.with(this).load(images.get(position)).into(image);
        // The counter is one-based: position 0 of 3 reads 1/3.
        index.setText((position + 1) + "/" + images.size());
    }
}
