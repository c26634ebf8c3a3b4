// Stand-in for the crash-reporting kit (retired, not served): a Kit handed to Fabric.with, holding nothing itself.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
