/*
 * Lists the reports saved in the local database for the logged-in user and opens one in
 * ResultActivity when it is tapped. onCreateView runs init to set up the RecyclerView and read the
 * login preferences. It then loads every report row for the stored API key on the calling thread
 * and converts each row to a ReportModel. The growing list is fed to the adapter along with a
 * running total. The attached Activity is held from onAttach to onDetach and guards the UI
 * updates.
 */
package com.mellenor.plagchecker.fragments.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.activities.ResultActivity;
import com.mellenor.plagchecker.adapter.ReportAdapter;
import com.mellenor.plagchecker.database.database;
import com.mellenor.plagchecker.models.ReportModel;
import com.mellenor.plagchecker.models.room.RoomDbModel;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends Fragment {
    private static final String TAG = "ReportFragment";

    private ReportAdapter adapter;
    private List<ReportModel> models;
    private TextView status_tv, total_report_tv;
    private Activity mActivity;
    /**
     * Preferences file "login_sp". Its api_key entry selects whose reports are loaded, and it
     * defaults to an empty string when the entry is missing.
     */
    private SharedPreferences sp;
    public ReportFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        init(view);

        List<RoomDbModel> reports = database.getInstance(getContext()).dbDAO()
                .getAllReport(sp.getString("api_key",""));
        // The count label and adapter are refreshed on each row, so after the loop they reflect
        // the full list. With no rows the loop body never runs, and the status text keeps the
        // visibility set in its layout.
        for (int i = 0; i < reports.size(); i++) {
            RoomDbModel model = reports.get(i);
            ReportModel reportModel = new ReportModel(model.getId(), model.getPlagPercent(), model.getFullQuery(), reports.get(i).getDate());

            models.add(reportModel);
            if (mActivity != null) {
                total_report_tv.setText(getString(R.string.total_reports).concat(String.valueOf(models.size())));
                adapter.addModel(models);

                if (models.size() > 0) {
                    status_tv.setVisibility(View.INVISIBLE);
                } else {
                    status_tv.setVisibility(View.VISIBLE);
                }
            }


        }

        // Passes the tapped report's ID to ResultActivity under the key "report_id".
        adapter.setOnItemClickListener(reportModel -> {
            Log.d(TAG, "getReport: " + reportModel.getReportId());
            Intent intent = new Intent(getContext(), ResultActivity.class);
            intent.putExtra("report_id", reportModel.getReportId());
            startActivity(intent);
        });

        return view;
    }


    /**
     * Must run before the query, because it sets sp, which the query reads, and creates the list
     * and adapter that the loop fills.
     */
    private void init(View view) {
        sp = getContext().getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.reports));
        total_report_tv = view.findViewById(R.id.report_total_tv);
        status_tv = view.findViewById(R.id.report_record_tv);
        RecyclerView recyclerView = view.findViewById(R.id.report_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        models = new ArrayList<>();
        adapter = new ReportAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the host Activity only when the context is one. While it is null, the loop in
     * onCreateView skips its UI updates.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

}
