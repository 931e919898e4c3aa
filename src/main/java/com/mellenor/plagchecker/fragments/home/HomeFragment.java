/*
 * Lets the user type or import text, counts its words live against a limit, and sends it to a
 * plagiarism-check API, saving the returned report in Room. Text arrives by typing, from an
 * "extract_text" intent extra, or from a picked .docx or PDF file that is read on a background
 * thread and posted back to the editor. A check first passes validateValues, then may show the
 * word-limit dialog, then goes to callPerformValidationBeforeCheckingPlag, which cuts the text and
 * calls CheckPlagiarismMethod. On success the response becomes one report row plus source and
 * per-query match rows sharing its row id, and ResultActivity opens with that id. mActivity is set
 * in onAttach and cleared in onDetach, and the background and network callbacks check it before
 * touching views.
 */
package com.mellenor.plagchecker.fragments.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.activities.ProductActivity;
import com.mellenor.plagchecker.activities.ResultActivity;
import com.mellenor.plagchecker.database.database;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.others.utils;
import com.mellenor.plagchecker.models.retrofit.ApiClient;
import com.mellenor.plagchecker.models.retrofit.PlagModel;
import com.mellenor.plagchecker.models.room.RoomDbModel;
import com.mellenor.plagchecker.models.room.RoomMatchSourceModel;
import com.mellenor.plagchecker.models.room.RoomSourceModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.openxml4j.exceptions.OLE2NotOfficeXmlFileException;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the editor, the counter views and the word limit that decides both the counter colour and
 * how much text is sent.
 */
@SuppressLint("UseRequireInsteadOfGet")
public class HomeFragment extends Fragment implements View.OnClickListener {

    private TextView wordCounter_tv;
    private EditText content_et;
    private FloatingActionMenu floating_action_menu;
    private Button checkPlag_btn;

    private RelativeLayout clear_text_rl, progress_rl;
    /**
     * Read again at click time for the premium flag and API key, so a changed flag affects the
     * next check without rebuilding the view.
     */
    private CommonModel commonModel;
    /**
     * allowedLimit is set once in init from the premium flag, and usedWords is rewritten by the
     * text watcher on each edit.
     */
    private int allowedLimit, usedWords;
    /**
     * Collects the query strings of one response; it is emptied before each use.
     */
    private StringBuilder queryBuilder;
    private final static String TAG = "HomeFragment";
    /**
     * Request codes for the document pickers; onActivityResult uses them to tell which picker
     * returned.
     */
    private static final int PdfChooseCode = 106, WordChooseCode = 101;

    /**
     * Request codes for the storage permission prompt; onRequestPermissionsResult uses them to
     * reopen the matching picker once access is granted.
     */
    private final int WordChoosePermissionCode = 103, PdfChoosePermissionCode = 105;

    /**
     * Set by whichever extraction thread ran last.
     */
    private InputStream inputStream;
    private ProgressBar wordCounter_pb;

    /**
     * The host activity, or null after onDetach; background and network callbacks return early
     * when it is null.
     */
    private Activity mActivity;



    static {
        // Runs once when the class loads, before any XWPFDocument is built, so POI's StAX factory
        // lookups resolve to the Aalto implementations named here.
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLInputFactory",
                "com.fasterxml.aalto.stax.InputFactoryImpl"
        );
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLOutputFactory",
                "com.fasterxml.aalto.stax.OutputFactoryImpl"
        );
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLEventFactory",
                "com.fasterxml.aalto.stax.EventFactoryImpl"
        );
    }

    public HomeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before anything below, because it fills the view fields, the limit and
        // commonModel.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        init(v);

        // The text is set before the watcher is added, so this setText does not go through
        // onTextChanged and the counter keeps its starting value until the next edit.
        if (mActivity.getIntent().hasExtra("extract_text")){
            String string = mActivity.getIntent().getStringExtra("extract_text");
            content_et.setText(string);
        }

        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d(TAG, "beforeTextChanged: called");
            }

            // Recounts words on each edit and recolours the counter: green up to the limit, red
            // above it.
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String wordString = charSequence.toString().trim();

                // Whitespace-only text counts as empty, since it is trimmed, so it resets the
                // counter and hides the clear button.
                if (wordString.isEmpty()) {
                    wordCounter_tv.setText("0/".concat(String.valueOf(allowedLimit)));
                    wordCounter_pb.setProgress(0);
                    clear_text_rl.setVisibility(View.INVISIBLE);
                    wordCounter_tv.setTextColor(ColorStateList.valueOf(Color.BLACK));
                } else {
                    clear_text_rl.setVisibility(View.VISIBLE);
                    // Words are runs of non-space characters; "hello   big world" splits into 3
                    // because the regex treats any run of whitespace as one gap.
                    usedWords = wordString.split("\\s+").length;
                    wordCounter_tv.setText(String.valueOf(usedWords).concat("/" + allowedLimit));
                    // The max is set again on each edit so the bar always scales to the current
                    // limit.
                    wordCounter_pb.setMax(allowedLimit);
                    wordCounter_pb.setProgress(usedWords);

                    // With a limit of 1000, 1000 words stays green and 1001 turns red.
                    if (usedWords > allowedLimit) {
                        wordCounter_pb.setProgressTintList(ColorStateList.valueOf(Color.RED));
                        wordCounter_tv.setTextColor(ColorStateList.valueOf(Color.RED));
                    } else {
                        wordCounter_pb.setProgressTintList(ColorStateList.valueOf(Color.rgb(39, 133, 105)));
                        wordCounter_tv.setTextColor(ColorStateList.valueOf(Color.rgb(39, 133, 105)));
                    }
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        return v;
    }

    private void init(View v) {
        // Everything below reads commonModel, so it is fetched first.
        commonModel = CommonModel.getInstance(mActivity);
        ((HomeActivity) mActivity).setActionBarTitle(getString(R.string.home));

        clear_text_rl = v.findViewById(R.id.hf_clear_text_rl);
        progress_rl = v.findViewById(R.id.hf_loading_rl);
        wordCounter_tv = v.findViewById(R.id.hf_counter_tv);
        content_et = v.findViewById(R.id.hf_content_et);
        floating_action_menu = v.findViewById(R.id.hf_fab_menu);
        checkPlag_btn = v.findViewById(R.id.hf_check_btn);

        v.findViewById(R.id.hf_fab_pdf).setOnClickListener(this);
        v.findViewById(R.id.hf_fab_word).setOnClickListener(this);
        v.findViewById(R.id.hf_fab_camera).setOnClickListener(this);
        clear_text_rl.setOnClickListener(this);

        checkPlag_btn.setOnClickListener(this);
        wordCounter_pb = v.findViewById(R.id.hf_word_pb);

        queryBuilder = new StringBuilder();

        // Free users get 1000 words and premium users 25000. For any other flag value allowedLimit
        // stays 0, so the counter shows "n/0".
        if (commonModel.getIsUserPremium().equals("0"))
            allowedLimit = 1000;

        if (commonModel.getIsUserPremium().equals("1"))
            allowedLimit = 25000;

        // usedWords is still 0 when the view is first built, so this shows "0/1000" or "0/25000".
        wordCounter_tv.setText(String.valueOf(usedWords).concat("/"+allowedLimit));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Routes each click by view id; the FAB clicks start a permission check, the check button
        // starts validation, and the clear button asks for confirmation.
        if (id == R.id.hf_fab_pdf) {

            isPdfPermissionGranted();

        } else if (id == R.id.hf_fab_word) {

            isWordPermissionGranted();

        } else if (id == R.id.hf_check_btn) {

            if (validateValues()) {
                // Only free users over the limit see the dialog. A premium user over 25000 words
                // goes straight on, and the text is cut later.
                if (usedWords > allowedLimit && commonModel.getIsUserPremium().equals("0")) {
                    callWordLimitOutDialog();
                } else {
                    callPerformValidationBeforeCheckingPlag();
                }
            }

        } else if (id == R.id.hf_clear_text_rl) {

            ClearTextView();

        }
    }

    /**
     * The grant result comes back through onRequestPermissionsResult under
     * PdfChoosePermissionCode. The menu is closed on every path.
     */
    private void isPdfPermissionGranted() {

        // Before Android M, permissions are granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PdfChoosePermissionCode);
            } else {
                choosePdfFileFromMobile();
            }
        } else {
            choosePdfFileFromMobile();
        }

        floating_action_menu.close(true);
    }

    private void choosePdfFileFromMobile() {
        try {

            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits results to files that can be
            // opened as a stream, which the extractors need.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);

            intent.setType("application/pdf");

            startActivityForResult(intent, PdfChooseCode);

        } catch (ActivityNotFoundException e) {
            // With no app to handle the picker, the click does nothing beyond logging.
            e.printStackTrace();
        }
    }

    private void isWordPermissionGranted() {

        // Same flow as the PDF path, but reports under WordChoosePermissionCode so the result
        // reopens the Word picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WordChoosePermissionCode);
            } else {
                chooseWordFileFromMobile();
            }
        } else {
            chooseWordFileFromMobile();
        }

        floating_action_menu.close(true);
    }

    private void chooseWordFileFromMobile() {
        try {

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // The wildcard type is narrowed by EXTRA_MIME_TYPES to .docx and .doc files.
            intent.setType("*/*");

            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/vnd.openxmlformats-officedocument.wordprocessingml.document","application/msword"});

            startActivityForResult(intent, WordChooseCode);


        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a non-OK code or no data, and is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {

            // Results under request code 7 carry text in "extract_text", which replaces the editor
            // content and so runs the word counter.
            if (requestCode == 7) {
                String string = data.getStringExtra("extract_text");
                content_et.setText(string);
            }

            if (requestCode == WordChooseCode) {

                Uri uri = Uri.parse(String.valueOf(data.getData()));

                extractTextFromWordFile(uri);

            }

            if (requestCode == PdfChooseCode) {

                Uri uri = Uri.parse(String.valueOf(data.getData()));

                extractTextFromPDFFile(uri);

            }
        }
    }

    /**
     * Shows the loading overlay, then parses the .docx off the UI thread and posts the extracted
     * text back; the overlay is hidden on success or through onFileNotRead.
     */
    public void extractTextFromWordFile(Uri uri) {

        progress_rl.setVisibility(View.VISIBLE);

        // Parsing runs on its own thread so a large document does not block the UI.
        new Thread(() -> {
            // onDetach clears mActivity, so the thread keeps its own reference.
            Activity activity = mActivity;
            try {

                // An already detached fragment quits before opening the file, so onFileNotRead
                // below is only reached with a non-null activity.
                if (activity == null) return;



                inputStream = activity.getContentResolver().openInputStream(uri);

                if (inputStream == null) return;

                StringBuilder stringBuilder = new StringBuilder();
                // XWPFDocument reads only the OOXML (.docx) format. A legacy .doc picked through
                // the "application/msword" filter throws OLE2NotOfficeXmlFileException, caught
                // below.
                XWPFDocument document = new XWPFDocument(inputStream);
                XWPFWordExtractor xwpfWordExtractor = new XWPFWordExtractor(document);
                stringBuilder.append(xwpfWordExtractor.getText());

                // View updates must happen on the UI thread; the inner mActivity check skips them
                // if the fragment detached while parsing.
                activity.runOnUiThread(() -> {
                    if (mActivity == null) return;
                    content_et.setText(stringBuilder);
                    progress_rl.setVisibility(View.INVISIBLE);
                });
                inputStream.close();

            } catch (NullPointerException | IOException | OLE2NotOfficeXmlFileException e) {
                e.printStackTrace();
                onFileNotRead(activity);
            } catch (Exception e) {
                e.printStackTrace();
                onFileNotRead(activity);
            }
        }).start();

    }

    /**
     * Works like extractTextFromWordFile but reads every PDF page in turn with iText.
     */
    public void extractTextFromPDFFile(Uri uri) {
        progress_rl.setVisibility(View.VISIBLE);
        new Thread(() -> {
            Activity activity = mActivity;
            try {

                if (activity == null) return;


                inputStream = activity.getContentResolver().openInputStream(uri);

                if (inputStream == null) return;

                StringBuilder builder = new StringBuilder();
                PdfReader pdfReader = new PdfReader(inputStream);
                int pages = pdfReader.getNumberOfPages();

                // iText numbers pages from 1, so a 3-page file reads pages 1, 2 and 3. Page texts
                // are joined with no separator.
                for (int i = 1; i <= pages; i++) {
                    String currentPageContent = PdfTextExtractor.getTextFromPage(pdfReader, i);
                    builder.append(currentPageContent);
                }

                pdfReader.close();

                activity.runOnUiThread(() -> {
                    if (mActivity == null) return;
                    content_et.setText(builder);
                    progress_rl.setVisibility(View.INVISIBLE);
                });

            } catch (Exception e) {
                // Any parse or stream error, such as an encrypted or corrupt PDF, is logged and
                // reported to the user.
                Log.d(TAG, "extractPdfFile: " + e.getMessage());
                onFileNotRead(activity);
            }

        }).start();
    }

    /**
     * A picked file that can't be read hides the overlay and tells the user.
     */
    private void onFileNotRead(Activity activity) {
        // The toast and overlay change are posted to the UI thread, since this is called from
        // extraction threads.
        activity.runOnUiThread(() -> {
            if (mActivity == null) return;
            progress_rl.setVisibility(View.INVISIBLE);
            callToast(getString(R.string.file_not_readable));
        });
    }

    private void callPerformValidationBeforeCheckingPlag() {
        // Called from the check button or from the word-limit dialog's continue action; it cuts
        // the text to the user's limit and sends it.
        checkPlag_btn.setFocusable(false);

        // This count uses the same whitespace split as the watcher, so it matches what firstWords
        // keeps.
        int size = content_et.getText().toString().split("\\s+").length;
        String getContentString = content_et.getText().toString();

        if (size < 1) return;

        if (commonModel.getIsUserPremium().equals("0")) {

            // With 1200 words, only the first 1000 words are sent. The cut is only applied when
            // the word count is over the limit.
            if (size > 1000) getContentString = firstWords(getContentString, 1000);

            // The third argument is "true" for free users and "" for premium users, and is passed
            // to the API as is.
            CheckPlagiarismMethod(commonModel.getUserAPIKey(), getContentString, "true");
        }

        if (commonModel.getIsUserPremium().equals("1")) {

            // Premium text is cut at 25000 words; for example 30000 words become the first 25000.
            if (size > 25000) getContentString = firstWords(getContentString, 25000);

            CheckPlagiarismMethod(commonModel.getUserAPIKey(), getContentString, "");
        }

    }

    /**
     * The text up to the end of its limit-th word, words counted as split("\\s+") counts them.
     */
    private static String firstWords(String text, int limit) {
        // Walks the whitespace gaps: for "a b c d" and limit 2, the second gap found is the one
        // after "b", so the text up to its start, "a b", is returned.
        Matcher gap = Pattern.compile("\\s+").matcher(text);
        for (int i = 0; i < limit; i++) {
            // Text with fewer than limit gaps has at most limit words, so it is returned whole.
            if (!gap.find()) return text;
        }
        return text.substring(0, gap.start());
    }

    /**
     * params are the API key, the text and the free-user flag, in that order. The overlay stays up
     * until one of the response branches hides it.
     */
    private void CheckPlagiarismMethod(String... params) {

        Log.d(TAG, "CheckPlagiarismMethod: called:1");
        progress_rl.setVisibility(View.VISIBLE);
        clear_text_rl.setVisibility(View.INVISIBLE);

        // Retrofit on Android runs these callbacks on the main thread, so they can touch views and
        // show toasts directly.
        ApiClient.getInstance().getApi().checkPlagiarism(params[0], params[1], params[2])
                .enqueue(new Callback<PlagModel>() {
                    @Override
                    public void onResponse(@NonNull Call<PlagModel> call, @NonNull Response<PlagModel> response) {

                        // A fragment detached while the request ran drops the response, so nothing
                        // is stored or shown.
                        if (mActivity == null) return;


                        if (response.isSuccessful() && response.body() != null) {

                            PlagModel body = response.body();

                            // A "true" query-finished flag from the server shows the upgrade sheet
                            // and stores nothing; "true".equals also handles a null flag.
                            if ("true".equals(body.getIsQueriesFinished())) {
                                showBottomSheet();
                                progress_rl.setVisibility(View.INVISIBLE);
                                return;
                            }

                            // Checked again here because the key may have changed while the
                            // request was in flight.
                            if (commonModel.getUserAPIKey().equals("")){
                                callToast(getString(R.string.api_key_is_empty));
                                progress_rl.setVisibility(View.INVISIBLE);
                                return;
                            }

                            // Each report stores only the queries of its own check.
                            queryBuilder.setLength(0);
                            if (body.getDetailModels() != null) {
                                for (int i = 0; i < body.getDetailModels().size(); i++) {
                                    // Queries are joined with no separator into the single text
                                    // stored on the report row.
                                    queryBuilder.append(body.getDetailModels().get(i).getQuery());
                                }
                            }

                            RoomDbModel roomDbModel = new RoomDbModel(
                                    commonModel.getUserAPIKey(),
                                    queryBuilder.toString(),
                                    body.getPlagPercent(),
                                    body.getParaphrasePercent(),
                                    body.getUniquePercent(),
                                    utils.cDate_string
                            );

                            // The returned row id links the source and match rows below to this
                            // report, and it is the id passed to ResultActivity.
                            long row_id = database.getInstance(mActivity).dbDAO().insert(roomDbModel);

                            if (body.getSourceModels() != null) {

                                for (int i = 0; i < body.getSourceModels().size(); i++) {

                                    RoomSourceModel roomSourceModel = new RoomSourceModel(
                                            row_id,
                                            body.getSourceModels().get(i).getLink(),
                                            body.getSourceModels().get(i).getCount(),
                                            body.getSourceModels().get(i).getPercent()
                                    );

                                    database.getInstance(mActivity).sourceDAO().insert(roomSourceModel);

                                }

                            }

                            // With no detail entries the report and sources are still saved, but
                            // no result screen opens and the clear button comes back.
                            if (body.getDetailModels() == null || body.getDetailModels().isEmpty()) {
                                progress_rl.setVisibility(View.INVISIBLE);
                                clear_text_rl.setVisibility(View.VISIBLE);
                                return;
                            }

                            for (int i = 0; i < body.getDetailModels().size(); i++) {

                                String isUniqueString = body.getDetailModels().get(i).getUnique();
                                String isParaStrings = body.getDetailModels().get(i).getParaphrase();

                                // A query counts as plagiarised only when both unique and
                                // paraphrase are "false"; "false"/"true" gives paraphrase, not
                                // plagiarism.
                                String isPlagString = "false";

                                if (isUniqueString.equals("false") && isParaStrings.equals("false")) {
                                    isPlagString = "true";
                                }

                                RoomMatchSourceModel roomMatchSourceModel = new RoomMatchSourceModel(
                                        row_id,
                                        body.getDetailModels().get(i).getQuery(),
                                        body.getDetailModels().get(i).getUnique(),
                                        body.getDetailModels().get(i).getParaphrase()
                                );

                                roomMatchSourceModel.setIsPlag(isPlagString);

                                // A missing display block is stored as empty strings, so the match
                                // row never holds null for url or description.
                                if (body.getDetailModels().get(i).getDisplayModel() == null) {
                                    roomMatchSourceModel.setDesc("");
                                    roomMatchSourceModel.setUrl("");
                                } else {
                                    roomMatchSourceModel.setUrl(body.getDetailModels().get(i).getDisplayModel().getUrl());
                                    roomMatchSourceModel.setDesc(body.getDetailModels().get(i).getDisplayModel().getDes());
                                }

                                database.getInstance(mActivity).matchedDAO().insert(roomMatchSourceModel);

                                if (body.getDetailModels().size() - 1 == i) {

                                    Log.d(TAG, "onResponse: " + row_id);

                                    for (int j = 0; j < 3; j++) {

                                        Log.d(TAG, "onResponse:  hello world");

                                    }

                                }

                                // The result screen opens only after the last match row is
                                // inserted; with 3 details that is at i == 2, so every row exists
                                // before ResultActivity reads the report.
                                if (i == body.getDetailModels().size() - 1) {

                                    if (mActivity == null) return;


                                    Intent intent = new Intent(mActivity, ResultActivity.class);
                                    // The row id is narrowed to int for the "report_id" extra.
                                    intent.putExtra("report_id", (int) row_id);
                                    intent.putExtra("coming_from", "home_fragment");
                                    progress_rl.setVisibility(View.INVISIBLE);
                                    callToast(getString(R.string.report_created));
                                    startActivity(intent);
                                }

                            }

                        } else {
                            // An HTTP error or an empty body lands here, and the overlay is
                            // hidden.
                            callToast("Server not responding try again");
                            progress_rl.setVisibility(View.INVISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<PlagModel> call, @NonNull Throwable t) {

                        if (mActivity == null) return;

                        // Network or parse failures end here, and the throwable's message is shown
                        // as the toast.
                        callToast(t.getMessage());
                        progress_rl.setVisibility(View.INVISIBLE);
                        clear_text_rl.setVisibility(View.VISIBLE);

                    }
                });

    }

    @SuppressLint("CutPasteId")
    private void showBottomSheet() {

        // Called from the response callback, which may run after the fragment has detached.
        if (mActivity == null) return;

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mActivity);
        bottomSheetDialog.setContentView(R.layout.cust_bottom_sheet);
        bottomSheetDialog.setCancelable(true);
        TextView textView = bottomSheetDialog.findViewById(R.id.lblListItem);
        Button button = bottomSheetDialog.findViewById(R.id.cust_bs_upgrade_btn);

        textView.setText("Your queries limit has been reached");

        // "Upgrade" opens ProductActivity with "coming_from" set to "profile" and closes the
        // sheet.
        button.setOnClickListener((l) -> {
            Intent intent = new Intent(mActivity, ProductActivity.class);
            intent.putExtra("coming_from", "profile");
            mActivity.startActivity(intent);
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.show();
    }

    /**
     * The key is checked before the length, so an empty key shows only the key message. The 50 is
     * a count of trimmed characters, not words.
     */
    private boolean validateValues() {
        String contentEt = content_et.getText().toString().trim();

        if (commonModel.getUserAPIKey().trim().isEmpty()) {
            callToast(getString(R.string.api_key_is_not_valid));
            return false;
        } else if (contentEt.length() < 50) {
            callToast(getString(R.string.content_is_too_small));
            return false;
        }
        return true;
    }

    private void callToast(CharSequence e) {
        Log.d(TAG, "callToast: " + e);

        // The message is logged even when the fragment is detached and no toast can be shown.
        if (mActivity == null) return;


        Toast toast = Toast.makeText(mActivity, e, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Asks for confirmation before emptying the editor.
     */
    private void ClearTextView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        @SuppressLint("InflateParams") View viewInflated = inflater.inflate(R.layout.diag_clear_content, null);
        builder.setView(viewInflated);

        TextView text = viewInflated.findViewById(R.id.diag_message_tv);
        TextView yes = viewInflated.findViewById(R.id.diag_conf_continue_tv);
        TextView no = viewInflated.findViewById(R.id.diag_conf_cancel_tv);

        text.setText("Do you really wants to clear?");
        yes.setText("Yes");

        final AlertDialog constraintDialog = builder.create();
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        constraintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        yes.setOnClickListener(view -> {
            constraintDialog.dismiss();
            clear_text_rl.setVisibility(View.INVISIBLE);
            // Emptying the text runs the watcher, which resets the counter to 0 and the bar to
            // empty.
            content_et.setText("");
        });
        no.setOnClickListener(view -> constraintDialog.dismiss());

        constraintDialog.show();
    }

    /**
     * Shown to free users over the word limit. "Continue" runs the check with the text cut to 1000
     * words. "Upgrade" opens ProductActivity.
     */
    private void callWordLimitOutDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            LayoutInflater inflater = LayoutInflater.from(mActivity);

            @SuppressLint("InflateParams") View viewInflated = inflater.inflate(R.layout.cust_word_limit_dialog, null);
            builder.setView(viewInflated);

            TextView text = viewInflated.findViewById(R.id.cust_word_continue_tv);
            Button btn = viewInflated.findViewById(R.id.cust_word_upgrade_btn);

            final AlertDialog constraintDialog = builder.create();
            constraintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            btn.setOnClickListener(view -> {
                startActivity(new Intent(mActivity, ProductActivity.class));
                constraintDialog.dismiss();
            });

            text.setOnClickListener(l -> {
                constraintDialog.dismiss();
                callPerformValidationBeforeCheckingPlag();
            });

            constraintDialog.show();
        }catch (NullPointerException e){
            Log.d(TAG, "callWordLimitOutDialog: " + e.getMessage());
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == WordChoosePermissionCode) {
            // An empty grantResults, as when the prompt is interrupted, is treated as a denial.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseWordFileFromMobile();
            } else {
                callToast(getString(R.string.permission_denied));
            }
        }

        if (requestCode == PdfChoosePermissionCode) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePdfFileFromMobile();
            } else {
                callToast(getString(R.string.permission_denied));
            }
        }

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);


        // mActivity is set only when the context is an Activity; the rest of the fragment assumes
        // it is.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing mActivity makes pending threads and network callbacks stop before updating
        // views; the two overlay views are also released here.
        mActivity = null;
        progress_rl = null;
        clear_text_rl = null;

    }
}
