/* Stand-in for cling's device model (see org/fourthline/cling/android/AndroidUpnpService.kt). */
package org.fourthline.cling.model.meta

class DeviceDetails(val friendlyName: String)

/** A service of a device, known by its type name ("AVTransport" for a renderer's playback). */
class Service(val serviceType: String)

class Device(val details: DeviceDetails, val services: List<Service>) {
    fun findService(type: String): Service? = services.firstOrNull { it.serviceType == type }
}
