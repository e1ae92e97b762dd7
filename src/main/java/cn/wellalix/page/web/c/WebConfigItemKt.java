package cn.wellalix.page.web.c;

//长按链接菜单
//-1 系统菜单  0 应用菜单
public final class WebConfigItemKt {
    /**
     * These are the values stored in WebConfigItem.longClickMenuStyle.
     */
    public static final int MENU_STYLE_SYSTEM = -1;
    public static final int MENU_STYLE_APP = 0;
    /**
     * reloadDefaultSetup and setLoadMode never assign this value.
     */
    public static final int MENU_STYLE_APP2 = 2;
}
