// Stand-in for the meeting SDK, which no registry serves: why a free meeting needs an upgrade.
package us.zoom.sdk;

public enum FreeMeetingNeedUpgradeType {
}
