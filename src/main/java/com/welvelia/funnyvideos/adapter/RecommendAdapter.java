/*
 * Feeds a RecyclerView of UploadListItem rows. onCreateViewHolder inflates the video row, and
 * onBindViewHolder fills in the thumbnail, duration, title and view count. Each ViewHolder opens a
 * player on a row tap, and a save, share or copy menu from its more button. Row actions look the
 * item up by the holder's current binding position, so they act on whatever the row shows when
 * tapped. The VideoStore made in the constructor is used only by the save action.
 */
package com.welvelia.funnyvideos.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelia.funnyvideos.MainActivity;
import com.welvelia.funnyvideos.PlayerActivity2;
import com.welvelia.funnyvideos.PlayerActivity3;
import com.welvelia.funnyvideos.R;
import com.welvelia.funnyvideos.custom.MyImageView;
import com.welvelia.funnyvideos.model.UploadListItem;
import com.bumptech.glide.Glide;

import videos.VideoStore;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for playlist videos, with the same rows and row actions as SearchAdapter. The list
 * passed in is kept by reference, so addItems grows the caller's list too.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    /**
     * Shared with the caller; getItemCount treats null as empty, but onBindViewHolder and addItems
     * need it set.
     */
    private ArrayList<UploadListItem> items;
    private Context context;
    private VideoStore dbHelper;

    public RecommendAdapter(Context context, ArrayList<UploadListItem> items) {
        this.context = context;
        this.items = items;
        // One VideoStore per adapter, created from the same context the rows use.
        this.dbHelper = new VideoStore(context);
    }

    @Override
    public void onBindViewHolder(RecommendAdapter.ViewHolder holder, int position) {
        UploadListItem item = items.get(position);
        // Glide is keyed to the context so loads follow its lifecycle; the medium thumbnail is
        // shown here, while openPlayer passes the high one.
        Glide.with(context).load(item.getSnippet().getThumbnails().getMedium().getUrl()).into(holder.imageView);
        holder.durationTV.setText(item.getDuration());
        holder.titleTV.setText(item.getSnippet().getTitle());
        try {
            // The view count is a string: 1234567 parses and groups as 1,234,567 with US
            // separators whatever the device locale. A null or non-numeric count throws and leaves
            // the text blank.
            holder.viewTV.setText(context.getString(R.string.views, String.format(Locale.US, "%,d", Long.parseLong(item.getViewCount()))));
        } catch (Exception e) {
            holder.viewTV.setText("");
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecommendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);
        return new RecommendAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void addItems(ArrayList<UploadListItem> newItems) {
        // Appends in place. With 10 rows and 5 new, size becomes 15, and both notifications cover
        // positions 10 to 14.
        items.addAll(newItems);
        notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
        notifyItemRangeChanged(items.size() - newItems.size(), newItems.size());
    }

    private static String watchLink(UploadListItem item) {
        // Built from the playlist resource's video id; share and copy both use it.
        return "https://www.youtube.com/watch?v=" + item.getSnippet().getResourceId().getVideoId();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.image_view)
        MyImageView imageView;
        @Bind(R.id.duration_text_view)
        TextView durationTV;
        @Bind(R.id.title_text_view)
        TextView titleTV;
        @Bind(R.id.view_text_view)
        TextView viewTV;
        @Bind(R.id.more_image)
        ImageButton moreImage;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding must come before the listeners, since moreImage stays null until ButterKnife
            // sets it.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(view -> openPlayer());
            moreImage.setOnClickListener(this::showPopupMenu);
        }

        private boolean onMenuItemClick(MenuItem menuItem) {
            try {
                // A holder that is no longer bound gives position -1, so get throws and the catch
                // logs it instead of crashing.
                UploadListItem item = items.get(getBindingAdapterPosition());
                int id = menuItem.getItemId();
                if (id == R.id.action_save) {
                    // A result from addLater above zero counts as saved; zero or less shows the
                    // not-saved toast.
                    boolean saved = dbHelper.addLater(item.getSnippet().getResourceId().getVideoId(), item.getDuration(), item.getSnippet().getTitle()) > 0;
                    Toast.makeText(context, context.getString(saved ? R.string.video_saved : R.string.video_not_saved), Toast.LENGTH_SHORT).show();
                } else if (id == R.id.action_share) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Funny Videos");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, watchLink(item));
                    context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                } else if (id == R.id.action_copy) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("link video", watchLink(item)));
                    Toast.makeText(context, context.getString(R.string.link_copied), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("Recommend", "menu error");
            }
            // Returns true for every item, failed ones included, so the menu treats the click as
            // handled.
            return true;
        }

        private void showPopupMenu(View view) {
            PopupMenu popupMenu = new PopupMenu(context, view);
            // The listener is set before the menu inflates and shows; each tap on the more button
            // builds a fresh menu.
            popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
            popupMenu.inflate(R.menu.menu_video);
            popupMenu.show();
        }

        /**
         * Embeddable videos open PlayerActivity2, others PlayerActivity3; the context must be
         * MainActivity, otherwise the error is only logged.
         */
        private void openPlayer() {
            try {
                UploadListItem item = items.get(getBindingAdapterPosition());
                Intent intent;
                // Only the embedded-player path gets title, thumbnail, channel and duration; both
                // paths get videoId.
                if (item.isEmbeddable()) {
                    intent = new Intent(context, PlayerActivity2.class);
                    intent.putExtra("title", item.getSnippet().getTitle());
                    intent.putExtra("thumbnail", item.getSnippet().getThumbnails().getHigh().getUrl());
                    intent.putExtra("channelId", item.getSnippet().getChannelId());
                    intent.putExtra("duration", item.getDuration());
                } else {
                    intent = new Intent(context, PlayerActivity3.class);
                }
                intent.putExtra("videoId", item.getSnippet().getResourceId().getVideoId());
                ((MainActivity) context).startActivityWithAd(intent);
            } catch (Exception e) {
                Log.e("Recommend", "unknown error");
            }
        }
    }
}
