/*
 * Callback that receives the smiley's percentage value each time the face is redrawn.
 */
package bot.touchkin.ui.smiley;

public interface PercentageListener {
	void onPercentageChanged(float percentage);
}
