/*
 * Chooses the process-wide ProviderFactory once, in a static initializer. It asks AppUtils2 for
 * the provider's reflection handler and wraps it in a BoundaryProviderFactory. If the provider
 * class is absent, it uses UnsupportedProviderFactory instead. The labelled block lets both paths
 * reach a single final assignment.
 */
package webview.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import common.util.AppUtils2;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class ProviderFactoryLoader {
    public static final ProviderFactory factory;

    static {
        ProviderFactory providerFactory;
        load:
        {
            InvocationHandler handler;
            try {
                handler = AppUtils2.loadProviderFactory();
            } catch (IllegalAccessException e) {
                // Reflection failures other than a missing class are rethrown unchecked. Thrown
                // from a static initializer, they make class initialisation fail with
                // ExceptionInInitializerError.
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (ClassNotFoundException e) {
                // No support library provider present: fall back to the unsupported factory.
                providerFactory = new UnsupportedProviderFactory();
                break load;
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }

            WebViewProviderFactoryBoundaryInterface bridge =
                    BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                            WebViewProviderFactoryBoundaryInterface.class, handler);
            providerFactory = new BoundaryProviderFactory(bridge);
        }
        factory = providerFactory;
    }
}
