package cn.pelnolia.hxqw;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The hot-update server for the tests and the start: serves the files of a folder (versions.json and
 * the packs) on 127.0.0.1; a missing file is a 404. Run alone: UpdateServer <port> <folder>.
 */
public class UpdateServer extends Dispatcher {
    private final File folder;

    public UpdateServer(File folder) {
        this.folder = folder;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        File file = new File(folder, request.getRequestUrl().encodedPath());
        try {
            return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(404);
        }
    }

    public static void main(String[] args) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new UpdateServer(new File(args[1])));
        server.start(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0]));
        System.out.println("serving " + args[1] + " at http://127.0.0.1:" + server.getPort() + "/");
        Thread.currentThread().join();
    }
}
