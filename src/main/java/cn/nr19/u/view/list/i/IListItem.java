package cn.nr19.u.view.list.i;

/** A row of an IListView. */
public class IListItem {
    public int id;
    public String name;
    public String msg;
    public String url;
    /** An image URL; imgId is an image resource. */
    public String img;
    public int imgId;
    public int color;
    public String t;
    /** The kind of row, chosen by the screen (for example the resource type of a log entry). */
    public int type2;
    /** Marks the entry as struck through (its rule exists). */
    public boolean b;

    public IListItem() {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public IListItem(String name) {
        this.name = name;
    }

    public IListItem(String name, int imgId) {
        this.name = name;
        this.imgId = imgId;
    }

    public IListItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public IListItem(int id, String name, String msg) {
        this(id, name);
        this.msg = msg;
    }

    public int getImgId() {
        return imgId;
    }
}
