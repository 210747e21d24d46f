/*
 * Lazily builds a process-wide singleton that, while it is constructed, sets up the downloader and
 * passes configuration, cache-sync and listener objects to
 * com.ss.android.socialbase.appdownloader.d_2. Afterwards the @MainThread operations wrap each
 * call in a Runnable handed to com.ss.android.downloadlib.e.b.a and forward it through h() to the
 * f_2 held in c_3. The singleton field itself is assigned inside such a Runnable, so what
 * a(Context) returns depends on whether that Runnable has run by then.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.u;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.a.a;
import com.ss.android.downloadad.api.b;
import com.ss.android.downloadlib.addownload.b.f;
import com.ss.android.downloadlib.addownload.j;
import com.ss.android.downloadlib.addownload.k;
import com.ss.android.downloadlib.c.d;
import com.ss.android.downloadlib.c.e;
import com.ss.android.downloadlib.c.g;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.c;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class g_2 {

    private final com.ss.android.download.api.a_2 b_3;
    private final com.ss.android.downloadad.api.a_2 d;
    private final f_2 c_3;

    private b e;
    /**
     * Millisecond timestamp set at construction and reset by c(); b() reads it.
     */
    private long f_3;

    /**
     * Volatile so the double-checked read in a(Context) sees a fully constructed instance once it
     * is assigned.
     */
    private static volatile g_2 a;

    /**
     * Unqualified a_2, e_2 and f_2 resolve to this package, not to the api types of the same
     * names. b(context) runs before a_2.a() is called.
     */
    private g_2(Context context) {
        c_3 = f_2.a();
        b_3 = new e_2();
        f_3 = System.currentTimeMillis();
        b(context);
        d = a_2.a();
    }

    public static g_2 a(final Context context) {
        if (a == null) {
            synchronized (g_2.class) {
                if (a == null) {
                    // Construction is not done directly under the lock but deferred to a Runnable
                    // passed to e.b.a.
                    com.ss.android.downloadlib.e.b.a(new Runnable() {
                        @Override
                        public void run() {
                            g_2.a = new g_2(context);
                        }
                    });
                }
            }
        }
        return a;
    }

    private void b(Context context) {
        // j.a(context) comes first, ahead of every call that reads j.getContext().
        j.a(context);
        Downloader.getInstance(j.getContext());
        f.a().b();
        com.ss.android.socialbase.appdownloader.d_2.j()
                .a(j.getContext(), "misc_config", new g(), new com.ss.android.downloadlib.c.f(context), new c_2());
        // The same d instance is registered with d_2.j() and as the Downloader's cache-sync
        // listener. That Downloader is obtained with the caller's context, not j.getContext().
        d cacheSyncListener = new d();
        com.ss.android.socialbase.appdownloader.d_2.j().a(cacheSyncListener);
        Downloader.getInstance(context).registerDownloadCacheSyncListener(cacheSyncListener);
        com.ss.android.socialbase.appdownloader.d_2.j().a(new k());
        c.a(new e());
        com.ss.android.socialbase.appdownloader.d_2.j().a(com.ss.android.downloadlib.f.c.a());
    }

    private f_2 h() {
        return c_3;
    }

    public com.ss.android.download.api.a_2 a() {
        return b_3;
    }

    public DownloadInfo a(String str) {
        // A null or empty key returns null without a lookup. Otherwise the lookup uses
        // j.getContext(), not a caller context.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return com.ss.android.socialbase.appdownloader.d_2.j().a(j.getContext(), str);
    }

    @MainThread
    public void a(final Context context, final int event, final DownloadStatusChangeListener listener, final DownloadModel model) {
        com.ss.android.downloadlib.e.b.a(new Runnable() {
            @Override
            public void run() {
                h().a(context, event, listener, model);
            }
        });
    }

    public void a(a action) {
        h().a(action);
    }

    @MainThread
    public void a(final String str, final int direction) {
        com.ss.android.downloadlib.e.b.a(new Runnable() {
            @Override
            public void run() {
                h().a(str, direction);
            }
        });
    }

    @MainThread
    public void a(final String url, final long adId, final int direction,
                  final DownloadEventConfig eventConfig, final DownloadController controller) {
        com.ss.android.downloadlib.e.b.a(new Runnable() {
            @Override
            public void run() {
                h().a(url, adId, direction, eventConfig, controller);
            }
        });
    }

    /**
     * Same as the five-argument form, but also passes the config and button-click listeners
     * through to f_2.
     */
    @MainThread
    public void a(final String url, final long adId, final int direction,
                  final DownloadEventConfig eventConfig, final DownloadController controller,
                  final u configListener,
                  final IDownloadButtonClickListener buttonClickListener) {
        com.ss.android.downloadlib.e.b.a(new Runnable() {
            @Override
            public void run() {
                h().a(url, adId, direction, eventConfig, controller, configListener, buttonClickListener);
            }
        });
    }

    @MainThread
    public void a(final String str, final boolean flag) {
        com.ss.android.downloadlib.e.b.a(new Runnable() {
            @Override
            public void run() {
                h().a(str, flag);
            }
        });
    }

    public long b() {
        return f_3;
    }

    public void c() {
        f_3 = System.currentTimeMillis();
    }

    public com.ss.android.downloadad.api.a_2 d() {
        return d;
    }

    public b e() {
        // Fetched from this package's b_2 on the first call and reused afterwards.
        if (e == null) {
            e = b_2.a();
        }
        return e;
    }

    public String f() {
        return j.m();
    }

    public void g() {
        // The unqualified d_2 here resolves to this package, not to the appdownloader d_2 used in
        // b(context).
        d_2.a().e();
    }
}
