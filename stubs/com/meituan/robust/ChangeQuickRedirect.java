// Stand-in for Meituan Robust's ChangeQuickRedirect (hot-patch hook). No patch is ever loaded here.
package com.meituan.robust;

public interface ChangeQuickRedirect {
}
