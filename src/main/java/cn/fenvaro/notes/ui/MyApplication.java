/*
 * An Application subclass whose only state is one process-wide static flag.
 */
package cn.fenvaro.notes.ui;

import android.app.Application;

public class MyApplication extends Application {

    /** True when the process starts: MainActivity then asks for the gesture password. */
    public static boolean isFirst = true;
}
