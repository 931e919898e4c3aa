/*
 * Shows a list of ReportModel entries as report cards in a RecyclerView. Binding fills each card
 * with the unescaped content text, the date with its weekday name, and the report number. It also
 * draws an animated circular bar for the match percent, whose colour and card background fall into
 * one of three bands. addModel replaces the list and redraws all cards. A tap passes the
 * ReportModel at the tapped position to the listener registered with setOnItemClickListener.
 */
package com.mellenor.plagchecker.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.ReportModel;
import com.mellenor.plagchecker.models.others.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyViewHolder> {

    private ReportListener listener;

    private List<ReportModel> mModels = new ArrayList<>();

    private static final String TAG = "ReportAdapter";

    public interface ReportListener{
        void getReport(ReportModel report);
    }

    public ReportAdapter() {
    }


    /**
     * The given list is kept by reference, not copied, and its size becomes the row count.
     */
    public void addModel(List<ReportModel> res){

        mModels = res;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_report, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        ReportModel model = mModels.get(position);

        // HTML entities in the content, such as "&amp;", are turned back into characters before
        // display.
        holder.content_tv.setText(StringEscapeUtils.unescapeHtml4(model.getContent()));
        holder.date_tv.setText(model.getDate());
        // The weekday is worked out from the same date string shown in date_tv; if that string
        // cannot be parsed, the day field is left empty.
        holder.day_tv.setText(getCurrentDay(model.getDate()));
        holder.report_no_tv.setText("Report:"+model.getReportId());

        // A report with no percent yet is drawn as 0%, which falls into the lowest band.
        Integer countProgress = model.getPlagPercent();

        if (countProgress == null){
            countProgress = 0;
        }
        Log.d(TAG, "onBindViewHolder: "+countProgress);
        holder.progressCount_tv.setText(String.valueOf(countProgress).concat("%"));

        // The bar animates from its current value to the percent over 2000 milliseconds.
        holder.progressBar.setProgressWithAnimation(countProgress,2000L);


        //for copied content

        if(countProgress <= 10){
            holder.progressBar.setProgressBarColor(Color.rgb(0,128,0));
            holder.progressCount_tv.setTextColor(Color.rgb(0,128,0));
            holder.frameLayout.setBackgroundResource(R.drawable.shape_card_edge_default);
        }

        if (countProgress>10 && countProgress<=18){
            holder.progressBar.setProgressBarColor(Color.rgb(255,165,0));
            holder.progressCount_tv.setTextColor(Color.rgb(255,165,0));
            holder.frameLayout.setBackgroundResource(R.drawable.shape_card_edge_radish);
        }

        if(countProgress>18){
            holder.progressBar.setProgressBarColor(Color.rgb(255,0,0));
            holder.progressCount_tv.setTextColor(Color.rgb(255,0,0));
            holder.frameLayout.setBackgroundResource(R.drawable.shape_red_bg);
        }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }



    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView content_tv;
        TextView date_tv;
        TextView day_tv;
        TextView report_no_tv;
        TextView progressCount_tv;
        CircularProgressBar progressBar;
        FrameLayout frameLayout;


        MyViewHolder(@NonNull View view) {
            super(view);

            progressBar = view.findViewById(R.id.cust_report_pb);
            content_tv = view.findViewById(R.id.cust_report_content_tv);
            date_tv = view.findViewById(R.id.cust_report_Date_tv);
            day_tv = view.findViewById(R.id.cust_report_Day_tv);
            progressCount_tv = view.findViewById(R.id.cust_report_progress_tv);
            frameLayout = view.findViewById(R.id.cust_report_fl);
            report_no_tv = view.findViewById(R.id.cust_report_id_no_tv);


            view.setOnClickListener(v -> {
                int position = getAdapterPosition();

                // Taps on a card that has no valid adapter position are ignored, so the list is
                // never indexed with NO_POSITION.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.getReport(mModels.get(position));
                }
            });

        }
    }

    public void setOnItemClickListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * Turns a date string into the full name of its weekday in the default locale. It parses the
     * string with utils.dateformat and formats the result with the "EEEE" pattern. A
     * ParseException is printed and yields an empty string.
     */
    private String getCurrentDay(String date){

        String format = "EEEE";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        String day = "";

        try {
            day = simpleDateFormat.format(utils.dateformat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day;
    }

}
