/*
 * Shows video search results as rows in a RecyclerView and handles the actions on each row.
 * Binding fills a recycled row from the item at its position: it loads a thumbnail, sets the
 * duration and title, and formats the view count. A tap on a row opens one of two player screens,
 * and the row's more button opens a popup menu to save, share or copy a link. Every action first
 * reads the holder's current adapter position from the shared items list, so the list and the row
 * indices must stay in step.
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
import com.welvelia.funnyvideos.custom.MyImageView;
import com.welvelia.funnyvideos.model.SearchItem;
import com.welvelia.funnyvideos.R;
import com.bumptech.glide.Glide;

import videos.VideoStore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    /**
     * This is the caller's own list, since the reference is kept and not copied, so items added
     * through addItems also show up in the caller's list.
     */
    private ArrayList<SearchItem> items;
    /**
     * openPlayer casts this to MainActivity; with any other context the cast throws, and the catch
     * there logs the error, so no player opens.
     */
    private Context context;
    /**
     * Used only by saveVideo, to store a video for watching later.
     */
    private VideoStore dbHelper;

    public SearchAdapter(Context context, ArrayList<SearchItem> items) {
        this.context = context;
        this.items = items;
        this.dbHelper = new VideoStore(context);
    }

    @Override
    public void onBindViewHolder(SearchAdapter.ViewHolder holder, int position) {
        SearchItem item = items.get(position);
        // The medium-size thumbnail URL is loaded into the row's image view; Glide is tied to the
        // adapter's context, not to the row's view.
        Glide.with(context).load(item.getSnippet().getThumbnails().getMedium().getUrl()).into(holder.imageView);
        holder.durationTV.setText(item.getDuration());
        holder.titleTV.setText(item.getSnippet().getTitle());
        // The view count arrives as a string. If it is null or not a number, the exception is
        // printed and the count text is cleared. Locale.US always groups with commas, so "1234567"
        // shows as "1,234,567" on any device.
        try {
            holder.viewTV.setText(context.getString(R.string.views, String.format(Locale.US,"%,d",Long.parseLong(item.getViewCount()))));
        } catch (Exception e) {
            holder.viewTV.setText("");
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);
        return new SearchAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows, but addItems and onBindViewHolder still need a
        // non-null list.
        return items != null ? items.size() : 0;
    }

    public void addItems(ArrayList<SearchItem> newItems) {
        items.addAll(newItems);
        // The start index is worked out after addAll has run. For example, 10 rows plus 5 new ones
        // gives a size of 15, so the new range starts at 15 - 5 = 10 and covers 5 rows.
        notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
        notifyItemRangeChanged(items.size() - newItems.size(), newItems.size());
    }

    private void saveVideo(String videoId, String duration, String title) {
        // A result above zero from addLater counts as saved; zero or a negative result shows the
        // not-saved message.
        if (dbHelper.addLater(videoId, duration, title) > 0) {
            Toast.makeText(context, context.getString(R.string.video_saved), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.video_not_saved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a plain-text YouTube watch link through the system chooser. Any failure here is logged
     * under a fixed tag and then swallowed.
     */
    private void shareVideo(SearchItem item) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The type of the content is text, obviously.
            shareIntent.setType("text/plain");
            // Applying information Subject and Body.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Funny Videos");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + item.getId().getVideoId());
            context.startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            Log.e("Share Fb", "Error");
        }
    }

    /**
     * This is an inner, non-static class so that the listeners can reach the adapter's items,
     * context and private helper methods.
     */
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
            // Binding has to happen before the listeners below are set, because moreImage stays
            // null until ButterKnife fills it.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this::onItemClick);

            moreImage.setOnClickListener(this::showPopupMenu);

        }

        private void onItemClick(View view) {
            openPlayer();
        }

        /**
         * Returns true for every menu item, including ids that none of the cases match. Each
         * branch reads the position again; at NO_POSITION (-1), items.get throws, and the outer
         * catch prints the error.
         */
        private boolean onMenuItemClick(MenuItem item) {
            try {
                switch (item.getItemId()) {
                    case R.id.action_save:
                        saveVideo(items.get(getBindingAdapterPosition()).getId().getVideoId(), items.get(getBindingAdapterPosition()).getDuration(), items.get(getBindingAdapterPosition()).getSnippet().getTitle());
                        return true;
                    case R.id.action_share:
                        shareVideo(items.get(getBindingAdapterPosition()));
                        return true;
                    case R.id.action_copy:
                        // This inner try handles clipboard failures separately, so the user sees
                        // the copy-failed message. If even that message can't be shown, the error
                        // is only logged.
                        try {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("link video", "https://www.youtube.com/watch?v=" + items.get(getBindingAdapterPosition()).getId().getVideoId());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, context.getString(R.string.link_copied), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            try {
                                Toast.makeText(context, context.getString(R.string.copy_failed), Toast.LENGTH_SHORT).show();
                            } catch (Exception e1) {
                                Log.e("ss", "error when show toast");
                            }
                        }
                    // The copy case has no return, so it falls through to here and then reaches
                    // the final return true.
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Builds the menu for the tapped more button. It first uses reflection to switch on icons
         * in the popup; if that fails in any way, the error is printed and the menu is still
         * shown.
         */
        private void showPopupMenu(View view) {
            PopupMenu popupMenu = new PopupMenu(context, view);
            //Force show icon
            try {
                Field[] fields = popupMenu.getClass().getDeclaredFields();
                for (Field field : fields) {
                    // Looks through PopupMenu's declared fields for the one named mPopup, which
                    // holds the helper object that draws the popup.
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popupMenu);
                        // The class is found from the helper's runtime class name. getMethod only
                        // finds public methods, so setForceShowIcon has to be public on that class
                        // or a superclass.
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                .getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod(
                                "setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Create menu
            popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
            popupMenu.inflate(R.menu.menu_video);
            popupMenu.show();
        }

        /**
         * Embeddable videos open PlayerActivity2 with five extras: id, title, high thumbnail,
         * channel id and duration. Other videos open PlayerActivity3 with only the video id. Both
         * go through MainActivity.startActivityWithAd, and a failed cast, an invalid position or a
         * null value is logged and ignored.
         */
        private void openPlayer() {
            try {
                if (items.get(getBindingAdapterPosition()).isEmbeddable()) {
                    Intent intent = new Intent(context, PlayerActivity2.class);
                    intent.putExtra("videoId", items.get(getBindingAdapterPosition()).getId().getVideoId());
                    intent.putExtra("title", items.get(getBindingAdapterPosition()).getSnippet().getTitle());
                    intent.putExtra("thumbnail", items.get(getBindingAdapterPosition()).getSnippet().getThumbnails().getHigh().getUrl());
                    intent.putExtra("channelId", items.get(getBindingAdapterPosition()).getSnippet().getChannelId());
                    intent.putExtra("duration", items.get(getBindingAdapterPosition()).getDuration());
                    ((MainActivity) context).startActivityWithAd(intent);
                } else {
                    Intent intent = new Intent(context, PlayerActivity3.class);
                    intent.putExtra("videoId", items.get(getBindingAdapterPosition()).getId().getVideoId());
                    ((MainActivity) context).startActivityWithAd(intent);
                }
            } catch (Exception e) {
                Log.e("Search", "unknown error");
            }
        }

    }
}
