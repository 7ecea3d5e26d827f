/*
 * Builds log tags by prefixing a class's simple name, e.g. MessageReceiver gives
 * "Androidpn_MessageReceiver".
 */
package com.syvaro.reader.push.androidpn.client;

public class LogUtil {

    public static String makeLogTag(Class cls) {
        return "Androidpn_" + cls.getSimpleName();
    }

}
