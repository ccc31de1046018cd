/*
 * Helpers the Robolectric screen tests share: a polling wait that advances the paused main looper
 * while real threads finish their work, a fixed phone-sized layout pass so a RecyclerView creates
 * its rows, a way to put a category fragment on screen, and a way to read a text from any bound
 * row.
 */
package com.welvelia.funnyvideos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelia.funnyvideos.fragment.ChildFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the Robolectric tests: runs the main looper (and lets background threads such as the
 * stand-in's and Volley's work) until a condition holds.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not looper time, because the awaited work may run on
        // real threads. The condition is tested before the deadline, so a condition that already
        // holds returns at once without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 15 s");
            }
            // Advances the paused main looper's clock by 100 ms, which runs posted and delayed
            // tasks due in that span. The 20 ms sleep then gives other threads real time before
            // the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling; only the deadline ends a wait
                // that never succeeds.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lays a view out as a 1080 x 1920 phone screen, so lists create their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measuring alone creates no children; the layout pass is when a RecyclerView binds and
        // attaches the rows that fit the screen.
        view.layout(0, 0, 1080, 1920);
    }

    /** Shows a category list for the key in the activity's container, as a caller would. */
    public static ChildFragment showChild(MainActivity activity, String key) {
        ChildFragment child = new ChildFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        child.setArguments(args);
        // commitNow runs the replacement synchronously, so the fragment is attached and has its
        // view when this returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, child).commitNow();
        return child;
    }

    /** The fragment's list, once it has rows. */
    public static RecyclerView rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The fragment's view must already exist, but its adapter may be set later, so the wait
        // covers both a set adapter and at least one row.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Binds row i of the list and reads one of its texts. */
    public static String rowText(RecyclerView list, int i, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder of view type 0 is created instead of using a laid-out child, so any
        // position can be read without scrolling. This assumes every row uses the type 0 layout
        // and that the id names a TextView in it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, i);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
