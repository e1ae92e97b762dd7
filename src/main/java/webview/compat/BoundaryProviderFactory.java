/*
 * ProviderFactory backed by a WebView support-library boundary object; ProviderFactoryLoader
 * builds it when a provider loads. Feature names pass straight through from the boundary.
 */
package webview.compat;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class BoundaryProviderFactory implements ProviderFactory {
    public WebViewProviderFactoryBoundaryInterface boundary;

    public BoundaryProviderFactory(WebViewProviderFactoryBoundaryInterface boundary) {

        this.boundary = boundary;
    }

    @Override
    public String[] getSupportedFeatures() {
        return boundary.getSupportedFeatures();
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // The boundary returns a reflection proxy handler, so it is cast through
        // BoundaryInterfaceReflectionUtil into the typed converter interface.
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebkitToCompatConverterBoundaryInterface.class,
                boundary.getWebkitToCompatConverter()
        );
    }
}
