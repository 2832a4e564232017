/*
 * Callbacks giving the index of a chip that was selected or deselected.
 */
package bot.touchkin.utils.chips;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
