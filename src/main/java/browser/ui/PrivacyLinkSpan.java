/*
 * Clickable link span for agreement text shown in a BrowserActivity. The wrapped URLSpan's URL
 * picks which text asset opens, and updateDrawState styles the link. onClick prepares the text in
 * a fixed order: load it, convert newlines, insert the app name, then display it.
 */
package browser.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import app.url.parse.TextResources;

import cn.wellalix.activity.BrowserActivity;
import cn.wellalix.config.App;
import cn.wellalix.utils.DiaUtils;

import common.util.AppUtils2;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

/**
 * On click, loads a text asset, substitutes the app name and passes the result to
 * DiaUtils.text2, which shows it as HTML.
 */
public final class PrivacyLinkSpan extends ClickableSpan {
    public final URLSpan span;
    public final BrowserActivity activity;

    @Override
    public void onClick(@NotNull final View view) {
        // Only the exact URL "fuwu" selects text/fuwu; any other value, including null, selects
        // text/yinsi.
        String key = !"fuwu".equals(this.span.getURL()) ? "yinsi" : "fuwu";
        String text = TextResources.readAsset(this.activity, "text/" + key);
        if (text != null) {
            // Newlines become <br/> because the text is rendered as HTML, where plain line breaks
            // would collapse.
            text = StringsKt.replace(text, "\n", "<br/>", false);
        } else {
            // A null result from readAsset becomes an empty string, so the later replacements and
            // the dialog still run.
            text = "";
        }

        String packageName = AppUtils2.getAppContext().getPackageName();
        // The app name stays empty when the package name is blank or the lookup throws
        // NameNotFoundException, so placeholders are then removed rather than filled.
        String appName = "";
        if (!AppUtils2.isBlank(packageName)) {
            try {
                PackageManager pm = AppUtils2.getAppContext().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                appName = packageInfo == null ? "" : packageInfo.applicationInfo.loadLabel(pm).toString();
                if (appName == null) {
                    throw new NullPointerException(
                            "Detected an attempt to return null from a method com.blankj.utilcode.util" +
                                    ".AppUtils.getAppName() marked by " +
                                    "@androidx.annotation.NonNull");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Every occurrence of the literal app_name is replaced, matching case exactly.
        text = StringsKt.replace(text, "app_name", appName, false);

        DiaUtils.text2(text);
    }

    @Override
    public void updateDrawState(@NotNull final TextPaint ds) {
        // Sets an opaque blue-grey colour with an underline in place of the default link styling.
        ds.setColor(Color.argb(255, 54, 92, 124));
        ds.setUnderlineText(true);
    }

    public PrivacyLinkSpan(final BrowserActivity activity, final URLSpan span) {
        this.activity = activity;
        this.span = span;
    }
}
