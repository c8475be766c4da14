// Stand-in for Fabric's Kit: the base of a Fabric add-on such as Crashlytics. Not the real library.
package io.fabric.sdk.android;

public abstract class Kit {
}
