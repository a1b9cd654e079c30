/*
 * Every field is a string, a path or a flag, and the class is Serializable, so the whole form can
 * travel in a Bundle or an Intent.
 */
package com.galvovex.sbxiangxinews.socialHub.bean;

import java.io.Serializable;

/** The create-circle form kept as a draft; saveFlag false means no draft. */
public class SocialBean implements Serializable {
    public String title;
    public String content;
    public String headerImgPath;
    public String bgImgPath;
    public boolean saveFlag;
}
