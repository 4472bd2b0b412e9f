/*
 * Lists the on-device wishlist and the signed-in customer's lists, and lets the user create, edit,
 * share and delete the customer's lists. The presenter fills the lists field through showLists,
 * and the inner ListAdapter draws its rows straight from that field. Loading starts from
 * presenter.start in onResume, and again when the parent fragment manager's back stack empties
 * while this screen is resumed. setRefreshing lets the host ask for a reload, from cache or not.
 * Opening a list and the sign-in button go to the host FragmentCallback.
 */
package com.jd.jdsports.ui.wishlist.wishlisthome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.list.Wishlist;

import com.jd.ifa.R;
import com.jd.jdsports.ui.wishlist.FragmentCallback;
import com.jd.jdsports.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wishlist tab's first screen: the on-device list and the signed-in customer's lists, with
 * create, rename/public, share and delete for the customer's lists and a sign-in button when
 * signed out. Opening a list and signing in go to the host's FragmentCallback.
 */
public class WishListHomeFragment extends Fragment implements WishListHomeContract$View {
    private WishListHomeContract$Presenter presenter;
    /**
     * Owned by this fragment and read by ListAdapter; only showLists replaces its contents.
     */
    private final List<Wishlist> lists = new ArrayList<>();
    /**
     * Null until onViewCreated.
     */
    private ListAdapter adapter;
    private View loadingView;
    private View signInPanel;
    private View createPanel;
    /** Back from a list opened over this screen (it stays resumed below it): the lists load again. */
    private final FragmentManager.OnBackStackChangedListener backToLists = () -> {
        // Both checks are needed: the listener fires on every back-stack change, but a reload is
        // wanted only when this screen is resumed and nothing is stacked above it.
        if (isResumed() && getParentFragmentManager().getBackStackEntryCount() == 0) {
            presenter.start();
        }
    };

    @Override
    public void setPresenter(WishListHomeContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /** The parent holder, else the activity, as the wishlist host. */
    private FragmentCallback host() {
        if (getParentFragment() instanceof FragmentCallback) {
            return (FragmentCallback) getParentFragment();
        }
        return getActivity() instanceof FragmentCallback ? (FragmentCallback) getActivity() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wishlist_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.wishlist_home_loading);
        signInPanel = view.findViewById(R.id.wishlist_sign_in_panel);
        createPanel = view.findViewById(R.id.wishlist_create_panel);
        final EditText newName = view.findViewById(R.id.wishlist_new_name);
        final CheckBox newPublic = view.findViewById(R.id.wishlist_new_public);
        // Hands the tap to the host's onRefresh; without a host nothing happens.
        view.findViewById(R.id.wishlist_sign_in).setOnClickListener(v -> {
            if (host() != null) {
                host().onRefresh();
            }
        });
        view.findViewById(R.id.wishlist_create).setOnClickListener(v -> {
            // The name is trimmed, so one made only of spaces counts as missing: the field shows
            // an error and no list is created.
            String label = newName.getText().toString().trim();
            if (label.isEmpty()) {
                newName.setError(getString(R.string.wishstore_list_name_missing));
                return;
            }
            // The field is cleared before the request, so a second tap hits the empty-name check
            // instead of sending the same name again.
            newName.setText("");
            presenter.createList(label, newPublic.isChecked());
        });
        RecyclerView recyclerView = view.findViewById(R.id.wishlist_home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);
        // A true "createWishlistPopupFlag" argument puts the cursor in the new-list name field.
        if (getArguments() != null && getArguments().getBoolean("createWishlistPopupFlag")) {
            newName.requestFocus();
        }
        // Added here and removed in onDestroyView, so each view registers once and no registration
        // outlives its view.
        getParentFragmentManager().addOnBackStackChangedListener(backToLists);
    }

    @Override
    public void onDestroyView() {
        getParentFragmentManager().removeOnBackStackChangedListener(backToLists);
        super.onDestroyView();
    }

    /** Loads the lists each time the screen comes back (the tab shown again, after signing in or out). */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, so the first load starts here rather than
        // in onViewCreated.
        presenter.start();
    }

    /** Reloads the lists; true fetches the customer's lists again (e.g. after signing in). */
    public void setRefreshing(boolean refreshing) {
        // Ignored before the presenter is set or while there is no view. true becomes
        // loadLists(false), which skips the cache; false reloads from the cache.
        if (presenter != null && getView() != null) {
            presenter.loadLists(!refreshing);
        }
    }

    @Override
    public void showLists(List<Wishlist> data) {
        // The lists are copied into the field. The adapter may still be null if lists arrive
        // before the view exists; the rows then appear when the adapter is created.
        lists.clear();
        lists.addAll(data);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSignedIn(boolean signedIn) {
        // The panels exist only while there is a view. Signed in shows the create panel; signed
        // out shows the sign-in panel.
        if (getView() != null) {
            signInPanel.setVisibility(signedIn ? View.GONE : View.VISIBLE);
            createPanel.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showErrorCode(int code) {
        if (getContext() != null) {
            Toast.makeText(getContext(), AppUtils.getErrorStringResId(code), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void shareList(String name, String shareUrl) {
        // A plain-text share through the system chooser, with the list name as the subject and the
        // share URL as the body.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        startActivity(Intent.createChooser(intent, getString(R.string.wishstore_share_list)));
    }

    /** Asks for a new name and the public flag of a customer's list. */
    private void showEditDialog(final Wishlist list) {
        LinearLayout form = new LinearLayout(getContext());
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText label = new EditText(getContext());
        label.setId(R.id.wishlist_edit_name);
        label.setText(list.getName());
        final CheckBox isPublic = new CheckBox(getContext());
        isPublic.setId(R.id.wishlist_edit_public);
        isPublic.setText(R.string.wishstore_list_public);
        // A null public flag leaves the box unchecked.
        isPublic.setChecked(Boolean.TRUE.equals(list.getIsPublic()));
        form.addView(label);
        form.addView(isPublic);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.wishstore_edit_list)
                .setView(form)
                .setPositiveButton(R.string.wishstore_save, (dialog, which) ->
                        presenter.editList(list, label.getText().toString().trim(), isPublic.isChecked()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private class ListAdapter extends RecyclerView.Adapter<ListHolder> {
        @Override
        public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wishlist_home_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ListHolder holder, int position) {
            final Wishlist list = lists.get(position);
            // A list whose products are null counts as 0 items.
            int count = list.getProducts() != null ? list.getProducts().size() : 0;
            holder.name.setText(list.getName());
            holder.count.setText(getResources().getQuantityString(R.plurals.wishstore_item_count, count, count));
            // The on-device list has no id and lives only here: it cannot be shared, edited or deleted.
            boolean remote = list.getId() != null;
            // The public marker shows only for customer's lists marked public, and the share
            // button only when such a list also has a share URL.
            holder.publicFlag.setVisibility(remote && Boolean.TRUE.equals(list.getIsPublic()) ? View.VISIBLE : View.GONE);
            holder.share.setVisibility(remote && list.getSharedUrl() != null ? View.VISIBLE : View.GONE);
            holder.edit.setVisibility(remote ? View.VISIBLE : View.GONE);
            holder.delete.setVisibility(remote ? View.VISIBLE : View.GONE);
            // Opening a list passes its id to the host's showMessage; for the on-device list that
            // id is null.
            holder.itemView.setOnClickListener(v -> {
                if (host() != null) {
                    host().showMessage(list.getId());
                }
            });
            holder.share.setOnClickListener(v -> presenter.shareList(list));
            holder.edit.setOnClickListener(v -> showEditDialog(list));
            holder.delete.setOnClickListener(v -> presenter.deleteList(list));
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    /**
     * Looks up the row's views once, when the row is created.
     */
    private static class ListHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;
        final TextView publicFlag;
        final Button share;
        final Button edit;
        final Button delete;

        ListHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.wishlist_name);
            count = itemView.findViewById(R.id.wishlist_count);
            publicFlag = itemView.findViewById(R.id.wishlist_public);
            share = itemView.findViewById(R.id.wishlist_share);
            edit = itemView.findViewById(R.id.wishlist_edit);
            delete = itemView.findViewById(R.id.wishlist_delete);
        }
    }
}
