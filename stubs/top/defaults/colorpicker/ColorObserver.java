// A small stand-in for the top.defaults colour picker (not served by any registry): only the members this
// project calls. Written from its callers here.
package top.defaults.colorpicker;

/** Told of each colour the picker shows: the colour, whether the user picked it, and whether to pass it on. */
public interface ColorObserver {
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
