package bot.touchkin.ui.dialogs;

/**
 * Calls from a web page shown in a dialog back to the screen.
 */
public interface WebContentDialog {
    interface WebViewCallback {
        void close();

        void onExternalLink(String url);

        void onCoachInboxOpen();

        void onCardTapped(String card);
    }
}
