package com.jd.jdsports.ui.getthelook;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jd.ifa.R;
import com.jd.jdsports.ui.getthelook.main.GetTheLookMainFragment;
import com.jd.jdsports.ui.getthelook.tag.GetTheLookTagFragment;

/**
 * Get the look, opened by a banner or link with the extra "inspirationCollectionID" (the list of a
 * collection's inspirations, each opening its tagged images and products) or "inspirationID" (one
 * inspiration at once). The close button leaves the open inspiration, then the screen.
 */
public class GetTheLookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_the_look);
        findViewById(R.id.get_the_look_close).setOnClickListener(new GetTheLookActivity$1(this));

        if (savedInstanceState == null) {
            String collectionId = getIntent().getStringExtra("inspirationCollectionID");
            String inspirationId = getIntent().getStringExtra("inspirationID");
            if (collectionId != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.get_the_look_content, GetTheLookMainFragment.newInstance(collectionId))
                        .commit();
            } else if (inspirationId != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.get_the_look_content, GetTheLookTagFragment.newInstance(inspirationId, null, true))
                        .commit();
            } else {
                finish();
            }
        }
    }

    /**
     * Opens one inspiration of the collection shown; fromCollection reads it from the loaded
     * collection rather than the server.
     */
    public void openInspiration(String inspirationId, String collectionId, boolean fromCollection) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.get_the_look_content, GetTheLookTagFragment.newInstance(inspirationId, collectionId, !fromCollection))
                .addToBackStack(null)
                .commit();
    }

    /** The close button. */
    void handleClick() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
