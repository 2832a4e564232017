/*
 * Keeps the fixed set of password-recovery security questions and which of them the user has
 * picked. Enum constants are single shared instances, so the selected and deSelect flags are
 * process-wide state seen by every caller. setSelected changes one question and may flag the
 * others, selectedCount rescans every constant on each call, and clearDeselect resets the flag on
 * all of them.
 */
package bot.touchkin.model;

public enum ForgetPasswordModel {
    FIRST_PET("What was the name of your first pet?"),
    BIRTH_CITY("In which city were you born?"),
    FIRST_SCHOOL("What was the name of your first school?"),
    CHILDHOOD_FRIEND("What is the name of your childhood best friend?"),
    FAVOURITE_BOOK("What is your favourite book?"),
    MOTHER_MAIDEN_NAME("What is your mother's maiden name?");

    private static final int MAX_SELECTED = 3;

    private final String question;
    private boolean selected;
    private boolean deSelect;

    ForgetPasswordModel(String question) {
        this.question = question;
    }

    public static void clearDeselect() {
        for (ForgetPasswordModel model : values()) {
            model.deSelect = false;
        }
    }

    public static int selectedCount() {
        int count = 0;
        for (ForgetPasswordModel model : values()) {
            if (model.selected) count++;
        }
        return count;
    }

    public boolean getDeSelect() {
        return deSelect;
    }

    public String getQuestion() {
        return question;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * Once MAX_SELECTED questions are picked, the others are flagged deSelect until one is
     * unpicked (clearDeselect).
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        // The test is equality, so picking FIRST_PET, BIRTH_CITY and then FIRST_SCHOOL reaches 3
        // and flags the other three, while setSelected(false) never clears a flag by itself.
        if (selectedCount() == MAX_SELECTED) {
            for (ForgetPasswordModel model : values()) {
                if (!model.selected) model.deSelect = true;
            }
        }
    }
}
