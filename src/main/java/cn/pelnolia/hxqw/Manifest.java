/*
 * Exposes one custom permission name as a string constant for use in code.
 */
package cn.pelnolia.hxqw;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.qmyqx.cn.openadsdk.permission.TT_PANGOLIN";
  }
}
