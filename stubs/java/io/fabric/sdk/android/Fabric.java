// Stand-in for Fabric: with() accepts the kits and does nothing; no crash reports are sent. Not the real library.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        // no-op: nothing is reported anywhere
    }
}
