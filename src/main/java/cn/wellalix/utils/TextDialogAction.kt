/*
 * Shows a message in an alert dialog with a positive button wired with which = 0. When bt1 is not
 * null it adds a negative button wired with which = 1. A null name leaves out the title.
 */
package cn.wellalix.utils

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

internal class TextDialogAction(
    private val name: String?,
    private val text: String,
    private val bt0: String,
    private val listener: (Int) -> Unit,
    private val bt1: String?
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        val alBuilder = AlertDialog.Builder(activity)
        if(name!=null) {
            alBuilder.setTitle(name)
        }
        alBuilder.setMessage(text)
        alBuilder.setPositiveButton(bt0,DialogWhichListener(listener, which = 0));
        if (bt1 != null) {
            alBuilder.setNegativeButton(bt1, DialogWhichListener(listener, which = 1))
        }
        alBuilder.show();
    }
}
