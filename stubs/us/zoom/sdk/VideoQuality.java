// Stand-in for the meeting SDK, which no registry serves: the video quality reported to listeners.
package us.zoom.sdk;

/**
 * Empty here; the SDK's has values.
 */
public enum VideoQuality {
}
