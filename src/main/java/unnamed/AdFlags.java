/*
 * Defines three flags, each pairing a key with a default: a reporting ratio of 0.05, a server
 * address and a switch that starts off.
 */
package unnamed;

public final class AdFlags {
    public static AdFlag<Double> csiReportingRatio = new AdFlag<>("gads:csi_reporting_ratio", 0.05d, 3);
    public static AdFlag<String> csiServer = AdFlag.forString("gads:sdk_csi_server", "https://csi.gstatic.com/csi");
    public static AdFlag<Boolean> csiEnabled = AdFlag.forBoolean("gads:enabled_sdk_csi", false);
}
