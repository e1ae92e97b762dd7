package cn.wellalix.widget.listview;

import android.view.View;

import java.io.Serializable;

/**
 * A row of a ListView (and of TagListView). One selected flag: Kotlin reaches it as the field
 * {@code selected} and as {@code isSelected} through the accessors.
 */
public class ListItem implements Serializable {
    public int id;
    public String name;
    public String msg;
    public String url;
    /** An image URL; imgId is an image resource. */
    public String img;
    public int imgId;
    public int color;
    public int t2;
    /** Marks the entry as struck through (its rule is deleted). */
    public boolean b;
    public boolean selected;
    /** Any object the screen keeps with the row. */
    public transient Object obj;
    /** The row's view, set by TagListView. */
    public transient View view;

    public ListItem() {
    }

    public ListItem(String name) {
        this.name = name;
    }

    public ListItem(String name, String msg, String url) {
        this.name = name;
        this.msg = msg;
        this.url = url;
    }

    public static ListItem create(int id, String name, int imgId) {
        ListItem item = new ListItem(name);
        item.id = id;
        item.imgId = imgId;
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
