// Stand-in for the crash-reporting framework's entry point (retired, not served): it keeps what it is given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, Kit... kits) {
        this.context = context.getApplicationContext();
        this.kits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    /** Starts the framework with the given kits; the last call's context and kits are kept. */
    public static Fabric with(Context context, Kit... kits) {
        // Replaces it on every call; Fabric itself keeps the first.
        singleton = new Fabric(context, kits);
        return singleton;
    }

    /** The instance made by the last {@link #with}, or null before it. */
    public static Fabric getInstance() {
        return singleton;
    }

    public Context getContext() {
        return context;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
