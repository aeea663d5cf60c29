// Stand-in for Fabric's kit base class (crash reporting is a service, not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}
