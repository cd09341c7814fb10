// Stand-in for the meeting SDK, which no registry serves: a request to record locally.
package us.zoom.sdk;

public interface IRequestLocalRecordingPrivilegeHandler {
}
