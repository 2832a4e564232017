/*
 * Gson model for booking a session: a list of days, each holding groups of time slots, each group
 * holding slots with an id and a display time. Days and slots carry their own selected flags,
 * which setSelectedText and setSlotSelected change after loading. Nothing here clears the flag on
 * other days or slots, so the caller must keep a single choice. UpcomingSession has no fields.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookSessionModel implements Serializable {
    @SerializedName("days")
    private List<Days> days;

    public List<Days> getDays() {
        return days;
    }

    /**
     * The date parts arrive as three separate strings, day of month, day of week and month, and
     * nothing here parses them.
     */
    public static class Days implements Serializable {
        @SerializedName("day_of_month")
        private String dayOfMonth;

        @SerializedName("day_of_week")
        private String dayOfWeek;

        @SerializedName("month")
        private String month;

        @SerializedName("date_selected")
        private boolean dateSelected;

        @SerializedName("separate")
        private boolean separate;

        @SerializedName("slot_groups")
        private List<SlotGroup> slotGroups;

        public List<SlotGroup> getSlotGroups() {
            return slotGroups;
        }

        public String getDayOfMonth() {
            return dayOfMonth;
        }

        public String getDayOfWeek() {
            return dayOfWeek;
        }

        public String getMonth() {
            return month;
        }

        public boolean isDateSelected() {
            return dateSelected;
        }

        public boolean isSeparate() {
            return separate;
        }

        /** "selected" marks this day as the picked one; any other text unmarks it. */
        public void setSelectedText(String selectedText) {
            // The literal comes first, so null gives false without a NullPointerException; the
            // match is case-sensitive, so "Selected" unmarks the day.
            this.dateSelected = "selected".equals(selectedText);
        }
    }

    public static class Slot implements Serializable {
        @SerializedName("id")
        private String id;

        @SerializedName("display_time")
        private String displayTime;

        /**
         * Defaults to false when the key is absent, until setSlotSelected changes it.
         */
        @SerializedName("slot_selected")
        private boolean slotSelected;

        public String getId() {
            return id;
        }

        public String getDisplayTime() {
            return displayTime;
        }

        public boolean isSlotSelected() {
            return slotSelected;
        }

        public void setSlotSelected(boolean slotSelected) {
            this.slotSelected = slotSelected;
        }
    }

    /**
     * A labelled group of slots; its display_time is separate from each slot's own display_time.
     */
    public static class SlotGroup implements Serializable {
        @SerializedName("display_time")
        private String displayTime;

        @SerializedName("slots")
        private List<Slot> slots;

        public String getDisplayTime() {
            return displayTime;
        }

        public List<Slot> getSlots() {
            return slots;
        }
    }

    public static class UpcomingSession implements Serializable {
    }
}
