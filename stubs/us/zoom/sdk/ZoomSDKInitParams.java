// Stand-in for the meeting SDK, which no registry serves: what it is initialized with.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String jwtToken;
    public String domain;
}
