/*
 * Lays chips out as TextViews in a FlowLayout, built from the labels stored by setChips once build
 * is called. Each chip keeps its default text colour in its tag, and selection state lives on the
 * chip views themselves. setChipSelected updates a chip's state, colour and listener call. In
 * SINGLE mode it first deselects any other selected chip through the same method, so the listener
 * hears each deselection before the selection.
 */
package bot.touchkin.utils.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A flow of tappable text chips. A tap selects a chip or, when selected, deselects it; in SINGLE
 * mode selecting a chip deselects the others.
 */
public class ChipCloud extends FlowLayout {
    public enum Mode {SINGLE, MULTI}

    private Mode mode = Mode.MULTI;
    private ChipListener chipListener;
    /**
     * Null means not set; chips then fall back to the colour in their tag.
     */
    private Integer selectedFontColor;
    private Integer unselectedFontColor;
    /**
     * -1 means not set, so chips keep the default TextView size.
     */
    private float textSizePx = -1;
    private String[] labels = new String[0];
    private int labelColor;
    private int background;

    public ChipCloud(Context context) {
        this(context, null);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setChipListener(ChipListener chipListener) {
        this.chipListener = chipListener;
    }

    public void setSelectedFontColor(int color) {
        selectedFontColor = color;
    }

    public void setUnselectedFontColor(int color) {
        unselectedFontColor = color;
    }

    public void setTextColor(int color) {
        selectedFontColor = color;
        unselectedFontColor = color;
    }

    public void setTextSize(int sp) {
        // sp scales with the user's font setting; 14sp at density 2 and font scale 1 gives 28px.
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * The text size in inches of the screen.
     */
    public void setFontSize(float inches) {
        // Inches convert through the screen's xdpi; 0.1 inch at 320 xdpi gives 32px.
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inches, getResources().getDisplayMetrics());
    }

    /**
     * The space between chips, in inches of the screen.
     */
    public void setSpacing(float inches) {
        // The spacing is cut to whole pixels and used both between chips and between lines.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inches, getResources().getDisplayMetrics());
        setMinimumHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
    }

    /**
     * Only stores the values. Nothing changes on screen until build, which also reads the current
     * text size and colours, so set those first.
     */
    public void setChips(String[] labels, int color, int background) {
        this.labels = labels;
        this.labelColor = color;
        this.background = background;
    }

    public void build() {
        // Rebuilding removes the old chips and clears any selection.
        removeAllViews();
        for (String label : labels) addChip(label, background, labelColor);
    }

    public void addChip(String label, int background, int color) {
        TextView chip = new TextView(getContext());
        chip.setText(label);
        chip.setGravity(android.view.Gravity.CENTER);
        // A background of 0 means no resource is applied.
        if (background != 0) chip.setBackgroundResource(background);
        // 12dp on the sides and half that above and below; 36px gives 18px through integer
        // division.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        chip.setPadding(padding, padding / 2, padding, padding / 2);
        if (textSizePx > 0) chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // The tag keeps the chip's own colour, used when no unselected colour has been set.
        chip.setTag(color);
        chip.setTextColor(unselectedFontColor != null ? unselectedFontColor : color);
        // The index is looked up when tapped, so it stays correct if earlier chips are removed.
        // Each tap flips the chip's current state.
        chip.setOnClickListener(v -> setChipSelected(indexOfChild(v), !v.isSelected()));
        addView(chip);
    }

    private void setChipSelected(int index, boolean selected) {
        // The recursive calls pass false, so they go only one level deep.
        if (selected && mode == Mode.SINGLE)
            for (int i = 0; i < getChildCount(); i++)
                if (i != index && getChildAt(i).isSelected()) setChipSelected(i, false);
        TextView chip = (TextView) getChildAt(index);
        chip.setSelected(selected);
        // A selected chip without a selected colour falls back to the unselected colour, then to
        // its tag colour.
        chip.setTextColor(selected && selectedFontColor != null ? selectedFontColor
                : unselectedFontColor != null ? unselectedFontColor : (Integer) chip.getTag());
        if (chipListener == null) return;
        if (selected) chipListener.chipSelected(index);
        else chipListener.chipDeselected(index);
    }
}
