/*
 * Loads the native Adelegate library on class initialization and declares three JNI methods.
 */
package cn.pelnolia.hxqw;

public class Adelegate {

    public static native String getStringFromJni();

    public static native String getStringFromTime();
    public static native int checkFrom();
    static {
        System.loadLibrary("Adelegate");
    }

}
