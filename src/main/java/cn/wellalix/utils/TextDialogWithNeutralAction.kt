/*
 * Shows a message in an alert dialog with positive, negative and neutral buttons, wired with which
 * values 0, 1 and 2 to the same listener. The name is non-null by type, and only an empty name
 * leaves out the title.
 */
package cn.wellalix.utils

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

internal class TextDialogWithNeutralAction(
    private val name: String,
    private val text: String,
    private val bt0: String?,
    private val listener: (Int) -> Unit,
    private val bt1: String?,
    private val bt2: String?
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        val builder = AlertDialog.Builder(activity);
        if (name.length > 0) {
            builder.setTitle(name);
        }
        builder.setMessage(text);
        builder.setPositiveButton(bt0,DialogWhichListener(listener, which = 0));
        builder.setNegativeButton(bt1,DialogWhichListener(listener, which = 1));
        builder.setNeutralButton(bt2, DialogWhichListener( listener, which = 2))
        builder.show();
    }
}
