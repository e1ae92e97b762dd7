/*
 * Seeds the home screen with ten default shortcut entries by building HomeItemSql records and
 * saving each one right after it is constructed. Each entry takes a title, a target, a
 * one-character label and a colour string. The script entry takes its target from a string
 * resource rather than a literal.
 */
package browser.data;

import cn.wellalix.config.App;
import cn.wellalix.config.sql.HomeItemSql;

import ibuger.jizz.R;

public final class HomeItemsInitializer {
    public static final void addDefaultHomeItems() {
        (new HomeItemSql("油猴脚本", App.Companion.getString(R.string.urlGetScript), "油", "#fbd26759"))
                .save();
        (new HomeItemSql("常用导航", "m:dh", "m:dh")).save();
        (new HomeItemSql("腾讯新闻", "https://xw.qq.com/", "腾", "#fb9881c7"))
                .save();
        (new HomeItemSql("百度热搜", "https://top.baidu.com/", "百", "#fb5f9a4a"))
                .save();
        (new HomeItemSql("微博热搜", "https://s.weibo.com/top/summary", "微", "#fbb08062"))
                .save();
        (new HomeItemSql("计算器", "file:///android_asset/calculator/index.html", "计", "#fbb58d62"))
                .save();
        (new HomeItemSql("省点", "http://d.deals.example/2.html", "省", "#fb9933cc"))
                .save();
        (new HomeItemSql("天气预报", "http://a.homepages.example/tq.html", "天", "#fb336699"))
                .save();
        (new HomeItemSql("日历", "http://a.homepages.example/ri.html", "日", "#fbFFA500"))
                .save();
        (new HomeItemSql("快递查询", "https://m.kuaidi100.com/", "快", "#fb0099ff"))
                .save();
    }
}
