/*
 * Lists SOS content from one SosModel. For type "resources" it shows a single row holding one
 * tappable text chip per resource; for any other type it shows one row per helpline with name,
 * text and a button. Taps call SosListener.onSosSelected with the model's type and the tapped
 * SosContent. The view type is the row's layout id, which onCreateViewHolder inflates directly.
 */
package app.ui.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.SosModel;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;

public class SosAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both lists are fetched once in the constructor; the chip row reads resources and the row
     * count reads helpLines.
     */
    List<SosModel.SosContent> resources, helpLines;
    SosModel sosModel;
    SosListener listener;
    /**
     * Holds the most recently inflated row binding; each holder gets its own binding as an
     * argument.
     */
    ViewDataBinding binding;

    public SosAdapter2(int order, SosModel item, SosListener listener) {
        this.sosModel = item;
        this.resources = sosModel.getResources();
        this.helpLines = sosModel.getHelpLines();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // All resources are shown as a single chip list item
        if(sosModel.getType().equals("resources")){return 1;}
        // getType() must be non-null since equals is called on it; zero helplines gives an empty
        // list, while an empty resources list still yields one row with no chips.
        return helpLines.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (sosModel.getType().equals("resources")) {
            return R.layout.chip_adapter_item;
        }
        return R.layout.sos_button_adapter_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SosAdapter2.ChipHolder) {
            SosAdapter2.ChipHolder h = (SosAdapter2.ChipHolder) holder;
            final List<String> strings = new ArrayList<>();
            int size = resources.size();
            for (int i = 0;i<size;i++) {
                strings.add(resources.get(i).getContent());
            }
            // A recycled row may still hold chips from an earlier bind, so they are removed before
            // rebuilding.
            h.chipCloud.removeAllViews();
                for(int i=0;i<size;i++)
                {
                    final TextView textView = new TextView(h.itemView.getContext());
                    textView.setBackground(ContextCompat.getDrawable(h.itemView.getContext(), R.drawable.chip_unselected));
                    textView.setTextColor(ContextCompat.getColor(h.itemView.getContext(), R.color.sos_color));
                    // Padding and margins are raw pixels, while setTextSize(17) is in scaled
                    // pixels.
                    textView.setPadding(40, 40, 40, 40);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(30,20,30,20);
                    textView.setText(strings.get(i));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(17);
                    h.chipCloud.addView(textView);
                    // The chip spans the row width with 30 px side margins and 20 px vertical
                    // margins.
                    textView.setLayoutParams(params);
                    // The copy is needed because the lambda can only capture an effectively final
                    // variable; the tap reads the resource at that index.
                    final int index = i;
                    textView.setOnClickListener(v -> listener.onSosSelected(sosModel.getType(), resources.get(index)));
                }
        } else if (holder instanceof HelplineHolder) {
            TextView textView = (TextView)holder.itemView.findViewById(R.id.helpline_button);
            textView.setText(helpLines.get(position).getCta());
            ((TextView) holder.itemView.findViewById(R.id.helpline_name)).setText(helpLines.get(position).getContent());
            ((TextView) holder.itemView.findViewById(R.id.helpline_text)).setText(helpLines.get(position).getText());
            ArrayList<String> strings = new ArrayList<>();
            // The lambda captures the bind-time position and looks the helpline up again on each
            // tap.
            textView.setOnClickListener(v -> listener.onSosSelected(sosModel.getType(), helpLines.get(position)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, viewType, parent, false);
        // Any layout id other than chip_adapter_item gets a HelplineHolder.
        if (viewType == R.layout.chip_adapter_item) {
            return new ChipHolder(binding);
        } else {
            return new HelplineHolder(binding);
        }
    }

    /**
     * Keeps only the buttonCloud LinearLayout that receives the chips.
     */
    class ChipHolder extends RecyclerView.ViewHolder {
        LinearLayout chipCloud;

        public ChipHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            chipCloud = binding.getRoot().findViewById(R.id.buttonCloud);
        }
    }

    /**
     * Needs no fields; onBindViewHolder finds its views by id on each bind.
     */
    class HelplineHolder extends RecyclerView.ViewHolder {

        public HelplineHolder(ViewDataBinding binding) {
            super(binding.getRoot());
        }
    }

    public interface SosListener {
        void onSosSelected(String type, SosModel.SosContent content);
    }

}
