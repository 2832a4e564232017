/*
 * Presents a bottom-sheet-style dialog that lists coach entries, each with a title and an icon,
 * passed in through the arguments. newInstance serializes the list under DATA_LIST. onViewCreated
 * reads it back, falling back to an empty list, and only then builds the RecyclerView. The hosting
 * context must implement PlanDetailsCallback, because onAttach casts it. When a row is tapped, the
 * dialog is dismissed and the entry's URL and token type go to that callback. A tap on the root
 * view outside the rows also dismisses.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.HomeCardHolders;

import bot.touchkin.ui.coach.CoachWebViewsModel;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.dialogs.BaseBottomSheetDialog;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;

public class CoachInfoDialog extends BaseBottomSheetDialog {
    private int transactionId;
    /**
     * Replaced in onViewCreated. The adapter keeps the list reference it is given, so it must be
     * built after the replacement.
     */
    private ArrayList<CoachWebViewsModel> dataList = new ArrayList<>();
    private PlanDetailsCallback listener;
    private void setupRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.item_container_coach);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        CoachAdapter adapter = new CoachAdapter(dataList);
        adapter.setCoachListener(listener);
        recyclerView.setAdapter(adapter);
        // Row taps run this first, so the dialog is already closing when the host callback acts on
        // the entry.
        adapter.setItemClickListener(this::dismiss);
    }


    /**
     * Only builds the fragment; the caller shows it, for example through show.
     */
    public static CoachInfoDialog newInstance(ArrayList<CoachWebViewsModel> data) {
        Bundle args = new Bundle();
        args.putSerializable("DATA_LIST", data);
        CoachInfoDialog instance = new CoachInfoDialog();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("CONTINUE_TOOL"))
            bundle.getString("SRC_OPEN");

        if (bundle != null) {
            // A missing key yields null, which is handled below. This way an absent list gives an
            // empty sheet instead of a null list in getItemCount.
            dataList = (ArrayList<CoachWebViewsModel>) bundle.getSerializable("DATA_LIST");
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
        }

        view.setOnClickListener(v -> dismiss());

        // Must follow the assignment above, since setupRecyclerView passes the current dataList
        // reference to the adapter.
        setupRecyclerView(view);

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns a plain Dialog styled with the slide animation instead of the base class's own
        // dialog.
        return new Dialog(getActivity(), R.style.DialogSlideAnim);
    }

    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        transactionId = transaction.commit();
        return transactionId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement PlanDetailsCallback.
        listener = (PlanDetailsCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show through.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.coach_info_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Binds each CoachWebViewsModel to an image_text_item row. coachListener must be set before
     * any row is tapped.
     */
    private static class CoachAdapter extends RecyclerView.Adapter<HomeCardHolders.PackViewHolder> {

        List<CoachWebViewsModel> items;

        private Runnable itemClickListener;

        private PlanDetailsCallback coachListener;

        public CoachAdapter(List<CoachWebViewsModel> items) {
            this.items = items;
        }

        @Override
        public HomeCardHolders.PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new HomeCardHolders.PackViewHolder(LayoutInflater.from(context).inflate(R.layout.image_text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HomeCardHolders.PackViewHolder holder, int position) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            CoachWebViewsModel priSupItem = items.get(position);
            String title = priSupItem.getTitle();
            String iconURl = priSupItem.getIcon();
            holder.titleView.setText(title);
            AppHelper.loadImageFromSource(holder.iconView, iconURl, false);

            // The entry is stored on the row view, so the click handler reads the entry bound at
            // tap time even after the holder is reused for another position.
            holder.itemView.setTag(priSupItem);

            holder.itemView.setOnClickListener(v -> {
                CoachWebViewsModel data = (CoachWebViewsModel) v.getTag();
                if (itemClickListener != null) {
                    itemClickListener.run();
                }
                // Runs after itemClickListener, so the dismiss has already been requested when the
                // host receives the URL and token type.
                coachListener.showError(data.getUrl(), data.getTokenType());
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setCoachListener(PlanDetailsCallback coachListener) {
            this.coachListener = coachListener;
        }

        public void setItemClickListener(Runnable itemSelected) {
            this.itemClickListener = itemSelected;
        }
    }
}
