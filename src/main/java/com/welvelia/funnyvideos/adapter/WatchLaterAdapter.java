/*
 * Lists the videos saved for later watching, and lets the user remove them in an edit mode.
 * Binding loads a thumbnail whose URL is built from the video id, sets the title and duration, and
 * then sizes the card's margins and the delete button from the shared editMode flag.
 * toggleEditMode flips that flag and rebinds every row. The delete button removes the entry from
 * the VideoStore and then from the list, and a tap on a row opens a player.
 */
package com.welvelia.funnyvideos.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.MainActivity;
import com.welvelia.funnyvideos.PlayerActivity2;
import com.welvelia.funnyvideos.PlayerActivity3;
import com.welvelia.funnyvideos.custom.MyImageView;
import com.welvelia.funnyvideos.model.WatchLaterItem;
import com.welvelia.funnyvideos.R;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import videos.VideoStore;

import java.util.ArrayList;

public class WatchLaterAdapter extends RecyclerView.Adapter<WatchLaterAdapter.ViewHolder> {
    private ArrayList<WatchLaterItem> items;
    private VideoStore dbHelper;
    private Context context;
    /**
     * This flag is read on every bind and is changed only by toggleEditMode.
     */
    private boolean editMode = false;

    private int marginPx;
    private int editMarginPx;

    public WatchLaterAdapter(Context context, ArrayList<WatchLaterItem> items) {
        this.context = context;
        this.items = items;
        this.dbHelper = new VideoStore(context);
        // One dp in pixels, cut down to an int; at a density of 2.75 this comes to 2 px.
        marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        // The dimension, in pixels, is turned back into whole dp and then into pixels again, so
        // any fractional dp is dropped. For example, 9 px at density 2 gives 4.5 dp, which becomes
        // 4 dp and so 8 px.
        editMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) (this.context.getResources().getDimension(R.dimen.watch_later_edit_margin) / this.context.getResources().getDisplayMetrics().density), context.getResources().getDisplayMetrics());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WatchLaterItem item = items.get(position);
        // The thumbnail URL comes only from the stored id, with no thumbnail URL kept in the item
        // itself.
        Glide.with(context).load("https://i.ytimg.com/vi/" + item.getId() + "/hqdefault.jpg").into(holder.imageView);
        holder.titleTV.setText(item.getTitle());
        holder.durationTV.setText(item.getDuration());

        // Both branches set fresh layout params, so a recycled card never keeps the margins from
        // the other mode. In edit mode the top and right margins use editMarginPx, while the left
        // and bottom stay at 1 dp.
        if (this.editMode) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(marginPx, editMarginPx, editMarginPx, marginPx);
            holder.cardView.setLayoutParams(params);

            holder.fabButton.setVisibility(View.VISIBLE);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(marginPx, marginPx, marginPx, marginPx);
            holder.cardView.setLayoutParams(params);

            holder.fabButton.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_watch_later, parent, false);
        return new WatchLaterAdapter.ViewHolder(view);
    }

    /**
     * Calls notifyDataSetChanged because every visible row has to change its margins and its
     * button's visibility, not just one row. It returns the new mode.
     */
    public boolean toggleEditMode() {
        this.editMode = !this.editMode;
        notifyDataSetChanged();

        return this.editMode;
    }

    public void addItems(ArrayList<WatchLaterItem> newItems) {
        items.addAll(newItems);
        // The start index is taken after addAll; for example, 3 old rows plus 2 new ones gives a
        // start of 5 - 2 = 3 and a count of 2.
        notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
        notifyItemRangeChanged(items.size() - newItems.size(), newItems.size());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.image_view)
        MyImageView imageView;
        @Bind(R.id.duration_text_view)
        TextView durationTV;
        @Bind(R.id.title_text_view)
        TextView titleTV;
        @Bind(R.id.fab_button)
        FloatingActionButton fabButton;
        @Bind(R.id.card_view)
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The delete button is only visible in edit mode, since onBindViewHolder hides it
            // otherwise.
            fabButton.setOnClickListener(this::onFabClick);

            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * A tap at NO_POSITION (-1), such as a second tap while the removal is pending, does
         * nothing. The store entry is removed first, using the id of the item about to be
         * dropped from the list.
         */
        private void onFabClick(View view) {
            // Read the position once; it is no longer valid after notifyItemRemoved
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            dbHelper.removeLater(items.get(position).getWatchLaterId());
            items.remove(position);
            notifyItemRemoved(position);
            // Rows from the removed position onward are rebound, so their held positions show the
            // shift.
            notifyItemRangeChanged(position, items.size());
        }

        private void onItemClick(View view) {
            openPlayer();
        }

        /**
         * Embeddable videos open PlayerActivity2 with the id, title and duration; other videos
         * open PlayerActivity3 with only the id. Both need the context to be a MainActivity, and
         * any failure is logged under a fixed tag.
         */
        private void openPlayer() {
            try {
                if (items.get(getBindingAdapterPosition()).isEmbeddable()) {
                    Intent intent = new Intent(context, PlayerActivity2.class);
                    intent.putExtra("videoId", items.get(getBindingAdapterPosition()).getId());
                    intent.putExtra("title", items.get(getBindingAdapterPosition()).getTitle());
                    intent.putExtra("duration", items.get(getBindingAdapterPosition()).getDuration());

                    ((MainActivity) context).startActivityWithAd(intent);
                } else {
                    Intent intent = new Intent(context, PlayerActivity3.class);
                    intent.putExtra("videoId", items.get(getBindingAdapterPosition()).getId());
                    ((MainActivity) context).startActivityWithAd(intent);
                }
            } catch (Exception e) {
                Log.e("Recommend", "unknown error");
            }
        }
    }
}
