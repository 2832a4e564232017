/*
 * A GlideUrl built from a string URL that adds nothing to its parent.
 */
package bot.touchkin.utils;

import com.bumptech.glide.load.model.GlideUrl;

public class GlideUrlModel extends GlideUrl {
    public GlideUrlModel(String url) {
        super(url);
    }
}
