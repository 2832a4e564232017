/*
 * Receives a bitmap loaded by Glide and shares it. When the image is ready, the share text is a
 * fixed promotional message unless the content's metadata has a "share_intent" entry. The bitmap
 * is saved to the cache through the host activity, an IMAGE_SHARED analytics event tagged with the
 * source is logged, and the host's shareImage sends the file with the text.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Content;
import bot.touchkin.ui.BaseBillingActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Map;

class ShareImageTarget extends CustomTarget<Bitmap> {
    final Content content;
    final BaseBillingActivity host;
    final String source;
    final Context context;

    ShareImageTarget(ChatAdapter2 chatAdapter2, Content content, BaseBillingActivity host, String source, Context context) {
        this.content = content;
        this.host = host;
        this.source = source;
        this.context = context;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Map<String, String> metaDataMap = content.getMetaData();
        // Default share text, used when there is no metadata or it has no "share_intent" key.
        String text = "Gratitude, positivity, mindfulness and more! " +
                "Chat with Pella, your AI happiness buddy whenever you need. Chat with Pella today! " + "\nhttps://links.example/share";

        if (metaDataMap != null) {
            // Any "share_intent" entry in the metadata replaces the default text.
            if (metaDataMap.containsKey("share_intent"))
                text = metaDataMap.get("share_intent");
        }



        // The same file name and the value 100 are passed to saveBitmapToCache on every share.
        shareImage(host.saveBitmapToCache(resource, "pella_res.png", 100), text);
    }

    private void shareImage(File imagePath, String text) {
        // The analytics event carries the source given at construction.
        Bundle additionalInfo = BoolStrings.AnalyticsEvent.sourceBundle(source);
        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("IMAGE_SHARED", additionalInfo));
        host.shareImage(imagePath, text, context);
    }

    /**
     * Nothing to release: the bitmap is used only inside onResourceReady and is not kept.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
