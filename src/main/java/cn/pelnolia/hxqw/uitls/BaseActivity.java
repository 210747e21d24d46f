package cn.pelnolia.hxqw.uitls;

import android.app.Activity;

/**
 * Base of the game screen. MainActivity uses only the platform Activity API through it.
 */
public class BaseActivity extends Activity {
}
