// Stand-in for the device-id SDK's AdSdkHelper: this stand-in's ids are always available.
package device.params;

public class AdSdkHelper {
    public static boolean isOaidSupported() {
        return true;
    }
}
