/*
 * Casts a video to a device on the local network. searchDevices asks UpnpServiceProvider to
 * search, and a tap on the device name cycles through the devices found so far. The name and URL
 * given to setMedia go to DeviceSelection when Play is pressed, and Stop is passed straight to it.
 * root is non-null only between onCreateView and onDestroyView; getRoot throws while it is null.
 */
package cn.wellalix.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.tips.upnp.DeviceSelection
import app.tips.upnp.UpnpServiceProvider
import browser.dlna.DeviceSearchTask
import cn.wellalix.config.App
import ibuger.jizz.R
import org.fourthline.cling.controlpoint.ControlPoint
import org.fourthline.cling.model.meta.Device

/**
 * 投屏：搜索局域网中的播放设备，把视频地址交给选中的设备播放。
 */
class DlnaDialog : DialogFragment() {

    @JvmField
    var mControlPoint: ControlPoint? = null
    @JvmField
    var mSearchTime = 0L
    lateinit var mDevice: Device
    @JvmField
    val mSelection = DeviceSelection()
    lateinit var tt_device: TextView

    /**
     * setMedia and the search callback check root, so they do nothing while the view is gone.
     */
    private var root: View? = null
    private var name = ""
    private var url = ""

    fun getCtx(): Context = requireContext()

    /** The media to cast; shown at once if the view exists. */
    fun setMedia(name: String, url: String) {
        this.name = name
        this.url = url
        // An empty name shows the URL instead.
        root?.findViewById<TextView>(R.id.ttName)?.text = if (name.isEmpty()) url else name
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.dia_dlna, container, false)
        root = v
        tt_device = v.findViewById<TextView>(R.id.tt_device)!!
        v.findViewById<TextView>(R.id.ttName)!!.text = if (name.isEmpty()) url else name
        v.findViewById<View>(R.id.refreshdevice)!!.setOnClickListener { searchDevices() }
        // 点击设备名在已发现的设备间切换
        tt_device.setOnClickListener {
            val devices = UpnpServiceProvider.getInstance(getCtx()).devices
            if (devices.isEmpty()) return@setOnClickListener
            // indexOf gives -1 when the selection is not in the list, so (-1 + 1) % size picks the
            // first device. With three devices and the selection at 2, (2 + 1) % 3 wraps back to
            // 0.
            val next = devices[(devices.indexOf(mSelection.device) + 1) % devices.size]
            mDevice = next
            mSelection.device = next
            tt_device.text = next.details.friendlyName
        }
        v.findViewById<View>(R.id.btnPlay)!!.setOnClickListener {
            // When play returns false, the toast tells the user to choose a device first.
            if (url.isEmpty()) App.showToast("没有可投屏的视频")
            else if (!mSelection.play(name, url)) App.showToast("请先选择投屏设备")
            else App.showToast("已发送到 " + tt_device.text)
        }
        v.findViewById<View>(R.id.btnStop)!!.setOnClickListener { mSelection.stop() }
        searchDevices()
        return v
    }

    fun searchDevices() {
        // Records when this search started and swaps the refresh button for the busy indicator.
        mSearchTime = System.currentTimeMillis()
        root?.findViewById<View>(R.id.refreshdeviceing)?.visibility = View.VISIBLE
        root?.findViewById<View>(R.id.refreshdevice)?.visibility = View.GONE
        // An answer that comes after the dialog closed is dropped
        UpnpServiceProvider.getInstance(getCtx()).search { if (root != null) DeviceSearchTask(this).onDevicesFound() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        root = null
    }

    companion object {
        @JvmStatic
        fun getRoot(dialog: DlnaDialog): View = dialog.root!!
    }
}
