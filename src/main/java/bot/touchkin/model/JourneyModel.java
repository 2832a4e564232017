/*
 * Gson mapping for a journey view whose session summary carries calendar strings, a free-form map
 * of values and titled lists of JourneyItemModel entries, with addSummary for appending further
 * titled lists.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JourneyModel {
    @SerializedName("session_summary")
    private SessionSummary sessionSummary;

    public SessionSummary getSessionSummary() {
        return sessionSummary;
    }

    public static class SessionSummary {
        @SerializedName("calendar")
        private List<String> calendar;

        @SerializedName("string_object_map")
        private Map<String, Object> stringObjectMap;

        /**
         * When the JSON has no summaries key, the initialized LinkedHashMap stays, so addSummary
         * never meets null and titles keep insertion order; a repeated title replaces its earlier
         * list.
         */
        @SerializedName("summaries")
        private Map<String, List<JourneyItemModel>> summaries = new LinkedHashMap<>();

        public void addSummary(String title, List<JourneyItemModel> items) {
            summaries.put(title, items);
        }

        public List<String> getCalendar() {
            return calendar;
        }

        public Map<String, Object> getStringObjectMap() {
            return stringObjectMap;
        }

        public Map<String, List<JourneyItemModel>> getSummaries() {
            return summaries;
        }
    }
}
