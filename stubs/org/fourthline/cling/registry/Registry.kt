/* Stand-in for cling's registry (see org/fourthline/cling/android/AndroidUpnpService.kt). */
package org.fourthline.cling.registry

import org.fourthline.cling.model.meta.Device

/** The devices the control point's searches have found. */
class Registry {
    private val devices = mutableListOf<Device>()
    fun getDevices(): Collection<Device> = devices
    fun addDevice(device: Device) { devices.add(device) }
    fun removeDevice(device: Device) { devices.remove(device) }
}
