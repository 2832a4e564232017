/*
 * Handles a failed YouTube player start-up for its subclasses: a user-recoverable failure opens
 * the library's error dialog, and any other failure shows a long toast. When that dialog returns,
 * onActivityResult asks the subclass's provider to initialise again with this activity as
 * listener.
 */
package bot.touchkin.ui;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class BaseYoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, String.format("Error: %s", result.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the one given to getErrorDialog, so the retry runs for that code
        // whatever the result code is.
        if (requestCode == 1) {
            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    protected abstract YouTubePlayer.Provider getPlayerProvider();
}
