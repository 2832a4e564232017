/*
 * Renders an emergency-contact form from a list of Details, using a dropdown row for entries whose
 * type is "options" and a text input row for every other entry. Text rows write each trimmed edit
 * back into the matching Details. They show that entry's error text when the value fails its
 * regex, then call validateContacts with the whole list. Dropdown rows open a popup of the entry's
 * options and store the option that is picked. Both paths change the shared Details objects in
 * place, and the listener decides whether the form is valid.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.model.EmergencyContactModel.Details;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.layoututils.PositionTextWatcher;
import bot.wysa.ascension.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import common.ui.binding.BindingAdapters;

import app.databinding2.EcDropDownBinding;
import app.databinding2.EcEditTextBinding;
import app.databinding2.TextviewSimpleBinding;

import java.util.List;

public class EmergencyContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EmergencyContactModel.Details> contacts;
    private final ContactActionListener listener;
    /**
     * When true, binding a text row that already has a value checks it against its regex straight
     * away, instead of waiting for the user to edit it.
     */
    private boolean validateOnBind = false;

    public interface ContactActionListener {
        void onDetailsClicked(EmergencyContactModel.Details details, int position);

        boolean validateContacts( List<EmergencyContactModel.Details> details);
    }

    public EmergencyContactAdapter(List<EmergencyContactModel.Details> contacts, ContactActionListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    /**
     * Returns 1543 for "options" entries and 1432 otherwise; onCreateViewHolder only tests for
     * 1543, so every other type becomes a text input row.
     */
    @Override
    public int getItemViewType(int position) {
        if ("options".equals(contacts.get(position).getType())) {
            return 1543;
        }
        return 1432;
    }

    static class EditTextViewHolder extends RecyclerView.ViewHolder {
        EcEditTextBinding binding;
        /**
         * Tracks the one watcher attached to editText by the latest bind, so the next bind can
         * take it off.
         */
        private PositionTextWatcher activeWatcher;

        public EditTextViewHolder(@NonNull EcEditTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(List<EmergencyContactModel.Details> contacts, int position, ContactActionListener listener, boolean peekError) {
            Details details = contacts.get(position);
            binding.editText.setHint(details.getPlaceHolder());

            // An input type other than "numberpad" or "text" leaves the previous input type in
            // place, which on a recycled row is whatever the last bind set.
            if (details.getInputType().equals("numberpad"))
                binding.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (details.getInputType().equals("text"))
                binding.editText.setInputType(InputType.TYPE_CLASS_TEXT);
            binding.setOption(details.getSelectedOption());

            // Only a row with a chosen option moves the guideline to 30% to make room for it; a
            // null option leaves the guideline as it is.
            if (details.getSelectedOption() != null) {
                binding.guideline.setGuidelinePercent(0.3f);
            }
            BindingAdapters.setTintedDrawable(binding.optionArrow, ContextCompat.getDrawable(binding.editText.getContext(), R.drawable.ic_baseline_play_arrow), R.color.coach_card_text);
            // The details and position are stored on the button as tags, so the click handler
            // reads the values from the latest bind rather than values captured earlier.
            binding.optionButton.setTag(R.string.object_key, details);
            binding.optionButton.setTag(R.string.object, position);

            binding.optionButton.setOnClickListener(v -> {
                listener.onDetailsClicked((Details) v.getTag(R.string.object_key), (int) v.getTag(R.string.object));
            });
            // The old watcher must come off before setText: otherwise refilling a recycled row
            // would fire it with its old position, overwriting another entry's Details value and
            // triggering validation.
            if (activeWatcher != null) {
                binding.editText.removeTextChangedListener(activeWatcher);
                activeWatcher = null;
            }
            if (details.getValue() !=null) {
                binding.editText.setText(details.getValue());
            } else {
                binding.editText.setText("");
            }

            // The view's tag is the TextInputLayout set further down. Gaining focus moves the
            // title into the layout's floating hint and clears the field hint; losing focus
            // restores the placeholder and clears the layout hint.
            binding.editText.setOnFocusChangeListener((view, b) -> {
                TextInputLayout textInputLayout = (TextInputLayout) view.getTag();
                TextInputEditText editText = (TextInputEditText) view;
                if (b) {
                    textInputLayout.setHint(details.getTitle());
                    editText.setHint("");
                } else {
                    editText.setHint(details.getPlaceHolder());
                    textInputLayout.setHint("");
                }
            });

            // The watcher looks up the entry by its stored position on each change. For example,
            // typing " 555 " trims to "555", which is checked against that entry's regex, saved
            // with setValue, and followed by a revalidation of the whole list.
            PositionTextWatcher textWatcher = new PositionTextWatcher(position, binding.editText, binding.inputLayout) {
                @Override
                public void afterTextChanged(Editable s) {
                    // A null Editable is treated as an empty string, so an empty value is still
                    // checked against the regex and stored.
                    String finalPhoneNumber = "";
                    if (s != null)
                        finalPhoneNumber = s.toString().trim();
                    final TextInputLayout textInputLayout = getInputLayout();
                    if (!AppHelper.matchesRegex(contacts.get(getPosition()).getRegex(), finalPhoneNumber)) {
                        textInputLayout.setError(contacts.get(getPosition()).getErrorText());
                    } else {
                        textInputLayout.setError(null);
                    }
                    contacts.get(getPosition()).setValue(finalPhoneNumber);
                    listener.validateContacts(contacts);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            };
            // Added only after setText, so filling the field from the model does not count as an
            // edit and does not trigger validation.
            binding.editText.addTextChangedListener(textWatcher);
            activeWatcher = textWatcher;
            binding.editText.setTag(binding.inputLayout);
            binding.container.setTag(position);
            binding.inputLayout.setTag(details);
            // Runs only with validateOnBind set and a non-empty value, so empty fields show no
            // error on bind. A failing value shows its error text, and validateContacts runs
            // whether the value passes or fails.
            if (peekError && !TextUtils.isEmpty(details.getValue())) {
                if (!AppHelper.matchesRegex(details.getRegex(), details.getValue())) {
                    binding.inputLayout.setError(contacts.get(position).getErrorText());
                }
                listener.validateContacts(contacts);
            }
            binding.executePendingBindings();
        }
    }

    static class DropDownViewHolder extends RecyclerView.ViewHolder {
        EcDropDownBinding binding;

        public DropDownViewHolder(@NonNull EcDropDownBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(List<EmergencyContactModel.Details> contacts, int position, ContactActionListener listener) {
            // A one-element array lets both click lambdas and showContactOptions share one mutable
            // popup reference; each bind starts with no popup.
            final PopupWindow[] popupWindow = {null};

            Details details = contacts.get(position);
            Context context = binding.selectedText.getContext();

            // Shows the chosen option's title in the normal text colour, or the entry's title in
            // the hint colour when nothing has been chosen yet.
            String text = details.getSelectedOption() != null ? details.getSelectedOption().getTitle()
                    : details.getTitle();
            binding.selectedText.setText(text);
            binding.dropDownButton.setTag(details);
            binding.selectedText.setTextColor(details.getSelectedOption() != null
                    ? ContextCompat.getColor(context, R.color.text_color_white_black)
                    : ContextCompat.getColor(context, R.color.ec_edit_text_hint_color));

            // Both the text and the arrow button toggle the same popup through the shared array.
            binding.selectedText.setOnClickListener(v -> {
                showContactOptions(popupWindow, binding, details, listener, contacts, context);
            });
            binding.dropDownButton.setOnClickListener(v -> {
                showContactOptions(popupWindow, binding, details, listener, contacts, context);
            });
            binding.executePendingBindings();
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1543) {
            EcDropDownBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.ec_drop_down, parent, false);
            return new DropDownViewHolder(binding);
        }
        EcEditTextBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.ec_edit_text, parent, false);
        return new EditTextViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EditTextViewHolder) {
            ((EditTextViewHolder) holder).bind(contacts, position, listener, validateOnBind);
        } else if (holder instanceof DropDownViewHolder) {
            ((DropDownViewHolder) holder).bind(contacts, position, listener);
        }
    }

    public void setValidateOnBind(boolean validateOnBind) {
        this.validateOnBind = validateOnBind;
    }

    /**
     * Works as a toggle. With no popup it builds one and shows it; otherwise it dismisses the
     * popup and clears the slot, so the next click builds a fresh one.
     */
    private static void showContactOptions(PopupWindow[] popupWindow, EcDropDownBinding binding, Details item, ContactActionListener listener, List<Details> details, Context context) {
        if (popupWindow[0] == null) {
            // The popup takes the dropdown container's current measured width, so it lines up with
            // the field.
            popupWindow[0] = new PopupWindow(binding.dropDownContainer.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            TextviewSimpleBinding textViewBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.textview_simple, null, false);
            textViewBinding.container.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            textViewBinding.container.setOrientation(LinearLayout.VERTICAL);
            textViewBinding.container.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Creates one TextView for each option, tagged with its index so the click handler can
            // find that option in the list.
            for (int i = 0; i < item.getOptions().size(); i++) {
                TextView textView = new TextView(context);
                textView.setLayoutParams(params);
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.next_steps_bg));
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_white_black));
                textView.setTextSize(16);
                String option = item.getOptions().get(i).getTitle();
                textView.setText(option);
                textView.setPadding(50, 50, 50, 50);
                textView.setTag(i);
                binding.dropDownButton.setTag(item);
                // The tag holds the option's index; picking it stores the option and closes the popup
                textView.setOnClickListener(new EmergencyContactClickListener(binding, textView, item, context, listener, details, popupWindow));
                textViewBinding.container.addView(textView);
            }
            popupWindow[0].setContentView(textViewBinding.getRoot());
            popupWindow[0].setBackgroundDrawable(null);
            popupWindow[0].setOutsideTouchable(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow[0].setElevation(15);
            }
            // Anchored directly below the selected text, with no offset.
            popupWindow[0].showAsDropDown(binding.selectedText, 0, 0);
        } else {
            popupWindow[0].dismiss();
            popupWindow[0] = null;
        }
    }

    /**
     * Copies the picked text into the field and stores the option found by the tapped view's
     * Integer tag. For example, a tag of 2 makes the third entry of getOptions the selected
     * option. It then revalidates the whole list and dismisses the popup.
     */
    static void onContactClicked(EcDropDownBinding binding, TextView textView, Details item, Context context, ContactActionListener listener, List<Details> details, PopupWindow[] popupWindow, View v) {
        binding.selectedText.setText(textView.getText());
        item.setSelectedOption(item.getOptions().get((Integer) v.getTag()));
        binding.dropDownButton.setTag(item);
        binding.selectedText.setTextColor(ContextCompat.getColor(context, R.color.text_color_white_black));
        listener.validateContacts(details);
        popupWindow[0].dismiss();
    }

    /**
     * Swaps the list without notifying the adapter, so the rows keep showing the old data until
     * the adapter is refreshed.
     */
    public void setContacts(List<Details> contacts) {
        this.contacts = contacts;
    }
}
