/*
 * A plain holder for one menu entry of the user centre: its name, an icon given as a resource id
 * or by name, whether it is shown, its sort value for ordering, and whether it is selected.
 */
package com.galvovex.sbxiangxinews.home.ui;

/** An entry of the user centre's menu: its name, icon, whether it shows, and its place. */
public class HomeTabItem {
    private String name;
    private int iconRes;
    private String iconName;
    private boolean show;
    /**
     * The key that HomeTabComparator orders entries by, smallest first; equal values keep no
     * defined order between them.
     */
    private int sort;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
