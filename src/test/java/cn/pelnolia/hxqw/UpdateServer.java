package cn.pelnolia.hxqw;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The hot-update server for the tests: serves the files of a folder (versions.json and
 * the packs) on 127.0.0.1; a missing file is a 404.
 */
public class UpdateServer extends Dispatcher {
    private final File folder;

    public UpdateServer(File folder) {
        this.folder = folder;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // The URL path is resolved inside the folder. Any read error, including a missing file,
        // gives a 404.
        File file = new File(folder, request.getRequestUrl().encodedPath());
        try {
            return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(404);
        }
    }
}
