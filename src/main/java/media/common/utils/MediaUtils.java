package media.common.utils;

import android.animation.ValueAnimator;

import com.airbnb.lottie.LottieAnimationView;

public class MediaUtils {
    /**
     * The lower-case file extension of the url's path, such as "json" or "png"; "" when it has none.
     */
    public static String getMediaType(String url) {
        if (url == null) return "";
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        return dot < path.lastIndexOf('/') || dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    public static void loadAnimation(LottieAnimationView view, String url) {
        view.setAnimationFromUrl(url);
        view.setRepeatCount(ValueAnimator.INFINITE);
        view.playAnimation();
    }
}
