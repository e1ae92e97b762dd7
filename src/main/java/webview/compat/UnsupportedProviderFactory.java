package webview.compat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * The provider factory when the installed WebView has no support library glue: it supports no feature
 * and has no converter.
 */
public class UnsupportedProviderFactory implements ProviderFactory {
    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        throw new UnsupportedOperationException("This WebView does not support the compat converter");
    }

    @Override
    public String[] getSupportedFeatures() {
        return new String[0];
    }
}
