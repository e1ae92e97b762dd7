package app.tips.upnp

import org.fourthline.cling.controlpoint.ControlPoint
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.support.avtransport.callback.Play
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI
import org.fourthline.cling.support.avtransport.callback.Stop

/**
 * The renderer chosen for casting and the control point that drives it.
 */
class DeviceSelection {
    @JvmField
    var controlPoint: ControlPoint? = null

    @JvmField
    var device: Device? = null

    private fun transport(): Service? = device?.findService("AVTransport")

    /** Sends the address to the renderer and starts it; false when no renderer or control point is chosen. */
    fun play(name: String, url: String): Boolean {
        val cp = controlPoint ?: return false
        val service = transport() ?: return false
        cp.execute(SetAVTransportURI(service, url, name))
        cp.execute(Play(service))
        return true
    }

    fun stop(): Boolean {
        val cp = controlPoint ?: return false
        val service = transport() ?: return false
        cp.execute(Stop(service))
        return true
    }
}
