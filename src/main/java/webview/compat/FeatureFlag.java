/*
 * Pairs a feature's public name with whether the current provider supports it.
 */
package webview.compat;

public interface FeatureFlag
{
    String getPublicFeatureName();

    boolean isSupported();
}
