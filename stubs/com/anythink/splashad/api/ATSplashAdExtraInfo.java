// Stand-in for AnyThink/TopOn's splash dismiss extra info (the app only receives it).
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
