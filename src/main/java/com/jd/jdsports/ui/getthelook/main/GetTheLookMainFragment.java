/*
 * Loads one collection of inspirations by id and lists them. The presenter built in onCreate
 * registers through setPresenter. It is started in onCreateView and answers through setLoading,
 * showResult, showError and showInitialState. A tap on an inspiration asks GetTheLookActivity to
 * open it with the collection id and true. The tag fragment then reads the inspiration from the
 * loaded collection instead of fetching it again.
 */
package com.jd.jdsports.ui.getthelook.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.inspiration.CachedInspirationRepository;
import app.inspiration.RemoteInspirationRepository;
import app.model.inspiration.Look;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.getthelook.GetTheLookActivity;
import com.jd.jdsports.util.AppUtils;

/**
 * The inspirations of one collection (argument "collectionId") as a list of images; tapping one
 * opens it in GetTheLookActivity.
 */
public class GetTheLookMainFragment extends Fragment implements GetTheLookMainContract$view {

    private GetTheLookMainContract$presenter presenter;
    /**
     * Read from the arguments in onCreate. It is used to load the look and to tell the activity
     * which collection a tapped inspiration belongs to.
     */
    private String collectionId;
    private RecyclerView list;
    private TextView message;
    private View progress;

    public static GetTheLookMainFragment newInstance(String collectionId) {
        GetTheLookMainFragment fragment = new GetTheLookMainFragment();
        Bundle args = new Bundle();
        args.putString("collectionId", collectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments, so it must come
        // from newInstance.
        collectionId = requireArguments().getString("collectionId");
        new GetTheLookMainPresenter(this, CachedInspirationRepository.getInstance(RemoteInspirationRepository.getInstance()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_get_the_look_main, container, false);
        list = root.findViewById(R.id.get_the_look_inspirations);
        message = root.findViewById(R.id.get_the_look_main_message);
        progress = root.findViewById(R.id.get_the_look_main_progress);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        presenter.start();
        // All views are looked up before this call, since the presenter's answers touch list,
        // message and progress.
        presenter.loadLook(new ClientHeaders(getContext()), FasciaConfig.getInstance().getStore(), collectionId, null);
        return root;
    }

    @Override
    public void setPresenter(GetTheLookMainContract$presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoading(boolean isLoading) {
        progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showResult(Look look) {
        // The title is set only while the fragment is attached and the look has a name; otherwise
        // the activity's title keeps its old text.
        if (getActivity() != null && look.getName() != null) {
            ((TextView) getActivity().findViewById(R.id.get_the_look_title)).setText(look.getName());
        }
        // Each result replaces the adapter. Passing true to openInspiration builds the tag
        // fragment with reload = !true = false, so it does not fetch from the server.
        list.setAdapter(new GetTheLookInspirationListAdapter(getContext(), look.getInspirations(),
                inspirationId -> ((GetTheLookActivity) requireActivity()).openInspiration(inspirationId, collectionId, true),
                false, true));
    }

    @Override
    public void showError(int stringResId) {
        // The value is turned into text by AppUtils.getErrorMessage, so it can be an error code
        // rather than a resource id.
        message.setText(AppUtils.getErrorMessage(getContext(), stringResId));
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInitialState() {
        // Hides both the message and the spinner; the list is left as it is.
        message.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }
}
