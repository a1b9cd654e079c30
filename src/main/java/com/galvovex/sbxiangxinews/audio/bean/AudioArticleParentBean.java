/*
 * Wrapper whose single field holds the article parsed from a reply's "data" object.
 */
package com.galvovex.sbxiangxinews.audio.bean;

import java.io.Serializable;

/** The article an AudioLoader fetched. */
public class AudioArticleParentBean implements Serializable {
    public AudioArticleBean data;
}
