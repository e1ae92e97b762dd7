package common.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.webkit.internal.WebViewGlueCommunicator
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil
import webview.compat.WebSettingsAdapter
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException

/**
 * App-wide helpers: the default preferences, emptiness and colour checks, small view helpers and
 * the WebView support-library lookups.
 */
object AppUtils2 {

    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(getAppContext())

    @JvmStatic
    fun getAppContext(): Application = com.blankj.utilcode.util.Utils.getApp()

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    @JvmStatic
    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)

    @JvmStatic
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    @JvmStatic
    fun isBlank(s: CharSequence?): Boolean = s.isNullOrBlank()

    /** True when the colour's brightness (0.299 R + 0.587 G + 0.114 B) is at least half of 255. */
    @JvmStatic
    fun isLightColor(color: Int): Boolean =
        0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) >= 127.5

    @JvmStatic
    fun isDarkColor(color: Int): Boolean = !isLightColor(color)

    fun startsWith(s: String?, prefix: String?): Boolean = s != null && prefix != null && s.startsWith(prefix)

    fun setImageTint(view: ImageView, color: Int) {
        view.imageTintList = ColorStateList.valueOf(color)
    }

    fun setViewAlpha(view: View?, alpha: Float) {
        view?.alpha = alpha
    }

    fun getTextView(view: View?, id: Int): TextView = view!!.findViewById<TextView>(id)!!

    /** Draws the view, at its current size, into a new bitmap. */
    fun toBitmap(view: View, config: Bitmap.Config): Bitmap =
        Bitmap.createBitmap(view.width, view.height, config).also { view.draw(Canvas(it)) }

    fun getScreenWidth(): Int = getAppContext().resources.displayMetrics.widthPixels

    /** The icon of the installed app [pkg], or null when it is not installed. */
    fun getAppIcon(ctx: Context, pkg: String): Drawable? = try {
        ctx.packageManager.getApplicationIcon(pkg)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** Shows the browser's search input: the "search" fragment takes the place of "main". */
    fun openInput(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        fm.beginTransaction().hide(fm.findFragmentByTag("main")!!).show(fm.findFragmentByTag("search")!!).commit()
    }

    /** The WebView provider's support-library factory, made by its glue class through reflection. */
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class, ClassNotFoundException::class, NoSuchMethodException::class)
    fun loadProviderFactory(): InvocationHandler =
        Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, WebViewGlueCommunicator.getWebViewClassLoader())
            .getDeclaredMethod("createWebViewProviderFactory").invoke(null) as InvocationHandler

    /** The support-library boundary of [settings], for the settings the framework lacks. */
    fun getSettingsBoundary(settings: WebSettings): WebSettingsAdapter = WebSettingsAdapter(
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(
            WebSettingsBoundaryInterface::class.java,
            WebViewGlueCommunicator.getFactory().webkitToCompatConverter.convertSettings(settings)
        )
    )
}
