/*
 * Wraps a support-library WebSettings boundary object; the field is public and reassignable.
 */
package webview.compat;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

public class WebSettingsAdapter {
    public WebSettingsBoundaryInterface settings;

    public WebSettingsAdapter(WebSettingsBoundaryInterface settings) {
        this.settings = settings;
    }
}
