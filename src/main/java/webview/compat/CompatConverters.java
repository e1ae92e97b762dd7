/*
 * Builds one shared converter on first load, which triggers ProviderFactoryLoader's static
 * initialisation.
 */
package webview.compat;

public class CompatConverters {
    public static final CompatConverter converter = new CompatConverter(
            ProviderFactoryLoader.factory.getWebkitToCompatConverter()
    );
}
