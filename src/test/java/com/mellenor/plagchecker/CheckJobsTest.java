/*
 * Drives text checks, document imports, the result and reports screens, and the background service
 * against the PlagServer that AppTestCase starts, then reads what the app stored through the Room
 * database's DAOs. A check starts from the home editor through check(), which clicks a button and
 * waits until HomeActivity launches ResultActivity. The report_id extra on that intent is the key
 * to the stored report, its sources and its sentences. The assertions treat COPIED as plagiarised
 * from BREAD_URL, REWORDED as paraphrased from it and OWN as unique. Report rows for the list
 * tests are inserted directly with dbDAO().insert, which returns the new row id.
 */
package com.mellenor.plagchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.mellenor.plagchecker.activities.DemoActivity;
import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.activities.ResultActivity;
import com.mellenor.plagchecker.adapter.MatchedSourceAdapter;
import com.mellenor.plagchecker.database.database;
import com.mellenor.plagchecker.models.CombineModel;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.others.utils;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;
import com.mellenor.plagchecker.models.room.RoomDbModel;
import com.mellenor.plagchecker.models.room.RoomMatchSourceModel;
import com.mellenor.plagchecker.models.room.RoomSourceModel;
import com.mellenor.plagchecker.service.MyForegroundService2;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** Checking text, importing documents, results, reports, the background check. */
public class CheckJobsTest extends AppTestCase {

    /**
     * The link the server gives as the match for the copied and reworded sentences.
     */
    private static final String BREAD_URL = "https://example.com/kitchen/simple-bread";
    private static final String COPIED = "Good bread needs only flour, water, salt and yeast.";
    private static final String REWORDED = "Let the dough rise in a warm spot until it has doubled in size.";
    private static final String OWN = "My neighbour paints tiny boats on Sunday mornings.";

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void type(Activity home, String text) {
        ((EditText) home.findViewById(R.id.hf_content_et)).setText(text);
    }

    private static Intent check(HomeActivity home) {
        // Sends the editor's text with the home screen's own check button.
        return check(home, home.findViewById(R.id.hf_check_btn));
    }

    /** Taps the button that sends the text and returns the result screen's intent. */
    private static Intent check(HomeActivity home, View button) {
        button.performClick();
        // A one-slot array lets the lambda keep the intent it popped; calling nextStarted again
        // would pop a different one.
        Intent[] started = new Intent[1];
        // Loops until an intent is queued, which happens only after the server has answered.
        waitFor(() -> (started[0] = nextStarted(home)) != null);
        assertEquals(ResultActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void freeUserOverTheLimitSendsTheFirst1000WordsAndTheResultOpens() throws Exception {
        AccountDetailModel account = signIn("Fay Free");
        HomeActivity home = start(HomeActivity.class, null);
        // COPIED has 9 words, plus 1200 copies of "word" and "ZEBRA", so 1210 words, over the free
        // limit of 1000.
        String text = COPIED + " " + "word ".repeat(1200) + "ZEBRA";
        type(home, text);
        assertEquals("1210/1000", text(home.findViewById(R.id.hf_counter_tv)));

        // Over the limit, the click shows the word-limit dialog instead of sending; idling lets it
        // appear before it is looked up.
        home.findViewById(R.id.hf_check_btn).performClick();
        shadowOf(home.getMainLooper()).idle();
        View continueText = ShadowDialog.getLatestDialog().findViewById(R.id.cust_word_continue_tv);
        // The dialog's continue view is the button that sends the text here.
        int id = check(home, continueText).getIntExtra("report_id", 0);
        RoomDbModel report = database.getInstance(home).dbDAO().getReport(account.getApi_key(), id);
        // Only the first 1000 words are stored: COPIED's 9 and 991 of the repeats; the other 209
        // repeats and "ZEBRA" are dropped.
        assertEquals(COPIED + " word".repeat(991), report.getFullQuery());
        assertEquals(50, (int) report.getPlagPercent());
        assertEquals(BREAD_URL, database.getInstance(home).sourceDAO().getAllReportSources(id).get(0).getLink());
        // The first stored sentence is COPIED, marked as plagiarised and linked to BREAD_URL.
        List<RoomMatchSourceModel> sentences = database.getInstance(home).matchedDAO().getAllSourcesWithPara(id);
        assertEquals("true", sentences.get(0).getIsPlag());
        assertEquals(BREAD_URL, sentences.get(0).getUrl());

        // A second check from the same screen stores only its own text.
        type(home, OWN + " " + OWN);
        // The second report must not carry the long text from the first check.
        int second = check(home).getIntExtra("report_id", 0);
        assertEquals(OWN + " " + OWN, database.getInstance(home).dbDAO().getReport(account.getApi_key(), second).getFullQuery());
    }

    @Test
    public void checkRefusesShortTextNoKeyAndUsedUpQueries() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        // No account is signed in yet in this test, so there is no API key.
        type(home, OWN + " " + OWN);
        home.findViewById(R.id.hf_check_btn).performClick();
        // The toast is read straight after the click, with no wait, so the refusal comes before
        // any request is sent.
        assertEquals(home.getString(R.string.api_key_is_not_valid), ShadowToast.getTextOfLatestToast());

        AccountDetailModel account = signIn("Pat Premium");
        home = start(HomeActivity.class, null);
        type(home, "Too short to check.");
        home.findViewById(R.id.hf_check_btn).performClick();
        // Four words are too few to check.
        assertEquals(home.getString(R.string.content_is_too_small), ShadowToast.getTextOfLatestToast());

        // Premium: the larger limit and no word-limit dialog; the stand-in's free quota is used up.
        home.getSharedPreferences("login_sp", Context.MODE_PRIVATE).edit().putString("premium", "1").commit();
        // Five direct checks match the 5 shown as the limit on a fresh profile's counter, so the
        // account has no queries left.
        for (int i = 0; i < 5; i++) {
            ApiClient.getInstance().getApi().checkPlagiarism(account.getApi_key(), OWN, "true").execute();
        }
        home = start(HomeActivity.class, null);
        // The premium limit is 25000 words.
        assertEquals("0/25000", text(home.findViewById(R.id.hf_counter_tv)));
        // 1200 words is under the premium limit, so no word-limit dialog appears and the text is
        // sent at once.
        type(home, "word ".repeat(1200));
        home.findViewById(R.id.hf_check_btn).performClick();
        // The server's refusal shows a bottom sheet; no report is stored and no result screen
        // opens.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(database.getInstance(home).dbDAO().getAllReport(account.getApi_key()).isEmpty());
        assertNull(nextStarted(home));
    }

    @Test
    public void importPdfAndWordFillTheEditorAndRefusedPermissionToasts() throws Exception {
        signIn("Ivy Import");
        // A real one-page PDF written with iText, so the import parses a valid file.
        File pdf = File.createTempFile("doc", ".pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Coffee was first brewed."));
        document.close();
        File docx = File.createTempFile("doc", ".docx");
        // A real .docx with one paragraph, written with Apache POI.
        try (XWPFDocument word = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            word.createParagraph().createRun().setText("Turn each pot a little every week.");
            word.write(out);
        }

        HomeActivity home = start(HomeActivity.class, null);
        // With the permission already granted, the import buttons open the picker without asking.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditText editor = home.findViewById(R.id.hf_content_et);
        int[] fabs = {R.id.hf_fab_pdf, R.id.hf_fab_word};
        File[] files = {pdf, docx};
        String[] texts = {"Coffee was first brewed.", "Turn each pot a little every week."};
        for (int i = 0; i < 2; i++) {
            home.findViewById(fabs[i]).performClick();
            // The picker is started for a result; the test answers it with the temporary file's
            // URI.
            Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
            shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(files[i])));
            String expected = texts[i];
            // Extraction may leave extra whitespace, so the editor text is trimmed before
            // comparing.
            waitFor(() -> editor.getText().toString().trim().equals(expected));
        }

        // A corrupt PDF and an old-format Word file: the overlay goes and the user is told.
        File corrupt = File.createTempFile("bad", ".pdf");
        // Plain bytes with a .pdf name, which the PDF reader cannot parse.
        Files.write(corrupt.toPath(), "not a document".getBytes());
        File doc = File.createTempFile("old", ".doc");
        // An empty old-format Word container, which the Word import cannot read.
        try (POIFSFileSystem old = new POIFSFileSystem(); FileOutputStream out = new FileOutputStream(doc)) {
            old.writeFilesystem(out);
        }
        files = new File[]{corrupt, doc};
        for (int i = 0; i < 2; i++) {
            // Clearing toasts makes the wait below stop only on this pass's toast.
            ShadowToast.reset();
            home.findViewById(fabs[i]).performClick();
            Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
            shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(files[i])));
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(home.getString(R.string.file_not_readable), ShadowToast.getTextOfLatestToast());
            // The loading overlay is hidden again after the failure.
            assertEquals(View.INVISIBLE, home.findViewById(R.id.hf_loading_rl).getVisibility());
        }

        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.hf_fab_pdf).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The test delivers the denied result itself, as Robolectric shows no permission dialog.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearTextAsksThenEmptiesTheEditorAndCounter() throws Exception {
        signIn("Cal Clear");
        HomeActivity home = start(HomeActivity.class, null);
        type(home, OWN);
        home.findViewById(R.id.hf_clear_text_rl).performClick();
        // Idling lets the confirmation dialog show before it is looked up.
        shadowOf(home.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_conf_continue_tv).performClick();
        // Confirming empties the editor and resets the counter to 0 of the free limit of 1000.
        assertEquals("", text(home.findViewById(R.id.hf_content_et)));
        assertEquals("0/1000", text(home.findViewById(R.id.hf_counter_tv)));
    }

    @Test
    public void resultShowsPercentsColouredSentencesSourcesAndCopies() throws Exception {
        signIn("Rae Result");
        HomeActivity home = start(HomeActivity.class, null);
        // Three sentences, one of each kind.
        type(home, COPIED + " " + REWORDED + " " + OWN);
        ResultActivity result = start(ResultActivity.class, check(home));
        assertEquals(result.getString(R.string.result), result.getSupportActionBar().getTitle());
        // Both the percentages and the coloured text fill in asynchronously, so the test waits for
        // both.
        waitFor(() -> !text(result.findViewById(R.id.oar_plag_percent_tv)).isEmpty() && !text(result.findViewById(R.id.oar_result_tv)).isEmpty());
        // The three percentages add up to 100: 34 + 33 + 33.
        assertEquals("34%", text(result.findViewById(R.id.oar_plag_percent_tv)));
        assertEquals("33%", text(result.findViewById(R.id.oar_para_percent_tv)));
        assertEquals("33%", text(result.findViewById(R.id.oar_unique_percent_tv)));

        TextView resultText = result.findViewById(R.id.oar_result_tv);
        Spanned spanned = (Spanned) resultText.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Only the copied and reworded sentences get a span; OWN has none.
        assertEquals(2, spans.length);
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        // The copied sentence is drawn red and the paraphrased one in colorGold.
        assertEquals(Color.RED, paint.getColor());
        spans[1].updateDrawState(paint);
        assertEquals(ContextCompat.getColor(result, R.color.colorGold), paint.getColor());
        // Tapping the paraphrased span opens a dialog with its source URL and the paraphrased
        // label.
        spans[1].onClick(resultText);
        shadowOf(result.getMainLooper()).idle();
        Dialog source = ShadowDialog.getLatestDialog();
        assertEquals(BREAD_URL, text(source.findViewById(R.id.cust_overAll_url_tv)));
        assertEquals(result.getString(R.string.paraphrased), text(source.findViewById(R.id.cust_overAll_matched_tv)));
        source.dismiss();

        result.findViewById(R.id.oar_copy_text_fab).performClick();
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the whole checked text on the clipboard.
        assertEquals(COPIED + " " + REWORDED + " " + OWN, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        RecyclerView sources = result.findViewById(R.id.matchS_rv);
        // Rows appear only once the adapter is filled and laid out.
        waitFor(() -> sources.getChildCount() > 0);
        View row = sources.getChildAt(0);
        // The site name is the URL's host.
        assertEquals("example.com", text(row.findViewById(R.id.custMatchS_siteName_tv)));
        assertEquals(BREAD_URL, text(row.findViewById(R.id.custMatchS_siteUrl_tv)));
        // Two of the three sentences point at BREAD_URL, and 2/3 rounds to 67%.
        assertEquals("67%", text(row.findViewById(R.id.custMatchS_percent_tv)));
        row.performClick();
        // A row tap asks first; the positive button opens the link in an ACTION_VIEW intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(result.getMainLooper()).idle();
        Intent open = nextStarted(result);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(BREAD_URL, open.getDataString());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void reportsListTheSignedInKeysReportsNewestFirstWithColourBands() throws Exception {
        AccountDetailModel account = signIn("Rex Reports");
        database db = database.getInstance(context());
        // A report under another key must not be listed or counted.
        db.dbDAO().insert(new RoomDbModel("another-key", "Not mine.", 5, 0, 95, utils.cDate_string));
        // Plagiarism percentages 50, 15 and 10, each with 100 minus it as unique.
        int[] percents = {50, 15, 10};
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = db.dbDAO().insert(new RoomDbModel(account.getApi_key(), "Report text " + i, percents[i], 0, 100 - percents[i], utils.cDate_string));
        }
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.nav_reports).performClick();
        shadowOf(home.getMainLooper()).idle();
        // The total is the label string with the count appended and no space.
        assertEquals(home.getString(R.string.total_reports) + "3", text(home.findViewById(R.id.report_total_tv)));

        RecyclerView list = home.findViewById(R.id.report_rv);
        waitFor(() -> list.getChildCount() == 3);
        int[] bands = {R.drawable.shape_card_edge_default, R.drawable.shape_card_edge_radish, R.drawable.shape_red_bg};
        // The day column shows the weekday of the stored date string.
        String weekday = new SimpleDateFormat("EEEE").format(utils.dateformat.parse(utils.cDate_string));
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            // Newest first: row 0 holds ids[2], row 2 holds ids[0].
            assertEquals("Report:" + ids[2 - i], text(row.findViewById(R.id.cust_report_id_no_tv)));
            assertEquals(weekday, text(row.findViewById(R.id.cust_report_Day_tv)));
            // Bands follow the plagiarism percentage: row 0 at 10% gets the default edge, row 1 at
            // 15% the radish edge, row 2 at 50% the red background.
            assertEquals(bands[i], shadowOf(row.findViewById(R.id.cust_report_fl).getBackground()).getCreatedFromResId());
        }
        list.getChildAt(1).performClick();
        Intent open = nextStarted(home);
        assertEquals(ResultActivity.class.getName(), open.getComponent().getClassName());
        // The middle row is ids[1]; the int extra widens to long for the comparison.
        assertEquals(ids[1], open.getIntExtra("report_id", 0));
    }

    private static List<Notification> posted(String message) {
        NotificationManager manager = context().getSystemService(NotificationManager.class);
        List<Notification> posted = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing text into "null", so notifications without text are
            // skipped instead of throwing.
            if (message.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) posted.add(n);
        }
        return posted;
    }

    private static ServiceController<MyForegroundService2> service(String action, String content) {
        Intent intent = new Intent(context(), MyForegroundService2.class).setAction(action);
        if (content != null) intent.putExtra("userContent", content);
        // Creates the service and delivers one start command with flags 0 and start id 1, as the
        // system would.
        return Robolectric.buildService(MyForegroundService2.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void backgroundCheckStoresTheReportAndNotifiesAndStopCanStopIt() throws Exception {
        AccountDetailModel account = signIn("Sam Service");
        String created = "Report created successfully click here to view";
        // With no userContent extra the service checks the demo_string text.
        ServiceController<MyForegroundService2> running = service(CommonModel.START_SERVICE_ACTION, null);
        waitFor(() -> !posted(created).isEmpty());
        Notification done = posted(created).get(0);
        // After posting its notification the service stops itself.
        assertTrue(shadowOf(running.get()).isStoppedBySelf());
        // The notification's tap intent opens the result screen for the stored report.
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(ResultActivity.class.getName(), open.getComponent().getClassName());
        RoomDbModel report = database.getInstance(context()).dbDAO().getReport(account.getApi_key(), open.getIntExtra("report_id", 0));
        assertEquals(context().getString(R.string.demo_string), report.getFullQuery());

        // The user's own text is the one checked and stored.
        running = service(CommonModel.START_SERVICE_ACTION, OWN);
        waitFor(() -> posted(created).size() == 2);
        // The test takes the first report from getAllReport as this run's.
        assertEquals(OWN, database.getInstance(context()).dbDAO().getAllReport(account.getApi_key()).get(0).getFullQuery());

        // A blank text gets an answer without sentences: the report is still stored and notified.
        running = service(CommonModel.START_SERVICE_ACTION, " ");
        // A single space still leads to a stored report and a third notification.
        waitFor(() -> posted(created).size() == 3);
        assertTrue(shadowOf(running.get()).isStoppedBySelf());
        assertEquals(3, database.getInstance(context()).dbDAO().getAllReport(account.getApi_key()).size());

        // Queries used up: nothing is stored, and the service leaves the foreground.
        for (int i = 0; i < 2; i++) {
            // Three service checks plus these two make five, the quota shown on a fresh profile's
            // counter.
            ApiClient.getInstance().getApi().checkPlagiarism(account.getApi_key(), OWN, "true").execute();
        }
        ServiceController<MyForegroundService2> usedUp = service(CommonModel.START_SERVICE_ACTION, OWN);
        waitFor(() -> shadowOf(usedUp.get()).isStoppedBySelf());
        // Still three reports: the refused check stored nothing, and the service stopped itself.
        assertEquals(3, database.getInstance(context()).dbDAO().getAllReport(account.getApi_key()).size());

        // A sticky restart passes no intent.
        assertEquals(android.app.Service.START_STICKY, usedUp.get().onStartCommand(null, 0, 2));

        assertTrue(shadowOf(service(CommonModel.STOP_SERVICE_ACTION, null).get()).isStoppedBySelf());
        // The stop action posts its own notification, whose tap opens DemoActivity.
        Intent demo = shadowOf(posted("Plagiarism checking stopped").get(0).contentIntent).getSavedIntent();
        assertEquals(DemoActivity.class.getName(), demo.getComponent().getClassName());
    }

    @Test
    public void leavingTheResultScreenWhileItLoadsCrashesNothing() throws Exception {
        AccountDetailModel account = signIn("Lou Leaving");
        database db = database.getInstance(context());
        // Stored report with one source row below, so the result screen has something to load.
        long id = db.dbDAO().insert(new RoomDbModel(account.getApi_key(), OWN, 40, 10, 60, utils.cDate_string));
        db.sourceDAO().insert(new RoomSourceModel(id, BREAD_URL, 1, 40));
        Intent intent = new Intent(context(), ResultActivity.class).putExtra("report_id", (int) id);
        TextView plag;
        RecyclerView sources;
        // The screens' loading threads wait for the database until the screen is gone.
        synchronized (database.class) {
            ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, intent).setup();
            plag = result.get().findViewById(R.id.oar_plag_percent_tv);
            sources = result.get().findViewById(R.id.matchS_rv);
            result.pause().stop().destroy();
        }
        // The destroyed screen's views must still receive the percentage and the one source
        // without a crash.
        waitFor(() -> plag.getText().length() > 0 && sources.getAdapter().getItemCount() == 1);
        assertEquals("30%", plag.getText().toString());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void matchedSourceRowWithoutALinkKeepsNoEarlierRowsText() {
        // Two sources, the second with an empty link, to check that a reused row is fully reset.
        CombineModel model = new CombineModel();
        model.getSourcesModel().add(new RoomSourceModel(1, BREAD_URL, 1, 67));
        model.getSourcesModel().add(new RoomSourceModel(1, "", 1, 33));
        MatchedSourceAdapter adapter = new MatchedSourceAdapter();
        adapter.addModel(model);
        // A raw adapter type lets createViewHolder and bindViewHolder be called without naming the
        // holder class.
        RecyclerView.Adapter rows = adapter;
        // The parent carries AppTheme so the row layout inflates with the app's theme.
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(new ContextThemeWrapper(context(), R.style.AppTheme)), 0);
        rows.bindViewHolder(row, 0);
        // Binding row 1 into the holder row 0 filled stands in for a recycled view.
        rows.bindViewHolder(row, 1);
        for (int view : new int[]{R.id.custMatchS_siteName_tv, R.id.custMatchS_siteUrl_tv, R.id.custMatchS_percent_tv}) {
            // None of the three fields may keep row 0's name, URL or percent.
            assertEquals("", text(row.itemView.findViewById(view)));
        }
    }

    @Test
    public void demoScreenShowsTheSignedInUsersName() throws Exception {
        signIn("Dee Demo");
        DemoActivity demo = start(DemoActivity.class, null);
        // Idling lets the screen fill in the signed-in user's details.
        shadowOf(demo.getMainLooper()).idle();
        // The test reads the values at the root's child indexes 1, 3 and 5.
        ViewGroup root = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Dee Demo", text(root.getChildAt(1)));
        assertEquals("Active", text(root.getChildAt(3)));
        assertEquals("0", text(root.getChildAt(5)));
    }
}
