/*
 * Runs after a storage permission request. When access is granted, it configures the Matisse
 * picker for one image and starts MatisseActivity for a result with request code 3. It then
 * installs an activityResultCallback on the browser activity that reads the chosen path from the
 * result intent.
 */
package cn.wellalix.utils

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import cn.wellalix.config.App
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.ui.MatisseActivity
import ibuger.jizz.R
import java.lang.ref.WeakReference

/**
 * The listener gets the first selected path, or "" when granted is false or starting the picker throws.
 */
internal class SelectImageCallback(private val listener: (String) -> Unit) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            App.withBrowserActivity { ctx ->
                try {
                    val weakReference = WeakReference<Activity>(ctx)
                    // fragmentRef holds null, so the picker is started from the activity.
                    val fragmentRef = WeakReference<Fragment>(null)
                    val mimes = MimeType.ofImage()
                    // Reset the picker's selection spec, then configure it for images
                    Matisse.from(ctx).choose(mimes).countable(false).maxSelectable(1).gridExpectedSize(300)
                        .restrictOrientation(-1).thumbnailScale(0.85f).imageEngine(GlideEngine()).showPreview(false)
                    val activity = weakReference.get()
                    if (activity != null) {
                        val intent = Intent(activity, MatisseActivity::class.java)
                        val fragment = fragmentRef.get()
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, 3)
                        } else {
                            activity.startActivityForResult(intent, 3)
                        }
                    }
                    // The callback is set after starting the picker; results arrive later, so it
                    // is in place in time. It ignores requestCode, and for a result other than
                    // RESULT_OK the listener is not called at all.
                    ctx.activityResultCallback = { requestCode, resultCode, data ->
                        if (resultCode == Activity.RESULT_OK) {
                            // The first entry of the extra_result_selection_path list is passed;
                            // maxSelectable(1) limits the selection to one image.
                            listener(data!!.getStringArrayListExtra("extra_result_selection_path")!![0]
                                    ?: "")
                        }
                    }
                } catch (e: Exception) {
                    DiaUtils.showTextDialog(e.toString())
                    listener("")
                }
            }
        } else {
            App.showToast(App.getString(R.string.tips_noFileRead2WritePw))
            listener("")
        }
    }
}
