// Stand-in for MobLink's scene: the path and parameters an outside link opens the app with.
package com.mob.moblink;

import java.io.Serializable;
import java.util.HashMap;

public class Scene implements Serializable {
    public String path;
    public HashMap<String, Object> params;
}
