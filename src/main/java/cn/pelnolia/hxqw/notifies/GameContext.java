/*
 * Gives notification code a static route to the running main activity instance.
 */
package cn.pelnolia.hxqw.notifies;

import android.app.Activity;

import cn.pelnolia.hxqw.MainActivity;

public class GameContext {

    public static Activity getActivityInstance() {
        return MainActivity.getInstance();
    }

}
