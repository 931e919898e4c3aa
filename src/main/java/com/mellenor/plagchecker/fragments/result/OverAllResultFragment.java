/*
 * Shows a checked report's overall result. A background thread loads the report row by stored
 * api_key and report_id, plus its matched segments. It then builds one text in which unique
 * segments are plain, paraphrased ones are gold links and plagiarized ones are red links, and
 * fills three circular bars and percentage labels. Tapping a link looks up its segment by index in
 * combineModel and shows a dialog with the domain, URL and description. The copy button puts the
 * plain text of the result onto the clipboard.
 */
package com.mellenor.plagchecker.fragments.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.database.database;
import com.mellenor.plagchecker.models.CombineModel;
import com.mellenor.plagchecker.models.room.RoomDbModel;
import com.mellenor.plagchecker.models.room.RoomMatchSourceModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

public class OverAllResultFragment extends Fragment {
    private TextView result_tv,plag_tv,para_tv,unique_tv;
    private Activity mActivity;
    /**
     * The loader thread fills this, and MyClickableSpan.onClick reads it later. Span ids are
     * positions in getModelTS, so that list must keep its order once the spans are built.
     */
    private CombineModel combineModel;
    private CircularProgressBar plag_cpb,para_cpb,unique_cpb;
    private final static String TAG = "OverAllResultFragment";
    /**
     * Opened on "login_sp" in init, and used only to read the api_key for the report query.
     */
    private SharedPreferences sp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_over_all_result,container,false);
        init(view);
        // Read on the main thread before the thread starts. A missing extra gives 0.
        int id = mActivity.getIntent().getIntExtra("report_id",0);
        // onDetach clears mActivity, so the loading thread keeps its own reference.
        Activity activity = mActivity;
        new Thread(()->{
            RoomDbModel dbModel = database.getInstance(activity).dbDAO().
                    getReport(sp.getString("api_key",""),id);
            combineModel.setRoomDbModel(dbModel);
            List<RoomMatchSourceModel> sourceModels =
                    database.getInstance(activity).matchedDAO().getAllSourcesWithPara(id);
            combineModel.getModelTS().addAll(sourceModels);
            // addLayout builds the text on this thread and posts only the final setText to the UI
            // thread.
            addLayout(combineModel, activity);
            // A null percentage in the stored report is shown as 0.
            int plagInt = combineModel.getRoomDbModel().getPlagPercent() == null ?
                    0 : combineModel.getRoomDbModel().getPlagPercent();
            int paraInt = combineModel.getRoomDbModel().getParaPercent() == null ?
                    0 : combineModel.getRoomDbModel().getParaPercent() ;
            int uniqueInt = combineModel.getRoomDbModel().getUniquePercent() == null ?
                    0 : combineModel.getRoomDbModel().getUniquePercent();
            // The stored plagiarism percentage includes the paraphrased part
            plagInt = plagInt - paraInt;
            // The lambda needs an effectively final copy of the reassigned value. For example, a
            // stored 60 plagiarized and 15 paraphrased gives 45% red and 15% gold, with the unique
            // value shown as stored.
            int finalPlagInt = plagInt;
            activity.runOnUiThread(()->{
                // Only the plagiarism bar animates, while the other two jump straight to their
                // value.
                plag_cpb.setProgressWithAnimation(finalPlagInt);
                para_cpb.setProgress(paraInt);
                unique_cpb.setProgress(uniqueInt);
                plag_tv.setText(String.valueOf(finalPlagInt).concat("%"));
                para_tv.setText(String.valueOf(paraInt).concat("%"));
                unique_tv.setText(String.valueOf(uniqueInt).concat("%"));
            });
        }).start();
        return view;
    }

    private void init(View view) {
        plag_cpb = view.findViewById(R.id.oar_plag_cpb);
        para_cpb = view.findViewById(R.id.oar_paraphrased_cpb);
        unique_cpb = view.findViewById(R.id.oar_unique_cpb);
        plag_tv = view.findViewById(R.id.oar_plag_percent_tv);
        para_tv = view.findViewById(R.id.oar_para_percent_tv);
        unique_tv = view.findViewById(R.id.oar_unique_percent_tv);
        result_tv = view.findViewById(R.id.oar_result_tv);
        // Copies result_tv's text as plain text, so the colors and links are not carried over.
        view.findViewById(R.id.oar_copy_text_fab).setOnClickListener(view1 -> {
            setClipboard(mActivity,result_tv.getText().toString());
        });
        combineModel = new CombineModel();
        // init reads mActivity here, so it relies on onAttach having run before onCreateView.
        sp = mActivity.getSharedPreferences("login_sp",Context.MODE_PRIVATE);
    }

    /**
     * colorState 0 marks a paraphrased segment drawn in gold, and 1 a plagiarized segment drawn in
     * red. id is the segment's index in combineModel.getModelTS.
     */
    private class MyClickableSpan extends ClickableSpan {
        int id,colorState;
        String originalText;

        MyClickableSpan(int colorState,int id , String originalText){
            this.id = id;
            this.colorState = colorState;
            this.originalText = originalText;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The base method is not called, so the default link color is not applied. Only the
            // underline and the color chosen below take effect.
            ds.setUnderlineText(true);
            if (colorState == 0){
                ds.setColor(ContextCompat.getColor(mActivity,R.color.colorGold));
            }
            if (colorState == 1){
                ds.setColor(Color.RED);
            }
        }

        @Override
        public void onClick(@NonNull View view) {
            // The segment is looked up by index at tap time, which gives the dialog that segment's
            // URL and description.
            RoomMatchSourceModel model = combineModel.getModelTS().get(id);
            alert_dialog(colorState,model.getUrl(),model.getDesc());
        }
    }

    /**
     * Called on the loader thread. Segments are appended with no separator, and each takes the
     * first flag that equals "true", checked in the order unique, paraphrased, plagiarized. A
     * segment with none of them is left out. For example, "A" unique, "B" paraphrased and "C"
     * plagiarized give "ABC", with B a gold span from 1 to 2 (id 1) and C a red span from 2 to 3
     * (id 2).
     */
    private void addLayout(CombineModel model, Activity activity) {
        List<RoomMatchSourceModel> modelList = model.getModelTS();
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder("");
        for (int i = 0; i <modelList.size() ; i++) {
            RoomMatchSourceModel matchSourceModel = modelList.get(i);
            String query = matchSourceModel.getQuery();
            // HTML entities in the stored text are decoded before display, so "&amp;" shows as
            // "&".
            query = StringEscapeUtils.unescapeHtml4(query);
            if (matchSourceModel.getIsUnique().equals("true")) {
                spannableStringBuilder.append(query);
            }
            else if (matchSourceModel.getIsParaPhrased().equals("true")) {
                // The start is the length before appending, so the span covers exactly this query.
                addClickableText(spannableStringBuilder, spannableStringBuilder.length(),
                        query,
                        i,0);
            }
            else if (matchSourceModel.getIsPlag().equals("true")){
                addClickableText(spannableStringBuilder, spannableStringBuilder.length(),
                        query,
                        i,1);
            }
        }
        activity.runOnUiThread(() -> {
            result_tv.setMovementMethod(LinkMovementMethod.getInstance());
            result_tv.setText(spannableStringBuilder);
        });
    }
    /**
     * details[0] is the source URL and details[1] its description, in the order
     * MyClickableSpan.onClick passes them.
     */
    private void alert_dialog(int colorState, String... details) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cust_overall,null);
        builder.setView(view);
        TextView domain = view.findViewById(R.id.cust_overAll_domain_tv);
        TextView matched = view.findViewById(R.id.cust_overAll_matched_tv);
        TextView url = view.findViewById(R.id.cust_overAll_url_tv);
        TextView overAll_desc = view.findViewById(R.id.cust_overAll_desc_tv);
        if (colorState == 0){
            matched.setBackgroundResource(R.drawable.shape_gold_bg);
            matched.setText(R.string.paraphrased);
        }
        if (colorState == 1){
            matched.setBackgroundResource(R.drawable.shape_red_bg);
            matched.setText(R.string.plagiarized);
        }
        try {
            domain.setText(new URL(details[0]).getHost());
            url.setText(details[0]);
            overAll_desc.setText(details[1]);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url.setText(details[0]);
            overAll_desc.setText(details[1]);
        }
        final AlertDialog alertDialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.show();
    }
    /**
     * start must equal the builder's length before the append, so the new span covers just the
     * appended query.
     */
    private void addClickableText(SpannableStringBuilder spannableStringBuilder,int start, String query, int id ,int colorState) {
        spannableStringBuilder.append(query);
        MyClickableSpan myClickableSpan = new MyClickableSpan(colorState,id, query);
        spannableStringBuilder.setSpan(myClickableSpan, start,spannableStringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
        // The toast confirms the copy only after setPrimaryClip has returned.
        callToast();
    }
    private void callToast() {
        Toast toast = Toast.makeText(getContext(),"Copy to clipboard",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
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
        // From here on mActivity is null. The loader thread and addLayout use the activity
        // captured in onCreateView instead.
        super.onDetach();
        mActivity = null;
    }
}
