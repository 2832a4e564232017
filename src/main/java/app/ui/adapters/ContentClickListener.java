/*
 * Passes a click on a chat content view on to the adapter's loadBitmap, together with the context,
 * content, billing activity and source captured when the listener was built.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;

import bot.touchkin.model.Content;
import bot.touchkin.ui.BaseBillingActivity;

public final class ContentClickListener implements View.OnClickListener {
    public final ChatAdapter2 handler;
    public final Context context;
    public final Content content;
    public final BaseBillingActivity callback;
    public final String source;
    public ContentClickListener(ChatAdapter2 handler, Context context, Content content, BaseBillingActivity callback, String source) {
        this.handler = handler;
        this.context = context;
        this.content = content;
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final void onClick(View view) {
        // The fields are final and set once, so every click sends the same content, callback and
        // source, and only the clicked view changes.
        handler.loadBitmap(context, content, callback, source, view);
    }
}
