/*
 * Handles the end of a DLNA device search for a DlnaDialog, reading the device list from the
 * UpnpServiceProvider singleton. It first fetches the UPnP control point if the dialog has none.
 * Then it either restarts the search, reports that nothing was found, or puts the first device
 * into the dialog's DeviceSelection and shows that device's friendly name. On every path except
 * the restart, it swaps the refreshing view back to the refresh button.
 */
package browser.dlna;

import android.view.View;
import android.widget.TextView;

import app.tips.upnp.DeviceSelection;
import app.tips.upnp.UpnpServiceProvider;

import cn.wellalix.config.App;
import cn.wellalix.dialog.DlnaDialog;

import ibuger.jizz.R;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;

public final class DeviceSearchTask implements UpnpServiceProvider.DeviceSearchCallback {
    public final DlnaDialog dialog;

    @Override
    public final void onDevicesFound() {

        // The control point stays null while the UPnP service is not bound, and this check repeats
        // on each later callback.
        if (this.dialog.mControlPoint == null) {
            AndroidUpnpService upnpService = UpnpServiceProvider.getInstance(this.dialog.getCtx()).upnpService;
            this.dialog.mControlPoint = upnpService == null ? null : upnpService.getControlPoint();
        }

        int size = UpnpServiceProvider.getInstance(this.dialog.getCtx()).devices.size();
        if (size == 0) {
            // Search just started: try again instead of reporting nothing found.
            if (this.dialog.mSearchTime + 1000 > System.currentTimeMillis()) {
                this.dialog.searchDevices();
                return;
            }

            App.Companion.showToast("没有发现设备");
        } else {
            App.Companion.showToast("共发现" + size + "个设备，点击设备名选择投屏设备。");
            // The list is non-empty on this branch, so index 0 always exists and becomes the
            // default target.
            this.dialog.mDevice = UpnpServiceProvider.getInstance(this.dialog.getCtx()).devices.get(0);

            DeviceSelection selection = this.dialog.mSelection;
            Device device = this.dialog.mDevice;
            // The selection receives the control point as cached, which is null if the service was
            // unavailable.
            selection.controlPoint = this.dialog.mControlPoint;
            selection.device = device;

            TextView ttDevice = this.dialog.tt_device;
            DeviceDetails details = device.getDetails();
            ttDevice.setText(details.getFriendlyName());
        }

        View refreshing = DlnaDialog.getRoot(this.dialog).findViewById(R.id.refreshdeviceing);
        refreshing.setVisibility(View.GONE);
        View refresh = DlnaDialog.getRoot(this.dialog).findViewById(R.id.refreshdevice);
        refresh.setVisibility(View.VISIBLE);
    }

    public DeviceSearchTask(final DlnaDialog dialog) {
        this.dialog = dialog;
    }
}
