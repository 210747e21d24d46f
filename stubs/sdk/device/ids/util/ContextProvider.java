// Stand-in for the device-id SDK's ContextProvider: the running application.
package sdk.device.ids.util;

import android.app.ActivityThread;
import android.content.Context;

public class ContextProvider {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
