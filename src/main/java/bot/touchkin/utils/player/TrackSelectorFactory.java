package bot.touchkin.utils.player;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;

/**
 * Buffering for the audio player: buffer by playback time, whatever the byte size.
 */
public class TrackSelectorFactory {
    public LoadControl create() {
        return new DefaultLoadControl.Builder().setPrioritizeTimeOverSizeThresholds(true).build();
    }
}
