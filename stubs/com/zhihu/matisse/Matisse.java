// A small stand-in for the Matisse image picker (com.zhihu.matisse, not served by any registry): only the
// members this project calls. Written from its callers here; the picking itself is done by the system's
// document picker (see ui/MatisseActivity), which the caller starts.
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

/** Entry point: Matisse.from(activity).choose(types)... sets up the next pick. */
public final class Matisse {

    private Matisse() {
    }

    public static Matisse from(Activity activity) {
        return new Matisse();
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(mimeTypes);
    }
}
