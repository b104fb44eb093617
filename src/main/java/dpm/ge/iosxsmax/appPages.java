/*
 * pageAdapter makes one grid page per instance and compares this number with
 * appItems.getPageName().
 */
package dpm.ge.iosxsmax;

/**
 * One page of the app grid, named by its number.
 */
public class appPages {

    private int name;

    public int getName() { return name; }
    public void setName(int name) { this.name = name; }
}
