package com.jd.jdsports.ui.messages;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.TitleBarListener;
import com.jd.jdsports.ui.MainActivity;

/**
 * The message centre: the inbox list (CustomMessageListFragment) with a delete action shown while
 * rows are checked; an opened message goes on the back stack over the list.
 */
public class MessagesActivity extends AppCompatActivity implements TitleBarListener, MessageListListener {

    private Toolbar toolbar;
    private CustomMessageListFragment listFragment;
    private boolean showTrash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        toolbar = findViewById(R.id.messages_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.messages_title);

        if (savedInstanceState != null) {
            listFragment = (CustomMessageListFragment) getSupportFragmentManager().findFragmentByTag("messages_list");
        }
        if (listFragment == null) {
            listFragment = new CustomMessageListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.messages_content_frame, listFragment, "messages_list").commit();
        }
        listFragment.setListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(new MessagesActivity$1(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.messages_toolbar, menu);
        menu.findItem(R.id.messages_delete).setVisible(showTrash);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.messages_delete) {
            listFragment.deleteSelected();
            onSelectionChanged(false);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showMessage(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.messages_content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void onContentShown() {
        onSelectionChanged(false);
    }

    @Override
    public void onSelectionChanged(boolean showTrash) {
        this.showTrash = showTrash;
        invalidateOptionsMenu();
    }

    @Override
    public void setActionBarType(MainActivity.ActionBarType actionBarType) {
    }

    @Override
    public void setActionBarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNavigationIcon(int icon) {
        toolbar.setNavigationIcon(icon);
    }

    @Override
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
