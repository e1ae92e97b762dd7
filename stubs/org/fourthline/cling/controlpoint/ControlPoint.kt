/* Stand-in for cling's control point (see org/fourthline/cling/android/AndroidUpnpService.kt). */
package org.fourthline.cling.controlpoint

/** Searches for devices and runs actions on them; the stand-in keeps every action it ran in [executed]. */
interface ControlPoint {
    val executed: List<ActionCallback>
    fun search()
    fun execute(callback: ActionCallback)
}

/** An action sent to a device's service, with its outcome. */
abstract class ActionCallback {
    open fun success() {}
}
