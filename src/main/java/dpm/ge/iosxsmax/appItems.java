/*
 * A plain holder with no logic. pageAdapter reads the icon and name to draw a tile and the package
 * name to look up its launch intent. It compares pageName with appPages.getName() to decide which
 * grid page the tile goes on.
 */
package dpm.ge.iosxsmax;

import android.graphics.drawable.Drawable;

/**
 * One tile of the app grid: its icon, its name, the package it launches ("system" for the fixed
 * tiles) and the page it stands on.
 */
public class appItems {

    private Drawable imgIcon;
    private String name;
    private String packageName;
    private int pageName;

    public Drawable getImgIcon() { return imgIcon; }
    public void setImgIcon(Drawable imgIcon) { this.imgIcon = imgIcon; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }

    public int getPageName() { return pageName; }
    public void setPageName(int pageName) { this.pageName = pageName; }
}
