/*
 * Shows a full-screen dialog built from a plan's dismiss screen, with a purchase button and a
 * refresh button that each close the dialog and then report the choice to the listener. The
 * two-argument constructor supplies the plan and listener. onCreateView strips the title and
 * inflates the layout, onViewCreated fills it and wires the clicks, and onStart stretches the
 * window. Seen and dismissed events are logged around the dialog's life.
 */
package bot.touchkin.ui.toolkit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;

import common.ui.binding.BindingAdapters;
import app.ui.adapters.PlanOptionsAdapter;
import app.databinding2.DismissCardLayoutBinding;

public class DismissDialogFragment extends DialogFragment {

    private DismissCardLayoutBinding binding;
    private PlanDetailsModel.DismissModel dismissModel;
    private PlanOptionsAdapter.PlanActionListener listener;
    private PlanDetailsModel planDetailsModel;

    /**
     * Used when the fragment manager restores the dialog. With no plan to show, it closes itself.
     */
    public DismissDialogFragment() {
    }

    /**
     * These fields are not written to a Bundle. If the fragment is recreated through the empty
     * constructor they are null, so onViewCreated closes the dialog.
     */
    DismissDialogFragment(PlanDetailsModel planDetailsModel, PlanOptionsAdapter.PlanActionListener listener) {
        dismissModel = planDetailsModel.getScreenDismiss();
        this.planDetailsModel = planDetailsModel;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Window window = getDialog().getWindow();
        if (window != null) {
            // MATCH_PARENT in both directions makes the dialog cover the whole screen. It is set
            // here because the dialog and its window exist by onStart.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (planDetailsModel == null) {
            // Allowing state loss keeps the close from throwing when the fragment's state has
            // already been saved.
            dismissAllowingStateLoss();
            return;
        }

        ChatApplication.logNamedEvent("DIALOG_SEEN");
        BindingAdapters.loadImageScaled(binding.imageView, dismissModel.getImage(), "CENTRE_INSIDE");
        binding.setDismissModel(dismissModel);

        // The dialog is dismissed before the listener runs. The click expects at least one
        // purchase option, and expects the first one to be a CoachPack; otherwise the cast or
        // get(0) throws.
        binding.purchaseButton.setOnClickListener(v-> {
            dismiss();
            listener.onPackSelected((BootCampModel.CoachPack) planDetailsModel.getPurchaseOptions().get(0));
        });
        binding.refreshButton.setOnClickListener(v-> {
            dismiss();
            listener.onRefresh();
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ChatApplication.logNamedEvent("DIALOG_DISMISSED");
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before any content is added to the window, so it comes ahead of
        // the inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(bot.wysa.ascension.R.color.dismiss_bg);
        // Inflates without attaching; the fragment adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, bot.wysa.ascension.R.layout.dismiss_card_layout, container, false);
        return binding.getRoot();
    }
}
