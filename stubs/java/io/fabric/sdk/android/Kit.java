// Stand-in for the crash-reporting framework's Kit base class (the framework is retired and not served).
package io.fabric.sdk.android;

/** A part of the framework that Fabric.with starts. */
public abstract class Kit {
}
