package app.url.elemdebug.core.api.model.data.result;

/** What an OnGetCallbackListener receives; nothing reads a member of it yet. */
public class CallbackResult {
}
