/*
 * Builds a scrolling journey timeline from a JourneyModel.SessionSummary: one header row per
 * calendar month, followed by that month's items if they are already loaded. Other months load
 * lazily. When a row whose title is a month key attaches to the window while the device is online,
 * the listener's loadSummaries is asked for that month. The caller then feeds the result back
 * through insertSummaries, which splices the new rows in after the header. addLoader and
 * removeLoader move one shared placeholder row through the list. Rows slide in from the bottom as
 * they attach, except that row 1 gets a looping pulse instead.
 */
package app.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.JourneyItemModel;
import bot.touchkin.model.JourneyModel;
import bot.touchkin.utils.NetworkUtils;
import bot.wysa.ascension.R;

import app.databinding2.JourneySessionItemBinding;
import app.databinding2.MonthCardBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JourneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type tags. The values only need to differ from one another and from the default 0.
     */
    private static final int TYPE_LIST_ITEM = 3312;
    private static final int TYPE_LIST_ITEM_LAST = 3315;
    private static final int TYPE_MONTH_HEADER = 3314;
    private static final int TYPE_SESSION = 3313;

    /**
     * Flat list in display order. Each header model comes before its month's items, and the loader
     * row is spliced in while it is shown.
     */
    private List<JourneyItemModel> items = new ArrayList<>();
    /**
     * A single static placeholder shared by all instances. Its "loader" type matches no case in
     * getItemViewType, so it renders as a month header.
     */
    private static JourneyItemModel loaderItem = new JourneyItemModel();

    static {
        loaderItem.setType("loader");
    }

    /**
     * Switched off while summaries are spliced in, and switched back on once the row at
     * resumeIndex attaches, so the inserted rows do not slide in.
     */
    private boolean animate = true;
    private JourneyModel.SessionSummary summary;
    private JourneyListener listener;
    private AnimationSet animation;
    /**
     * Set three rows past the header of the last insertion; when that row attaches, the entrance
     * animation is re-enabled.
     */
    private int resumeIndex;

    public JourneyAdapter(Context context, JourneyModel.SessionSummary summary) {
        this.summary = summary;
        summary.getSummaries();
        createAnimation();
        // With no calendar, the list starts empty.
        if (summary.getCalendar() != null) {
            for (String date : summary.getCalendar()) {
                JourneyItemModel model = new JourneyItemModel();
                model.setTitle(date);
                model.setType("HEADER");
                items.add(model);
                // Only months already present in getSummaries get their items now; the others show
                // just their header until they are loaded.
                if (summary.getSummaries().containsKey(date)) {
                    items.addAll(summary.getSummaries().get(date));
                }
            }
        }
    }

    private void animateView(View view) {
        // Rebuilt on demand if the field is null.
        if (animation == null) {
            createAnimation();
        }
        // Any running animation is reset and cancelled before the shared set starts again, so the
        // pulse restarts from its first frame.
        if (view.getAnimation() != null) {
            view.getAnimation().reset();
            view.getAnimation().cancel();
        }
        view.clearAnimation();
        view.startAnimation(animation);
    }

    private void createAnimation() {
        // Scales between 99% and 100% around the view's centre, reversing forever, which gives a
        // faint pulse.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.99f, 1.0f, 0.99f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        AlphaAnimation alpha = new AlphaAnimation(0.9f, 1.1f);
        alpha.setRepeatCount(Animation.INFINITE);
        alpha.setRepeatMode(Animation.REVERSE);
        animation = new AnimationSet(true);
        animation.addAnimation(alpha);
        animation.addAnimation(scaleAnimation);
        // Setting the duration on the set applies it to both children, so each half of the cycle
        // lasts 1500 ms.
        animation.setDuration(1500);
    }

    /**
     * position is the header row of month item, and summaries is the freshly loaded map keyed by
     * month.
     */
    public void insertSummaries(int position, String item, Map<String, List<JourneyItemModel>> summaries) {
        animate = false;
        // For example, a header at 10 gives resumeIndex 13, so animation resumes when row 13
        // attaches.
        resumeIndex = position + 3;
        List<JourneyItemModel> newItems = summaries.get(item);
        // Only the entry for item decides whether anything is inserted.
        if (newItems != null && newItems.size() > 0) {
            // Records the month as loaded, so onViewAttachedToWindow does not request it again.
            summary.getSummaries().put(item, summaries.get(item));
            // Every entry in the map is inserted after position, not only item, also when the
            // header is the last row.
            int inserted = 0;
            for (Map.Entry<String, List<JourneyItemModel>> entry : summaries.entrySet()) {
                // Every entry goes in at position + 1, so later entries end up above earlier ones.
                int updatePosition = position + 1;
                // When position + 1 equals the size, the rows are appended; beyond that, the entry
                // is skipped and not counted.
                if (updatePosition <= items.size()) {
                    items.addAll(updatePosition, entry.getValue());
                    inserted += entry.getValue().size();
                }
            }
            // Rebinds the header, then announces a range sized by the rows actually added. For
            // example, header 4 with 5 new rows announces rows 5 to 9.
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, inserted);
        } else {
            // no summaries for this month: drop it
            summary.getCalendar().remove(item);
            // Dropping the key from stringObjectMap also stops any further load requests for this
            // month.
            summary.getStringObjectMap().remove(item);
        }
    }

    public void removeLoader() {
        if (items.contains(loaderItem)) {
            int position = items.indexOf(loaderItem);
            items.remove(loaderItem);
            // After the removal, a size equal to the old index means the loader was the last row,
            // so its removal is announced on its own. Otherwise the whole list is rebound.
            if (items.size() == position) {
                notifyItemRemoved(position);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void setListener(JourneyListener listener) {
        this.listener = listener;
    }

    public void addLoader(RecyclerView mSavedRecyclerView, int index) {
        // The loader goes right after row index. With 8 rows, index 7 appends at 8, index 3
        // inserts at 4, and index 8 changes nothing.
        if (index + 1 == getItemCount()) {
            items.add(loaderItem);
        } else if (index + 1 < getItemCount()) {
            items.add(index + 1, loaderItem);
        } else {
            return;
        }
        notifyItemInserted(items.indexOf(loaderItem));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public int getItemViewType(int position) {
        // A row with an empty or null type gets view type 0. onCreateViewHolder gives it a header
        // view, but no case in onBindViewHolder binds it.
        if (items == null || TextUtils.isEmpty(items.get(position).getType())) {
            return super.getItemViewType(position);
        }
        String type = items.get(position).getType();
        int index = -1;
        // Two steps: the type string maps to an index, then the index maps to a view type. Any
        // other string, including "HEADER" and "loader", ends in TYPE_MONTH_HEADER.
        switch (type) {
            case "list":
                index = 0;
                break;
            case "session":
                index = 1;
                break;
            case "local_session":
                index = 2;
                break;
            case "journey_start":
                index = 3;
                break;
        }
        switch (index) {
            case 3:
                return TYPE_LIST_ITEM_LAST;
            case 0:
                return TYPE_LIST_ITEM;
            case 1:
            case 2:
                return TYPE_SESSION;
            default:
                return TYPE_MONTH_HEADER;
        }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The plain text_view layout backs header rows, including the default case.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view, parent, false);
        switch (viewType) {
            case TYPE_LIST_ITEM:
            case TYPE_LIST_ITEM_LAST:
                // List rows and the last row share one layout; onBindViewHolder tells them apart
                // by which image it shows.
                MonthCardBinding listBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.journey_list_item, parent, false);
                return new ListItemHolder(listBinding);
            case TYPE_SESSION:
                JourneySessionItemBinding sessionBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.journey_session_item, parent, false);
                return new SessionHolder(sessionBinding);
            case TYPE_MONTH_HEADER:
                return new HomeCardHolders.HeaderHolder(view);
            default:
                return new HomeCardHolders.HeaderHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        BaseModel item = items.get(position);
        // The model is stored as the tag, so the click handlers read the row's current model
        // instead of capturing it.
        holder.itemView.setTag(item);
        switch (type) {
            case TYPE_LIST_ITEM:
                if (holder instanceof ListItemHolder) {
                    // Regular list items are marked as having gratitude and show the background
                    // image. The journey_start row below is marked without it and shows the card
                    // image.
                    item.setHasGratitude(true);
                    ((ListItemHolder) holder).cardImage.setVisibility(View.GONE);
                    ((ListItemHolder) holder).backgroundImage.setVisibility(View.VISIBLE);
                    ((ListItemHolder) holder).bind(item);
                    ((ListItemHolder) holder).itemView.setOnClickListener(view -> {
                        BaseModel model = (BaseModel) view.getTag();
                        if (listener != null) {
                            // position is the value captured at bind time, not the holder's
                            // current adapter position.
                            listener.onItemClick(model, position);
                        }
                    });
                }
                break;
            case TYPE_SESSION:
                if (holder instanceof SessionHolder) {
                    ((SessionHolder) holder).bind(item);
                    ((SessionHolder) holder).itemView.setOnClickListener(view -> {
                        BaseModel model = (BaseModel) view.getTag();
                        if (listener != null) {
                            listener.onItemClick(model, position);
                        }
                    });
                }
                break;
            case TYPE_MONTH_HEADER:
                if (holder instanceof HomeCardHolders.HeaderHolder) {
                    ((HomeCardHolders.HeaderHolder) holder).titleText.setText(item.getTitle());
                }
                break;
            case TYPE_LIST_ITEM_LAST:
                if (holder instanceof ListItemHolder) {
                    item.setHasGratitude(false);
                    ((ListItemHolder) holder).cardImage.setVisibility(View.VISIBLE);
                    ((ListItemHolder) holder).backgroundImage.setVisibility(View.GONE);
                    ((ListItemHolder) holder).bind(item);
                    // Logged each time the last row is bound, so scrolling back to it logs the
                    // event again.
                    ChatApplication.logNamedEvent("JOURNEY_END_REACHED");
                }
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Loads are requested only while the device is online; offline, a month stays header-only
        // until its row attaches again.
        if (NetworkUtils.isConnected(holder.itemView.getContext())) {
            // A header's title is its month key, so only rows whose title has raw data in
            // stringObjectMap and no loaded summaries trigger a load.
            JourneyItemModel item = items.get(holder.getAdapterPosition());
            String date = item.getTitle();
            if (summary.getStringObjectMap().containsKey(date) && !summary.getSummaries().containsKey(date)) {
                // The value is cast to a String map and passed with this row's position, which the
                // caller hands back to insertSummaries.
                Map<String, String> summaries = (Map<String, String>) summary.getStringObjectMap().get(date);
                listener.loadSummaries(date, summaries, holder.getAdapterPosition());
            }
        }
        if (holder.getAdapterPosition() == resumeIndex) {
            animate = true;
        }
        // The slide-in skips headers and row 1, which runs the looping pulse below instead.
        if (animate && getItemViewType(holder.getAdapterPosition()) != TYPE_MONTH_HEADER && holder.getAdapterPosition() != 1) {
            Animation animation = android.view.animation.AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.item_animation_from_bottom);
            holder.itemView.startAnimation(animation);
        }
        if (holder.getAdapterPosition() == 1) {
            animateView(holder.itemView);
        }
    }

    public static class ListItemHolder extends RecyclerView.ViewHolder {
        MonthCardBinding binding;
        ImageView cardImage, backgroundImage;

        public ListItemHolder(MonthCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.cardImage = binding.cardImage;
            this.backgroundImage = binding.backgroundImage;
        }

        public void bind(BaseModel model) {
            binding.setModel(model);
            // Applies the model at once, so the row has its content before it is laid out.
            binding.executePendingBindings();
        }
    }

    public static class SessionHolder extends RecyclerView.ViewHolder {
        JourneySessionItemBinding binding;

        public SessionHolder(JourneySessionItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(BaseModel model) {
            binding.setModel(model);
            binding.executePendingBindings();
        }
    }

    public interface JourneyListener {
        void onItemClick(BaseModel itemModel, int index);

        void loadSummaries(String monthYear, Map<String, String> summaries, int position);
    }
}
