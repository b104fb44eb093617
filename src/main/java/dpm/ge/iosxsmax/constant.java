/*
 * The flag is static, so it holds for the whole process; Home.launch clears it before every start
 * in the tests.
 */
package dpm.ge.iosxsmax;

public class constant {

    /**
     * True once MainActivity has started FloatingWidgetService, so it is started only once.
     */
    public static boolean isRun = false;
}
