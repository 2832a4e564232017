package bot.touchkin.utils.layoututils;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageTransformers {
    /**
     * Pages fade as they slide away from the centre.
     */
    public static class FullPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
        }
    }

    /**
     * Side cards are shrunk and pulled in, so an edge of each neighbour shows beside the centre
     * card.
     */
    public static class CardPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private final float peekPx;

        public CardPageTransformer(Context context) {
            peekPx = 24 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        public void transformPage(View page, float position) {
            float offset = Math.min(Math.abs(position), 1f);
            float scale = 1f - (1f - MIN_SCALE) * offset;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX(-position * (page.getWidth() * (1f - scale) / 2f + peekPx));
        }
    }
}
