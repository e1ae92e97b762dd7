/*
 * Handles Cancel (state 0) and Complete (state 1) in the home-tile editor; any other state does
 * nothing. Both buttons hide the keyboard from the address field and dismiss the dialog before
 * anything else.
 */
package cn.wellalix.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import cn.wellalix.config.App
import common.util.AppUtils2 as CommonUtils
import ibuger.jizz.R
import app.url.parse.KeyboardUtils

internal class DialogButtonListener(private val state: Int, private val dialogState: AppUtils.EditItemDialogState, private val activity: Activity, private val dialog: Dialog) : View.OnClickListener {
	override fun onClick(view: View) {
		when (state) {
			0 -> {
				KeyboardUtils.hideSoftKeyboard(activity, dialogState.tdUrl, true)
				dialog.dismiss()
			}
			1 -> {
				KeyboardUtils.hideSoftKeyboard(activity, dialogState.tdUrl, true)
				dialog.dismiss()
				// The fields are written into item before the emptiness check, so an empty value
				// stays in the in-memory item, but save is not called for it.
				dialogState.item.name = dialogState.tdName.text.toString()
				dialogState.item.url = dialogState.tdUrl.text.toString()
				if (CommonUtils.isEmpty(dialogState.item.name) || CommonUtils.isEmpty(dialogState.item.url))
				{
					DiaUtils.showTextDialog(App.getString(R.string.tipsValueNotNull))
				}
				else {
					if (!dialogState.item.url.contains(":"))
						dialogState.item.url = "http://" + dialogState.item.url
					dialogState.item.save()
					dialogState.completeCallback(dialogState.item)
					Manager.onReload()
				}
			}
		}
	}

}
