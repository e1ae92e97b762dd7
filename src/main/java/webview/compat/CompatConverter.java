/*
 * Holds the webkit-to-compat converter obtained from the provider factory; the field is final.
 */
package webview.compat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class CompatConverter {

    public final WebkitToCompatConverterBoundaryInterface converter;

    public CompatConverter(WebkitToCompatConverterBoundaryInterface converter) {
        this.converter = converter;
    }

}
