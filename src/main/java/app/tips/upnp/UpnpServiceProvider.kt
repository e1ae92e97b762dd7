package app.tips.upnp

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.fourthline.cling.android.AndroidUpnpService
import org.fourthline.cling.android.AndroidUpnpServiceImpl
import org.fourthline.cling.model.meta.Device

/**
 * Holds the UPnP service and the renderers its last search found; one per process.
 */
class UpnpServiceProvider private constructor(context: Context) {

    /** Told when a search has had its time to find devices. */
    fun interface DeviceSearchCallback {
        fun onDevicesFound()
    }

    @JvmField
    var upnpService: AndroidUpnpService? = AndroidUpnpServiceImpl()

    @JvmField
    val devices: MutableList<Device> = ArrayList()

    private val handler = Handler(Looper.getMainLooper())

    /** Searches again and, after the search window, lists the renderers found and calls back. */
    fun search(callback: DeviceSearchCallback) {
        val service = upnpService ?: return
        service.getControlPoint().search()
        handler.postDelayed({
            devices.clear()
            devices.addAll(service.getRegistry().getDevices())
            callback.onDevicesFound()
        }, SEARCH_TIME)
    }

    companion object {
        const val SEARCH_TIME = 2000L
        private var instance: UpnpServiceProvider? = null

        @JvmStatic
        fun getInstance(context: Context): UpnpServiceProvider =
            instance ?: UpnpServiceProvider(context.applicationContext).also { instance = it }
    }
}
