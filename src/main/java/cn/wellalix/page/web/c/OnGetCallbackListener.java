/*
 * Callback interface that hands a single CallbackResult to the implementer through one method.
 */
package cn.wellalix.page.web.c;

import app.url.elemdebug.core.api.model.data.result.CallbackResult;

public interface OnGetCallbackListener {

    public void getCallback(CallbackResult value);
}
