/*
 * Lists the stored sources for one report and lets the user open one in a browser. onCreateView
 * builds the RecyclerView and adapter. A background thread then reads report_id from the host
 * activity's intent, loads that report's RoomSourceModel rows through sourceDAO and posts them to
 * the adapter inside a CombineModel on the UI thread. Tapping an item shows a confirmation dialog
 * before the link opens.
 */
package com.mellenor.plagchecker.fragments.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.adapter.MatchedSourceAdapter;
import com.mellenor.plagchecker.database.database;
import com.mellenor.plagchecker.models.CombineModel;
import com.mellenor.plagchecker.models.room.RoomSourceModel;

import java.util.List;

public class MatchedSourceFragment extends Fragment {

    private Activity mActivity;
    /**
     * Created in init and filled later from the loader thread through runOnUiThread.
     */
    private MatchedSourceAdapter adapter;
    private final static String TAG = "MatchedSourceFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matched_source,container,false);
        init(view);
        // onDetach clears mActivity, so the loading thread keeps its own reference.
        Activity activity = mActivity;
        // The query runs off the main thread. Only adapter.addModel is posted back, because views
        // may only be touched on the UI thread.
        new Thread(() -> {
            CombineModel combineModel = new CombineModel();
            // If the intent has no report_id, the lookup uses 0.
            int id = activity.getIntent().getIntExtra("report_id",0);
            List<RoomSourceModel> sourceModels = database.getInstance(activity).sourceDAO().
                    getAllReportSources(id);
            combineModel.getSourcesModel().addAll(sourceModels);
            activity.runOnUiThread(() -> adapter.addModel(combineModel));
        }).start();
        // The listener is set here on the main thread, before the posted addModel can run. The
        // posted runnable cannot execute until onCreateView returns.
        adapter.setOnItemClickListener(this::showConfirmation);
        return view;
    }

    private void init(View view) {
        RecyclerView matchedSource_rv = view.findViewById(R.id.matchS_rv);
        matchedSource_rv.setHasFixedSize(true);
        matchedSource_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MatchedSourceAdapter();
        matchedSource_rv.setAdapter(adapter);
    }

    /**
     * The link opens only through the positive button. Cancel just dismisses the dialog.
     */
    private void showConfirmation(RoomSourceModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.url_open_confirmation).
                setMessage(R.string.do_you_want_to_open_this_url).
                setPositiveButton(getString(R.string.open), (dialogInterface, i) -> {
                    String url = model.getLink();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                         url = "http://" + url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity = (Activity) context;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
