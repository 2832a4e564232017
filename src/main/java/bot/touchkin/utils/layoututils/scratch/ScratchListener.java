/*
 * Callbacks for a scratch card's first touch, its progress percent and its reveal.
 */
package bot.touchkin.utils.layoututils.scratch;

public interface ScratchListener {
    void onScratchStarted();

    void onScratchProgress(ScratchCardLayout layout, int percent);

    void onScratchComplete();
}
