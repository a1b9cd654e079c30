/*
 * Two public fields, the tag's numeric id and its name, with no behaviour of its own.
 */
package com.galvovex.sbxiangxinews.classTag.bean;

import java.io.Serializable;

/** A label (interest tag) an article can carry. */
public class ClassTagBean implements Serializable {
    public int id;
    public String tagName;
}
