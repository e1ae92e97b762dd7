/*
 * Inserts the name of the tapped tip into the dialog's td field, replacing the current selection,
 * then puts the cursor just after the inserted text. The item is looked up in listTips by adapter
 * position. A null name is inserted as empty text, while a missing item raises
 * NullPointerException.
 */
package app.tips;

import android.view.View;
import android.widget.EditText;

import cn.nr19.u.view.list.i.IListItem;
import cn.nr19.u.view.list.i.IListView;

import app.ui.ViewIds;
import app.url.parse.StringUtil;

import kotlin.jvm.internal.Intrinsics;

public final class TipItemClickListener implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {

    public final TextEditorDialog owner;

    @Override
    public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        EditText editText = (EditText) this.owner.getRoot().findViewById(ViewIds.td);
        Intrinsics.checkNotNullExpressionValue(editText, "mRoot.td");
        EditText td = editText;


        IListView listTips = (IListView) this.owner.getRoot().findViewById(ViewIds.listTips);


        IListItem item = listTips.getItem(position);

        String name;

        if (item != null) {
            name = item.name;
            if (name == null) {
                name = "";
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }

        Intrinsics.checkNotNullParameter(td, "td");
        Intrinsics.checkNotNullParameter(name, "insertText");
        // Saved before setText, because setting new text resets the selection.
        int selectionStart = td.getSelectionStart();
        td.setText(StringUtil.replaceSelection(td.getText().toString(), name, td.getSelectionStart(), td.getSelectionEnd()));
        // With the cursor at 2 and the name "XY", the cursor lands at 4, right after the insert,
        // provided replaceSelection places the name at the selection start.
        td.setSelection(selectionStart + name.length());
    }

    public TipItemClickListener(TextEditorDialog textEditorDialog) {
        this.owner = textEditorDialog;
    }
}
