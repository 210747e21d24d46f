/*
 * Starts one asynchronous HTTP GET as soon as it is built and saves the body under fileName. The
 * constructor picks the directory and enqueues the call on a shared OkHttp client; the callback
 * runs on an OkHttp thread, and the outcome is recorded only in the log.
 */
package cn.pelnolia.hxqw.uitls;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads url into fileName in the app's download folder; the work starts in the constructor
 * and runs on OkHttp's threads.
 */
public class DownloadUtils {
    private static final String TAG = "DownloadUtils";
    /**
     * Shared by every download so they reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final File target;

    public DownloadUtils(Context context, String url, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable; then a Downloads
        // folder under internal files is used.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        target = new File(dir, fileName);
        Log.i(TAG, "download " + url + " -> " + target);
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "download failed " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closes the response on every path, the error return included.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        Log.e(TAG, "download failed " + url + ": HTTP " + r.code());
                        return;
                    }
                    // The body goes to a .part file first and is renamed at the end, so target
                    // only appears once fully written.
                    File part = new File(target.getPath() + ".part");
                    try (InputStream in = r.body().byteStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    // REPLACE_EXISTING lets a repeat download of the same name overwrite the
                    // earlier file.
                    Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Log.i(TAG, "downloaded " + target);
                }
            }
        });
    }
}
