/*
 * Feeds a RecyclerView with the matched sources held in a CombineModel, one row per entry of its
 * sources list. Each row shows the host part of the source link, the full link and the match
 * percent. A tap hands the tapped row's RoomSourceModel to the listener set through
 * setOnItemClickListener. addModel swaps in a whole new CombineModel and redraws every row, and
 * both binding and tap handling read the model current at the moment they run.
 */
package com.mellenor.plagchecker.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.CombineModel;
import com.mellenor.plagchecker.models.room.RoomSourceModel;

import java.net.MalformedURLException;
import java.net.URL;

public class MatchedSourceAdapter extends RecyclerView.Adapter<MatchedSourceAdapter.MyViewHolder> {

    private ReportListener listener;

    private CombineModel mModels = new CombineModel();

    private static final String TAG = "MatchedSourceAdapter";

    public interface ReportListener{
        void getReport(RoomSourceModel report);
    }

    public MatchedSourceAdapter() {
    }


    /**
     * res must not be null, because the size of its sources list is logged before the rows are
     * redrawn; that list then gives the row count.
     */
    public void addModel(CombineModel res){

        mModels = res;

        Log.d(TAG, "addModel: "+res.getSourcesModel().size());

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_match_source_res, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        RoomSourceModel model = mModels.getSourcesModel().get(position);

        Log.d(TAG, "onBindViewHolder: called");

        // A link that is exactly the empty string leaves the row blank instead of being parsed.
        if(!model.getLink().equals("")) {

            String url;

            try {

                URL netUrl = new URL(model.getLink());

                url = netUrl.getHost();

            } catch (MalformedURLException e) {
                e.printStackTrace();

                // A link that java.net.URL cannot parse, such as one without a scheme, still gets
                // this fixed placeholder as its site name.
                url = "www.sitehost.example";
            }

            holder.mSiteName_tv.setText(url);

            holder.mSiteUrl_tv.setText(model.getLink());
            // A percent of 12 is shown as "12%".
            holder.mPercent_tv.setText(String.valueOf(model.getPercent()).concat("%"));
        } else {
            // A recycled row must not keep the texts of the source bound to it before.
            holder.mSiteName_tv.setText("");
            holder.mSiteUrl_tv.setText("");
            holder.mPercent_tv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mModels.getSourcesModel().size();
    }



    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView mSiteName_tv;
        TextView mSiteUrl_tv;
        TextView mPercent_tv;


        MyViewHolder(@NonNull View view) {
            super(view);

            mSiteName_tv = view.findViewById(R.id.custMatchS_siteName_tv);
            mSiteUrl_tv = view.findViewById(R.id.custMatchS_siteUrl_tv);
            mPercent_tv = view.findViewById(R.id.custMatchS_percent_tv);



            view.setOnClickListener(v -> {
                int position = getAdapterPosition();

                // getAdapterPosition gives NO_POSITION while the row is being removed or the data
                // was just replaced and not yet laid out, so such taps are dropped instead of
                // indexing the list with it.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.getReport(mModels.getSourcesModel().get(position));
                }
            });

        }
    }

    public void setOnItemClickListener(ReportListener listener) {
        this.listener = listener;
    }
}
