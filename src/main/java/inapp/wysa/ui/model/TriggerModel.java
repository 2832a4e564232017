/*
 * A Gson-mapped, Serializable trigger with the event name from "trigger_event" and a free-form
 * "payload" map, whose numeric values Gson reads as Double. Equality and the hash use only the
 * event name, so two triggers with the same event but different payloads count as one in a
 * HashSet.
 */
package inapp.wysa.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class TriggerModel implements Serializable {

  @SerializedName("trigger_event")
  String trigger;

  @SerializedName("payload")
  Map<String, Object> payload;

  public Map<String, Object> getPayload() {
    return payload;
  }

  public String getTrigger() {
    return trigger;
  }

  public void setPayload(Map<String, Object> payload) {
    this.payload = payload;
  }

  public void setTrigger(String trigger) {
    this.trigger = trigger;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof TriggerModel) {
      TriggerModel model = (TriggerModel) obj;
      return this.trigger.equals(model.trigger);
    }
    // Any other type falls back to identity, which is false because obj is not this object.
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return trigger == null ? 0 : trigger.hashCode();
  }
}
