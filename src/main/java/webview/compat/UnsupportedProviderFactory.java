package webview.compat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * The factory used when the WebView has no support-library provider: it supports no feature, and
 * asking it for the converter is an error, since nothing may reach into that WebView.
 */
public class UnsupportedProviderFactory implements ProviderFactory {
    private static final String[] EMPTY = new String[0];

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        throw new UnsupportedOperationException("The WebView has no support-library provider");
    }

    @Override
    public String[] getSupportedFeatures() {
        return EMPTY;
    }
}
