/*
 * Stand-in for cling (org.fourthline.cling, UPnP/DLNA), which no registry serves: only the members the cast
 * dialog calls. Casting drives a device on the local network; here the control point's search finds the
 * renderers named in the setting "dlnaRenderers" (one friendly name a line, none by default) and sends
 * nothing over the network: it records each action it was told to run (ControlPoint.executed).
 */
package org.fourthline.cling.android

import common.util.AppUtils2
import org.fourthline.cling.controlpoint.ActionCallback
import org.fourthline.cling.controlpoint.ControlPoint
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.meta.DeviceDetails
import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.registry.Registry

/** The bound UPnP service: its registry of devices and the control point that searches and runs actions. */
interface AndroidUpnpService {
    fun getRegistry(): Registry
    fun getControlPoint(): ControlPoint
}

/** The service itself (in cling an Android Service; here a plain object, since no network is used). */
class AndroidUpnpServiceImpl : AndroidUpnpService {
    private val registry = Registry()
    private val controlPoint = object : ControlPoint {
        override val executed = mutableListOf<ActionCallback>()

        override fun search() {
            val names = AppUtils2.getString("dlnaRenderers", "").lines().map { it.trim() }.filter { it.isNotEmpty() }
            // A renderer no longer named has left the network
            registry.getDevices().filter { it.details.friendlyName !in names }.forEach { registry.removeDevice(it) }
            names.filter { name -> registry.getDevices().none { it.details.friendlyName == name } }
                .forEach { registry.addDevice(Device(DeviceDetails(it), listOf(Service("AVTransport")))) }
        }

        override fun execute(callback: ActionCallback) {
            executed.add(callback)
            callback.success()
        }
    }

    override fun getRegistry() = registry
    override fun getControlPoint() = controlPoint
}
