// Stand-in for the Egret Native runtime's INativePlayer: the callback type of the game's external interfaces.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
