package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.core.ScreenRouter;
import app.dialog.ErrorDialogFragment;
import app.dialog.ListChoiceDialogFragment;
import stubs.server.StandInService;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Issue 9: job D1, scanning an EOB with SmartScan, from the Home card. */
@Config(shadows = SmartScanTest.ShadowPdfDocument.class)
public class SmartScanTest extends AppTest {

    /**
     * Stand-in for Android's native PDF writer (Robolectric has none): keeps the pages the app draws and
     * writes a plain PDF with one page of each page's size.
     */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        @RealObject private PdfDocument real;

        @Implementation protected long nativeCreateDocument() { return 1; }
        @Implementation protected static long nativeStartPage(long d, int w, int h, int l, int t, int r, int b) {
            return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ReflectionHelpers.ClassParameter.from(long.class, 0L));
        }
        @Implementation protected void nativeFinishPage(long document) { }
        @Implementation protected void nativeClose(long document) { }

        @Implementation
        protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
            List<PdfDocument.PageInfo> pages = real.getPages();
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n2 0 obj <</Type/Pages/Count ")
                    .append(pages.size()).append("/Kids[");
            for (int i = 0; i < pages.size(); i++) pdf.append(i + 3).append(" 0 R ");
            pdf.append("]>> endobj\n");
            for (int i = 0; i < pages.size(); i++)
                pdf.append(i + 3).append(" 0 obj <</Type/Page/Parent 2 0 R/MediaBox[0 0 ").append(pages.get(i).getPageWidth())
                        .append(' ').append(pages.get(i).getPageHeight()).append("]>> endobj\n");
            out.write(pdf.append("trailer <</Root 1 0 R>>\n%%EOF\n").toString().getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static final String SCREEN_TYPE = "[{\"MediaType\":\"application/vnd.lh1.screen+json\"}]";

    /** The document provider a file picker answers from: the files the test makes, as image/png. */
    public static class PickedFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static String item(String content, String... lines) {
        StringBuilder json = new StringBuilder("{\"Content\":\"" + content + "\",\"Lines\":[");
        for (int i = 0; i < lines.length; i++) json.append(i > 0 ? "," : "").append("{\"Name\":\"").append(lines[i]).append("\"}");
        return json.append("]}").toString();
    }

    static void clickListItem(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ListItem && content.equals(((ListItem) item).content)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no list item " + content);
    }

    /** The row of the recycler showing the text, once laid out. */
    private static View row(RecyclerView recycler, String text) throws InterruptedException {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(recycler, text)) != null);
        View row = found[0];
        while (row.getParent() != recycler) row = (View) row.getParent();
        return row;
    }

    /** The view showing the text under the root, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Serves home → categories → carriers → scan form (merged files up to maxMerged bytes) and returns the scan form. */
    private SmartScanEobScanFormActivity openScanForm(int maxMerged) throws Exception {
        String base = service.baseUri().toString();
        service.put("GET", "/consumer/home", 200, "application/json", """
                {"Title":"Home","MenuItems":[{"Behavior":"PostLoginStartupBundle","Uri":"%1$s/consumer/bundle"}],
                 "Lists":[{"ListItems":[{"Content":"SmartScanEobExpenseCategories","Uri":"%1$s/consumer/smartscan",
                   "Lines":[{"Name":"SmartScan"},{"Name":"Scan an EOB"},{"Name":"Start"}]}]}]}""".formatted(base));
        service.put("GET", "/consumer/bundle", 200, "application/json", "{\"ScreensBundle\":{}}");
        service.put("GET", "/consumer/smartscan", 200, "application/json", """
                {"Title":"Categories","Lists":[{"ListItems":[{"Content":"SmartScanEobExpenseCategoriesCategory",
                  "Uri":"%s/consumer/carriers","UriContentTypes":%s,"Lines":[{"Name":"Medical"}]}]}]}""".formatted(base, SCREEN_TYPE));
        service.put("GET", "/consumer/carriers", 200, "application/json", """
                {"Title":"Carriers","Lists":[{"Content":"SmartScanEobCarriers","Title":"Your carrier","ListItems":[
                  {"Content":"SmartScanEobCarriersCarrier","Uri":"%1$s/consumer/scanform","Lines":[{"Name":"Acme Health"}]},
                  {"Content":"SmartScanEobCarriersCarrierNotListed","Lines":[{"Name":"Not listed"}],"Message":{"Title":"?","Text":"?"}}]}]}"""
                .formatted(base));
        service.put("GET", "/consumer/scanform", 200, "application/json", """
                {"Title":"Scan","Lists":[{"Content":"SmartScanEobScanForm","Title":"Add the EOB pages","ListItems":[%s]}],
                 "Actions":[{"Behavior":"Submit","Name":"Next","Uri":"%s/consumer/smartscan/submit"}]}""".formatted(String.join(",",
                item("SmartScanEobScanFormAllowedDocumentContentTypes", "image/png", "application/pdf"),
                item("SmartScanEobScanFormAllowedDocumentSources", "CloudStorage", "Camera"),
                item("SmartScanEobScanFormMaximalFileSize", "1000000"),
                item("SmartScanEobScanFormMaxDocumentCount", "5"),
                item("SmartScanEobScanFormMaxPageCount", "5"),
                item("SmartScanEobScanFormMaximalMergedFileSize", String.valueOf(maxMerged)),
                item("SmartScanEobScanFormMaximalMergedFileSizeExceededLabel", "Too big"),
                item("SmartScanEobScanFormMaximalMergedFileSizeExceededMessage", "The pages are too large"),
                item("SmartScanEobScanFormAddPagesLabel", "Add pages"),
                item("SmartScanEobScanFormDocumentWidth", "8.5"),
                item("SmartScanEobScanFormDocumentHeight", "11")), base));

        HomeActivity home = start(logIn());
        waitUntil(() -> shown(home, R.id.button_home_smartscanstart));
        home.findViewById(R.id.button_home_smartscanstart).performClick();
        ScreenActivity categories = start(shadowOf(home).getNextStartedActivity());
        waitUntil(() -> ((ListView) categories.findViewById(R.id.listview_screen)) != null
                && ((ListView) categories.findViewById(R.id.listview_screen)).getAdapter() != null);
        clickListItem(categories.findViewById(R.id.listview_screen), "SmartScanEobExpenseCategoriesCategory");
        SmartScanEobCarriersActivity carriers = start(shadowOf(categories).getNextStartedActivity());
        waitUntil(() -> carriers.findViewById(R.id.recycler_smartscaneobcarriers) != null);
        row(carriers.findViewById(R.id.recycler_smartscaneobcarriers), "Acme Health").performClick();
        SmartScanEobScanFormActivity form = start(shadowOf(carriers).getNextStartedActivity());
        waitUntil(() -> form.findViewById(R.id.recycler_smartscaneobscanform_items) != null);
        return form;
    }

    /** The source chooser the scan form shows. */
    private static AlertDialog chooser(SmartScanEobScanFormActivity form) {
        for (var fragment : form.getSupportFragmentManager().getFragments())
            if (fragment instanceof ListChoiceDialogFragment && ((ListChoiceDialogFragment) fragment).getDialog() != null)
                return (AlertDialog) ((ListChoiceDialogFragment) fragment).getDialog();
        return null;
    }

    /** Adds a page as Android does: the add row, the source chooser's files option, the picker's result. */
    private static void addPage(SmartScanEobScanFormActivity form, String name, int width, int height) throws Exception {
        File image = new File(form.getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", image);
        row(form.findViewById(R.id.recycler_smartscaneobscanform_items), "Add pages").performClick();
        waitUntil(() -> chooser(form) != null);
        chooser(form).getListView().performItemClick(null, 0, 0);
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked.files" + image.getPath())));
        row(form.findViewById(R.id.recycler_smartscaneobscanform_items), name);
    }

    @Test
    public void twoPagesAreUploadedAsOnePdfAndTheSummaryShows() throws Exception {
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        SmartScanEobScanFormActivity form = openScanForm(10_000_000);
        addPage(form, "page1.png", 85, 110);
        addPage(form, "page2.png", 110, 85);
        service.put("POST", "/consumer/smartscan/submit", 200, "application/json", """
                {"IsSuccessful":true,"Status":2,"Link":{"Content":"SmartScanEobSummary","Uri":"%s/consumer/smartscan/summary"}}"""
                .formatted(service.baseUri()));
        form.findViewById(R.id.button_smartscaneobscanform_next).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        StandInService.Request upload = service.lastRequest("/consumer/smartscan/submit");
        assertEquals("application/pdf", upload.contentType());
        assertTrue(upload.fileName().endsWith(".pdf"));
        String pdf = new String(upload.body(), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        assertEquals(2, pdf.split("/Type/Page/", -1).length - 1);

        service.put("GET", "/consumer/smartscan/summary", 200, "application/json", """
                {"Title":"Summary","Lists":[{"Content":"SmartScanEobSummaryDataSection","Title":"We read","ListItems":[
                  {"Lines":[{"Name":"Provider"},{"Name":"Dr. Ada"}]},{"Lines":[{"Name":"You owe"},{"Name":"$12.50"}]}]}]}""");
        SmartScanEobSummaryActivity summary = start(shadowOf(form).getNextStartedActivity());
        waitUntil(() -> summary.findViewById(R.id.recycler_smartscaneobsummary_sumarydata) != null);
        RecyclerView rows = summary.findViewById(R.id.recycler_smartscaneobsummary_sumarydata);
        for (String text : new String[] {"We read", "Provider", "Dr. Ada", "You owe", "$12.50"}) row(rows, text);
    }

    @Test
    public void anOverSizeMergeIsRefused() throws Exception {
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        SmartScanEobScanFormActivity form = openScanForm(100);
        addPage(form, "page1.png", 85, 110);
        form.findViewById(R.id.button_smartscaneobscanform_next).performClick();
        waitUntil(() -> dialogShows(form, "The pages are too large"));
        assertNull(service.lastRequest("/consumer/smartscan/submit"));
    }

    @Test
    public void aPageThatIsNoEobOffersANewExpense() throws Exception {
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        SmartScanEobScanFormActivity form = openScanForm(10_000_000);
        addPage(form, "receipt.png", 85, 110);
        String base = service.baseUri().toString();
        service.put("POST", "/consumer/smartscan/submit", 200, "application/json", """
                {"IsSuccessful":true,"Status":2,"Link":{"Content":"SmartScanAreYouSureThisIsAnEob","Uri":"%s/consumer/smartscan/notaneob"}}"""
                .formatted(base));
        service.put("GET", "/consumer/smartscan/notaneob", 200, "application/json", """
                {"Title":"Not an EOB?","Lists":[{"ListItems":[%s,%s,%s,
                  {"Content":"SmartScanAreYouSureThisIsAnEobCreateExpense","Uri":"%s/consumer/newexpense","Lines":[{"Name":"Create an expense"}]}]}]}"""
                .formatted(item("SmartScanAreYouSureThisIsAnEobMessage", "This looks like a receipt"),
                        item("SmartScanAreYouSureThisIsAnEobTryAgainButtonLabel", "Try again"),
                        item("SmartScanAreYouSureThisIsAnEobThumbnailUri", base + "/consumer/smartscan/thumbnail"), base));
        form.findViewById(R.id.button_smartscaneobscanform_next).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        SmartScanAreYouSureThisIsAnEobActivity notAnEob = start(shadowOf(form).getNextStartedActivity());
        waitUntil(() -> shown(notAnEob, R.id.button_smartscanareyousurethisisaneob_secondary));
        assertEquals("This looks like a receipt",
                ((TextView) notAnEob.findViewById(R.id.textview_smartscanareyousurethisisaneob_text)).getText().toString());

        notAnEob.findViewById(R.id.button_smartscanareyousurethisisaneob_secondary).performClick();
        Intent expense = shadowOf(notAnEob).getNextStartedActivity();
        assertEquals(ScreenRouter.getActivityClass(ScreenType.ExpenseForm).getName(), expense.getComponent().getClassName());
        assertEquals(base + "/consumer/newexpense", expense.getData().toString());
    }

    @Test
    public void severalClaimsAreListedAndASummaryIsApprovedOrLeft() throws Exception {
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        SmartScanEobScanFormActivity form = openScanForm(10_000_000);
        addPage(form, "page1.png", 85, 110);
        String base = service.baseUri().toString();
        service.put("POST", "/consumer/smartscan/submit", 200, "application/json", """
                {"IsSuccessful":true,"Status":2,"Link":{"Content":"SmartScanMultipleClaims","Uri":"%s/consumer/smartscan/claims"}}"""
                .formatted(base));
        service.put("GET", "/consumer/smartscan/claims", 200, "application/json", """
                {"Title":"Claims","Lists":[{"ListItems":[{"Content":"SmartScanMultipleClaimsDoneButton","Lines":[{"Name":"Done"}]}]},
                 {"Content":"SmartScanMultipleClaimsEob","Uri":"%1$s/consumer/smartscan/claim1","ListItems":[
                   {"Content":"SmartScanMultipleClaimsEobClaimNumberLine","Lines":[{"Name":"Claim","Value":"C-1"}]}]},
                 {"Content":"SmartScanMultipleClaimsEob","Uri":"%1$s/consumer/smartscan/claim2","ListItems":[
                   {"Content":"SmartScanMultipleClaimsEobClaimNumberLine","Lines":[{"Name":"Claim","Value":"C-2"}]},
                   {"Content":"SmartScanMultipleClaimsEobIsDisabled","Lines":[{"Name":"true"}]}]}]}""".formatted(base));
        form.findViewById(R.id.button_smartscaneobscanform_next).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        SmartScanMultipleClaimsActivity claims = start(shadowOf(form).getNextStartedActivity());
        waitUntil(() -> claims.findViewById(R.id.recycler_smartscanmultipleclaims_data) != null);
        RecyclerView rows = claims.findViewById(R.id.recycler_smartscanmultipleclaims_data);

        row(rows, "C-2").performClick(); // a disabled claim opens nothing
        assertNull(shadowOf(claims).getNextStartedActivity());
        claims.findViewById(R.id.button_smartscanmultipleclaims_done).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(claims).getNextStartedActivity().getComponent().getClassName());
        row(rows, "C-1").performClick();
        Intent claim = shadowOf(claims).getNextStartedActivity();
        assertEquals(base + "/consumer/smartscan/claim1", claim.getData().toString());

        // the summary's actions: the second leaves SmartScan for Home, the first returns to the claims when the answer says so
        service.put("GET", "/consumer/smartscan/claim1", 200, "application/json", """
                {"Title":"Summary","Lists":[{"Content":"SmartScanEobSummaryDataSection","Title":"We read","ListItems":[
                  {"Lines":[{"Name":"Provider"},{"Name":"Dr. Ada"}]}]}],
                 "Actions":[{"Name":"Approve","Uri":"%1$s/consumer/smartscan/approve"},{"Name":"Later","Uri":"%1$s/consumer/smartscan/later"}]}"""
                .formatted(base));
        service.put("POST", "/consumer/smartscan/later", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2,\"Link\":{\"Content\":\"Home\"}}");
        service.put("POST", "/consumer/smartscan/approve", 200, "application/json",
                "{\"IsSuccessful\":true,\"Status\":2,\"Link\":{\"Content\":\"SmartScanMultipleClaims\"}}");
        SmartScanEobSummaryActivity summary = start(claim);
        waitUntil(() -> shown(summary, R.id.button_smartscaneobsummary_secondary));
        summary.findViewById(R.id.button_smartscaneobsummary_secondary).performClick();
        waitUntil(() -> shadowOf(summary).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Approve", ((TextView) summary.findViewById(R.id.button_smartscaneobsummary_primary)).getText().toString());
        summary.findViewById(R.id.button_smartscaneobsummary_primary).performClick();
        waitUntil(summary::isFinishing);
        assertEquals("POST", service.lastRequest("/consumer/smartscan/approve").method());
    }

    private static boolean dialogShows(SmartScanEobScanFormActivity form, String message) {
        for (var fragment : form.getSupportFragmentManager().getFragments())
            if (fragment instanceof ErrorDialogFragment && ((ErrorDialogFragment) fragment).getDialog() != null
                    && find(((ErrorDialogFragment) fragment).getDialog().getWindow().getDecorView(), message) != null)
                return true;
        return false;
    }
}
