/*
 * Shows the title extra and puts WebViewPlayerFragment in the player container, passing the
 * videoId extra on as the fragment's argument. On a player error it hands the same videoId to
 * PlayerActivity3 and closes itself.
 */
package com.welvelia.funnyvideos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welvelia.funnyvideos.fragment.WebViewPlayerFragment;

/**
 * Plays an embeddable video: hosts WebViewPlayerFragment for the "videoId" extra and shows the
 * "title" extra under it. Handles orientation changes itself, so full screen keeps the player.
 */
public class PlayerActivity2 extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ((TextView) findViewById(R.id.title_text_view)).setText(getIntent().getStringExtra("title"));

        // A missing videoId extra goes into the arguments as null.
        Fragment fragment = WebViewPlayerFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("videoId", getIntent().getStringExtra("videoId"));
        fragment.setArguments(args);
        // Uses replace, not add, so any fragment already in the container is swapped out rather
        // than stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container, fragment).commit();
    }

    /**
     * Called by the player fragment on a player error: opens the video's watch page instead.
     */
    public void handlePlayerError() {
        Intent intent = new Intent(this, PlayerActivity3.class);
        intent.putExtra("videoId", getIntent().getStringExtra("videoId"));
        startActivity(intent);
        // finish removes this screen, so Back from the watch page does not return to the failed
        // player.
        finish();
    }
}
