// Stand-in for the meeting SDK, which no registry serves: the parameters of the meeting being joined.
package us.zoom.sdk;

public class MeetingParameter {
}
