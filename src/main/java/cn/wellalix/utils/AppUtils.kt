/*
 * Entry points for the browser screens: opening a local file, loading an icon string into an
 * ImageView, sharing a network picture, editing a home tile and picking a colour. Sharing and tile
 * editing wrap their work in callback objects (SharePicCallback, EditItemCallback) that
 * App.withBrowserActivity runs with a BrowserActivity. ininX5Web hands a listener to
 * X5WebInitListener, which runs once storage access is settled. The colour dialog inflates a view
 * and passes the shown Dialog to ColorPickerDialogStub, which wires its buttons.
 * EditItemDialogState does the same for the tile editor. loadImageUrl is shared with the editor to
 * preview icons.
 */
package cn.wellalix.utils

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.config.sql.HomeItemSql
import cn.wellalix.page.videoplayer.VideoPage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import common.util.AppUtils2 as CommonUtils
import ibuger.jizz.R
import kotlin.jvm.internal.Ref
import app.nav.util.ColorTextUpdater as ColorPreviewObserver
import app.nav.util.DialogDismissListener
import app.url.parse.StringUtil
import app.url.parse.TextResources
import app.url.parse.LinkParser as UrlUtils
import com.blankj.utilcode.util.GsonUtils
import top.defaults.colorpicker.ColorPickerView
import java.io.File
import java.io.IOException

object AppUtils {
    @JvmStatic
    fun openFile(path: String) {
        // Any exception while checking, such as a SecurityException, counts as a missing file, so
        // the toast is shown and nothing opens.
        val exists = try {
            File(path).exists()
        } catch (e: Exception) {
            false
        }
        if (!exists) {
            App.showToast(App.getString(R.string.找不到文件))
            return
        }


        // mqz files smaller than 2 MiB (1024*1024*2 = 2,097,152 bytes) are read as text and
        // installed. Larger mqz files and every other path go to the browser branch.
        if (UrlUtils.getUrlExtension(path) == "mqz" && File(path).length() < 1024 * 1024 * 2) {
            // A read error, or the file vanishing between checks, yields null, which the elvis
            // turns into an empty string, so install always receives a String.
            val data = try {
                if (File(path).exists())
                    File(path).readText()
                else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: ""
            ExtendUtils.install(data)
        } else {
            App.withBrowserActivity { activity ->
                if (UrlUtils.isPlayableUrl(path) && activity == App.currentActivity)
                    App.currentActivity!!.addPage(VideoPage.newPage(UrlUtils.getLastPathSegment(path) ?: path, "file://$path", true))
                else
                    TextResources.openWith(activity, path)
            }
        }
    }

    /**
     * Chooses a loader by the prefix of the trimmed string: m:, file, data:image/png;base64, http
     * and apk:. Returns false only when an m: name matches neither a mipmap nor an asset. Every
     * other case returns true, including an unknown prefix that leaves the view untouched and a
     * decode error that is swallowed.
     */
    @JvmStatic
    fun loadImageUrl(context: Context, imageView: ImageView, url: String): Boolean {
        val icon = url.trim()
        when {
            icon.startsWith("m:") -> {
                // getIdentifier returns 0 when there is no mipmap of that name; for example
                // m:ic_home looks up mipmap ic_home.
                var id = context.resources.getIdentifier(icon.substring(2), "mipmap", context.packageName)

                if (id != 0) {
                    imageView.setImageResource(id)

                }
                else {
                    // For m:foo the asset path is png/foo.png. It is split into the folder png and
                    // the name foo.png, and the name is trimmed and matched against the folder's
                    // asset listing.
                    val path = "png/" + icon.substring(2) + ".png"
                    val am = context.assets
                    var found = false
                    try {
                        var nam: String? = path
                        var parent = StringUtil.textBefore(path, "/")
                        if (parent == null)
                            parent = ""
                        else
                            nam = StringUtil.textAfter(nam!!, "/")
                        val files = am.list(parent)!!
                        for (file in files) {
                            if (file == nam!!.trim { it <= ' ' }) {
                                found = true
                                break
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    if (found) {
                        val x = icon.substring(2)

                        Glide.with(context).load("file:///android_asset/png/$x.png").into(imageView)
                    }
                    else {
                        return false
                    }
                }
            }
            icon.startsWith("file") -> {
                Glide.with(context).load(icon).into(imageView)
            }
            icon.startsWith("data:image/png;base64,") -> {
                try {
                    // 22 is the length of the data:image/png;base64, prefix, so only the payload
                    // is decoded. Bad Base64 or any other error is caught and printed, and the
                    // method still returns true.
                    val bytes = Base64.decode(icon.substring(22), Base64.DEFAULT)
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            icon.startsWith("http") -> {
                val header = HashMap<String, String>()
                val icons = icon
                // Request headers may follow the address as a JSON object after "@{"
                val glideUrl = StringUtil.textAfter(icons, "@{")?.let {
                    // The "{" consumed by the split is put back before parsing; for example
                    // <address>@{"Referer":"x"} yields the address plus a Referer header. If
                    // parsing throws, the whole string, suffix included, becomes the address with
                    // an empty header map.
                    try {
                        val jobj: Map<String, String> = GsonUtils.fromJson("{$it", GsonUtils.getMapType(String::class.java, String::class.java))
                        for ((k, v) in jobj) {
                            header[k] = v
                        }
                        GlideUrl(StringUtil.textBefore(icons, "@{"), Headers { header })
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        GlideUrl(icons, Headers { header })
                    }

                } ?: GlideUrl(icons, Headers { header })

                val icon2 = Glide.with(context).load(glideUrl)
                // ic_browser is shown as the placeholder while Glide loads the address.
                icon2.placeholder(R.drawable.ic_browser).into(imageView)
            }
            icon.startsWith("apk:") -> {
                // Everything after apk: is taken as the package name whose icon is shown.
                val pk = icon.substring(4)
                val ic = CommonUtils.getAppIcon(context, pk)
                imageView.setImageDrawable(ic)
            }
        }
        return true
    }

    /** Starts the X5 core once storage access is granted; listener gets whether it is ready. */
    @JvmStatic
    fun ininX5Web(ctx: Activity, listener: (Boolean) -> Unit) {
        Pw(X5WebInitListener(listener, ctx), Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Shares the picture at the address pic as an image file. */
    @JvmStatic
    fun shareNetPic(pic: String) {
        App.withBrowserActivity(SharePicCallback(pic))
    }

    /** Opens the home-tile editor for item under title; callback runs after Complete saved it. */
    @JvmStatic
    fun edit首页项目(title: String, item: HomeItemSql, callback: (HomeItemSql) -> Unit) {
        App.withBrowserActivity(EditItemCallback(title, item, callback))
    }

    /**
     * Shows a colour picker seeded with color. colorRef is given both to the picker's subscriber
     * and to ColorPickerDialogStub, which passes colorRef.element to listener on Complete. It
     * starts at 0, so if nothing writes it before Complete, listener receives 0, not color.
     */
    fun showColorDialog(ctx: Activity, color: Int, listener: (Int) -> Unit) {
        val view = View.inflate(ctx, R.layout.widget_color_select, null)
        val colorPickerView = view.findViewById<ColorPickerView>(R.id.colorPickerView)
        val vColor = view.findViewById<TextView>(R.id.vColor)
        // Tapping the colour text lets the user type a hex value that moves the picker.
        vColor.setOnClickListener(ColorTextClickListener(vColor, colorPickerView))
        val colorRef = Ref.IntRef()
        colorRef.element = 0
        colorPickerView.setInitialColor(color)
        colorPickerView.setEnabledAlpha(true)
        colorPickerView.subscribe(ColorPreviewObserver(vColor, true, colorRef))
        val dialogListener = ColorPickerDialogStub(view, listener, colorRef)

        val builder = AlertDialog.Builder(ctx)
        builder.setView(view)
        val dialog: Dialog = builder.create()
        dialog.show()
        ctx.windowManager.defaultDisplay
        dialog.setOnDismissListener(DialogDismissListener(dialog))
        // Let the soft keyboard show for inputs inside the dialog
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Buttons are wired only after create and show, so their listeners dismiss this same
        // Dialog instance.
        dialogListener(dialog, ctx)
    }

    /**
     * Bundles the editor's views, the item being edited and the completion callback. As a (Dialog,
     * Activity) function it wires the icon, Cancel and Complete buttons. The listeners it creates
     * read and change item and these views through this shared instance.
     */
    class EditItemDialogState(
            val view: View,
            val tdName: EditText,
            val tdUrl: EditText,
            val iconT: TextView,
            val iconBk: CardView,
            val icon: ImageView,
            val context: BrowserActivity,
            val completeCallback: (HomeItemSql) -> Unit,
            val item: HomeItemSql
    ) : (Dialog, Activity) -> Unit {
        override fun invoke(dialog: Dialog, ctx: Activity) {
            view.findViewById<View>(R.id.btnIcon).setOnClickListener(IconPickerClickListener(this, ctx))
            // DialogButtonListener treats 0 as Cancel and 1 as Complete.
            view.findViewById<View>(R.id.btnCancel).setOnClickListener(DialogButtonListener(0, this, ctx, dialog))
            view.findViewById<View>(R.id.btnComplete).setOnClickListener(DialogButtonListener(1, this, ctx, dialog))
        }
    }
}
