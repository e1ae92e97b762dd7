/*
 * Maps a numeric item type to the icon resource shown for it, falling back to the browser icon.
 */
package browser.icons;

import ibuger.jizz.R;

public final class IconMapper {

    public static final int iconForType(int type) {
        int iconRes;
        // The nested switch acts as one flat lookup: 5 and 15 break out, while 8 through 11 return
        // directly. For example, type 10 gives ic_menu_read and type 7 gives ic_browser.
        switch (type) {
            case 5:
                iconRes = R.mipmap.qm;
                break;
            case 15:
                iconRes = R.mipmap.folder;
                break;
            default:
                switch (type) {
                    case 8:
                        iconRes = R.mipmap.ic_video;
                        return iconRes;
                    case 9:
                    case 10:
                    case 11:
                        iconRes = R.mipmap.ic_menu_read;
                        return iconRes;
                    default:
                        iconRes = R.drawable.ic_browser;
                }
        }

        return iconRes;
    }
}
