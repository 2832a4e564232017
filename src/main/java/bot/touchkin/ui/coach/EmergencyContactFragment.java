/*
 * Shows an emergency-contact form fetched from the coach service and hands the edited contact to
 * the hosting activity on save. loadContact fetches the model. showContact then copies it into a
 * snapshot, binds it and builds the adapter. The adapter reports edits through validateContacts,
 * which checks every field and compares the result with the snapshot through hasChanges to decide
 * whether the save button is enabled. Option fields are picked in a CouncilSearchDialog, and the
 * chosen item is written into the live model. The host activity must implement
 * ContactHost.Navigator.
 */
package bot.touchkin.ui.coach;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import app.ui.adapters.EmergencyContactAdapter;
import app.databinding2.EmergencyContactBinding;
import common.ui.binding.BindingAdapters;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmergencyContactFragment extends Fragment implements EmergencyContactAdapter.ContactActionListener {
  /**
   * Set in onAttach; it receives the contact when the user saves.
   */
  private ContactHost.Navigator listener;
  /**
   * Live model that the form edits; it stays null until loadContact succeeds.
   */
  EmergencyContactModel contact;
  /**
   * Snapshot of the contact as loaded, compared against in hasChanges.
   */
  private EmergencyContactModel savedContact;
  EmergencyContactBinding binding;
  EmergencyContactAdapter adapter;

  /**
   * Disabled means a grey tint, disabled text colour and no elevation; enabled means an orange
   * tint, white text and an elevation of 5. setElevation exists only from API 21, hence the
   * version checks.
   */
  private void setButtonEnabled(boolean enabled) {
    if (!enabled) {
      BindingAdapters.setBackgroundTint(binding.saveText, ContextCompat.getDrawable(binding.saveText.getContext(), R.drawable.rounded_button_orange_bg), R.color.card_disabled);
      binding.saveText.setTextColor(ContextCompat.getColor(binding.saveText.getContext(), R.color.text_disabled));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        binding.saveText.setElevation(0);
    } else {
      BindingAdapters.setBackgroundTint(binding.saveText, ContextCompat.getDrawable(binding.saveText.getContext(), R.drawable.rounded_button_orange_bg), R.color.org);
      binding.saveText.setTextColor(ContextCompat.getColor(binding.saveText.getContext(), R.color.white));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        binding.saveText.setElevation(5);
    }
  }

  /**
   * The snapshot must be taken before trackSeenEvent, which reads it. The button starts disabled,
   * and the final validateContacts call re-evaluates it; a freshly loaded contact matches its
   * snapshot, so the button stays disabled.
   */
  private void showContact(EmergencyContactModel emergencyContactModel) {
    snapshotContact(emergencyContactModel);
    trackSeenEvent();
    AppHelper.fadeIn(binding.contentLayout,500);
    binding.contentLayout.setVisibility(View.VISIBLE);
    binding.setModel(emergencyContactModel);
    setButtonEnabled(false);
    adapter = new EmergencyContactAdapter(emergencyContactModel.getDetails(), this);
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    binding.recyclerView.setAdapter(adapter);
   validateContacts(emergencyContactModel.getDetails());
  }

  // Deep copy of the loaded contact, used to detect edits
  private void snapshotContact(EmergencyContactModel emergencyContactModel) {
    String mContactJson = new Gson().toJson(emergencyContactModel);
    savedContact = new Gson().fromJson(mContactJson, EmergencyContactModel.class);
  }

  /**
   * Compares fields by index and expects the snapshot to have at least as many entries. An option
   * field counts as changed when it has a non-empty element id that the saved field lacks or
   * differs from. Any other field counts as changed when its non-empty value differs from the
   * saved one. Example: a saved "123" edited to "124" is a change, but a value cleared to "" is
   * not.
   */
  private boolean hasChanges() {
    List<EmergencyContactModel.Details> currentData = contact.getDetails();
    List<EmergencyContactModel.Details> savedData = savedContact.getDetails();
    int i = 0;
    boolean changed = false;
    while (i < currentData.size()) {
      EmergencyContactModel.Details current = currentData.get(i);
      EmergencyContactModel.Details saved = savedData.get(i);
      if ((current.getSelectedOption() != null && !TextUtils.isEmpty(current.getSelectedOption().getElementId()) && (saved.getSelectedOption() == null || !current.getSelectedOption().getElementId().equals(saved.getSelectedOption().getElementId()))) ||
          (!TextUtils.isEmpty(current.getValue()) && !current.getType().equals("options") && !current.getValue().equals(saved.getValue()))) {
        changed = true;
        break;
      }
      i++;
    }
    return changed;
  }

  /**
   * Shows the progress bar until the call ends. Any result other than a 200 with a body leads to a
   * retry snackbar that calls loadContact again.
   */
  private void loadContact() {
    binding.progressBar.setVisibility(View.VISIBLE);
    BotApiClient.getInstance().getCoachService().getEmergencyDetails().enqueue(new Callback<EmergencyContactModel>() {
      @Override
      public void onResponse(Call<EmergencyContactModel> call, Response<EmergencyContactModel> response) {
        // The answer can arrive after the fragment is detached; getResources and the binding would
        // then fail.
        if (!isAdded())
          return;
        if (response.code() == 200 && response.body() != null) {
          contact = response.body();
          showContact(contact);
          binding.progressBar.setVisibility(View.GONE);
        } else {
          binding.progressBar.setVisibility(View.GONE);
          // A non-200 answer shows internal_server_error, while a network failure in onFailure
          // shows server_error.
          AppHelper.showRetrySnackbar(getActivity(), getResources().getString(R.string.internal_server_error), binding.progressBar, v -> loadContact());
        }
      }

      @Override
      public void onFailure(Call<EmergencyContactModel> call, Throwable t) {
        if (!isAdded())
          return;
        binding.progressBar.setVisibility(View.GONE);
        AppHelper.showRetrySnackbar(getActivity(), getResources().getString(R.string.server_error), binding.progressBar, v -> loadContact());
      }
    });
  }

  private void hideKeyboard() {
    if (getActivity() != null) {
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(binding.recyclerView.getWindowToken(), 0);
      }
    }
  }

  /**
   * Reports "filled" when the snapshot's first field has a non-null value, so the contact must
   * have at least one detail.
   */
  private void trackSeenEvent() {
    String state = "empty";
    if (savedContact.getDetails().get(0).getValue() != null) {
      state = "filled";
    }
    Bundle bundle = new Bundle();
    bundle.putString("STATE", state);
    ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("ECD_SEEN", bundle));
  }

  @Override
  public boolean validateContacts(List<EmergencyContactModel.Details> cachedData) {
    boolean validated = true;
    for (EmergencyContactModel.Details item : cachedData) {
      validated = true;
      if (item.getType().equals("options")) {
        if (item.getSelectedOption() == null || item.getSelectedOption().getElementId() == null) {
          validated = false;
        }
      } else {
        // Text fields must be non-blank after trimming and must match the field's own regex; a
        // value of "  " fails.
        if (item.getValue() == null || TextUtils.isEmpty(item.getValue().trim()) || !AppHelper.matchesRegex(item.getRegex(), item.getValue())) {
          validated = false;
        }
      }
      if (!validated) {
        setButtonEnabled(false);
        break;
      }
    }
    if (validated) {
      contact.setDetails(cachedData);
      boolean changed = hasChanges();
      setButtonEnabled(changed);
      return changed;
    }
    return false;
  }

  @Override
  public void onDetailsClicked(EmergencyContactModel.Details dat, int index) {
    CouncilSearchDialog dialog = new CouncilSearchDialog(selectedDialogItem -> {
      String countryJson = new Gson().toJson(selectedDialogItem);
      EmergencyContactModel.CountryCode selectedCountry = new Gson().fromJson(countryJson, EmergencyContactModel.CountryCode.class);
      contact.getDetails().get(index).setSelectedOption(selectedCountry);
      if (adapter != null) {
        adapter.setContacts(contact.getDetails());
        adapter.setValidateOnBind(true);
        // Setting the adapter again forces every row to rebind, so the validation state now shows
        // on each field.
        binding.recyclerView.setAdapter(adapter);
      }
    });
    Bundle bundle = new Bundle();
    bundle.putString("type", dat.getType());
    if (!TextUtils.isEmpty(dat.getHost()) && !TextUtils.isEmpty(dat.getUrl())) {
      bundle.putString("URL", AppHelper.buildUrl(dat.getHost(), dat.getUrl()));
    }
    dialog.setArguments(bundle);
    dialog.show(getChildFragmentManager(), "ListSearch");
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadContact();
    binding.backButton.setOnClickListener(v -> {
      if (getActivity() != null) getActivity().onBackPressed();
    });
    binding.saveButton.setOnClickListener(v -> {
      // Save goes ahead only when the form is valid and changed. Otherwise the rows are rebound
      // with validation switched on, including when the form is valid but unchanged.
      if (validateContacts(contact.getDetails())) {
        listener.onContactSelected(contact);
      } else {
        if (adapter != null) {
          adapter.setContacts(contact.getDetails());
          adapter.setValidateOnBind(true);
          binding.recyclerView.setAdapter(adapter);
        }
      }
    });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host activity does not implement ContactHost.Navigator.
    listener = (ContactHost.Navigator) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.emergency_contact, container, false);
    if (this.getActivity() != null)
      this.getActivity().getWindow().setSoftInputMode(38);
    hideKeyboard();
    return binding.getRoot();
  }
}
