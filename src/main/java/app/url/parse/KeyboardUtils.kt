package app.url.parse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.KeyboardUtils as SoftInput

/**
 * Small view and text helpers: soft keyboard, dp/px, clipboard, md5 and text sharing.
 * The dp/px conversions use the system display metrics, whatever Context the caller passes.
 */
object KeyboardUtils {

    /** Hides the soft keyboard from [view] when [hide] is true, otherwise shows it. */
    @JvmStatic
    fun hideSoftKeyboard(ctx: Context, view: View, hide: Boolean) =
        if (hide) SoftInput.hideSoftInput(view) else SoftInput.showSoftInput(view)

    fun dp2px(ctx: Context, dp: Int): Int = ConvertUtils.dp2px(dp.toFloat())

    fun px2dp(ctx: Context, px: Int): Int = ConvertUtils.px2dp(px.toFloat())

    fun copyText(ctx: Context, text: String?) = ClipboardUtils.copyText(text)

    /** Upper-case hex MD5 of [s]. */
    @JvmStatic
    fun getMD5(s: String): String = EncryptUtils.encryptMD5ToString(s)

    /** Shares [text] as plain text through the system chooser titled [title]. */
    fun share(activity: Activity, title: String?, text: String) = activity.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), title)
    )

    fun isUiThread(): Boolean = ThreadUtils.isMainThread()
}
