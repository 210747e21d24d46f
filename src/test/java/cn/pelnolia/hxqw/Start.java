package cn.pelnolia.hxqw;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the app under Robolectric from a file of commands (system property "commands";
 * without it, the shipped sample) and prints what the app did after each line.
 * Commands: "name|message" (the game calls an interface), "tap <view id>", "back", "home", "open",
 * "allow"/"deny" (the permission dialog), "wait <ms>"; "#" starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.ShadowGallery.class, instrumentedPackages = {"cn.pelnolia.hxqw.MainActivity", "cn.pelnolia.hxqw.TopOnCollection",
        "cn.pelnolia.hxqw.wxCollection"})
public class Start {
    @Test
    public void run() throws Exception {
        // An empty property selects the bundled sample.
        String file = System.getProperty("commands", "");
        List<String> commands;
        if (file.isEmpty()) {
            try (InputStream in = Start.class.getResourceAsStream("/start/sample.txt")) {
                commands = Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
            }
        } else {
            commands = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        }
        Device device = new Device();
        System.out.println("> launch");
        // What launch did is printed before any command, under "> launch".
        print(device.launch());
        for (String line : commands) {
            // Blank and "#" lines are neither echoed nor sent to the device.
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            print(device.run(line));
        }
    }

    private static void print(List<String> lines) {
        for (String line : lines) {
            System.out.println("  " + line);
        }
    }
}
