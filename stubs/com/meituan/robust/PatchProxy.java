// Stand-in for Meituan Robust's PatchProxy: it never patches, so every guarded method runs its own body.
package com.meituan.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramsClass,
                                         Class returnType) {
        // Never supported, even when a redirect is given; real Robust then runs the patch instead.
        return new PatchProxyResult();
    }
}
