/*
 * Stand-in for AnimationState of the Circle-Progress-View library (at.grabner:circleprogress),
 * which the package registry does not serve. It names the states that the stand-in
 * CircleProgressView reports to its listener.
 */
package at.grabner.circleprogress;

public enum AnimationState {
    /** Showing a value, nothing moving. */
    IDLE,
    /** Moving from the shown value to a new one (setValueAnimated). */
    ANIMATING,
    /** Turning an arc for an unknown amount of progress (spin). */
    SPINNING
}
