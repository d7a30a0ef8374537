package com.belsavik.mobilebenefits.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.ListView;

import com.belsavik.mobilebenefits.activity.ExpenseOptionsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.StandInService;

import java.io.File;
import java.nio.file.Files;

import startup.PostLoginStartupBundle;

/** Issue 8: expenses, claims and receipts, from the app's start. */
public class ExpensesTest extends AppTest {
    static final String S = "@/";
    static final String HOME = "{\"Title\":\"Home\",\"Content\":\"Home\",\"MenuItems\":[{\"Behavior\":\"PostLoginStartupBundle\",\"Uri\":\"" + S + "postlogin\"}],"
            + "\"Lists\":[{\"ListItems\":[{\"Content\":\"NewExpense\",\"OnClick\":\"NextPage\",\"ScreenTitle\":\"New expense\",\"Uri\":\"" + S + "expense\",\"Lines\":[{\"Name\":\"New expense\"}]},"
            + "{\"Content\":\"MessageCenterNextReimbursement\",\"ScreenTitle\":\"Next reimbursement\",\"Uri\":\"" + S + "reimbursement\",\"Lines\":[{\"Name\":\"Next\"}]},"
            + "{\"Content\":\"MessageCenterReceiptsNeeded\",\"ScreenTitle\":\"Receipts needed\",\"Uri\":\"" + S + "claims\",\"Lines\":[{\"Name\":\"Receipts\"}]},"
            + "{\"Content\":\"DashboardExpensePayEob\",\"ScreenTitle\":\"Pay a provider\",\"Uri\":\"" + S + "payeob\",\"Lines\":[{\"Name\":\"Pay\"}]},"
            + "{\"Content\":\"UploadIdvDocuments\",\"ScreenTitle\":\"Verify your identity\",\"Uri\":\"" + S + "idv\",\"Lines\":[{\"Name\":\"Verify\"}]}]}]}";
    static final String EXPENSE = "{\"Title\":\"New expense\",\"Content\":\"DashboardExpenseForm\",\"Uri\":\"" + S + "expense\","
            + "\"Lists\":[{\"Content\":\"DashboardExpenseFormReceipts\",\"ListItems\":[{\"Content\":\"DashboardExpenseFormHasAttachedReceipt\",\"OnClick\":\"GetInput\",\"Lines\":[{\"Name\":\"Add receipt\"}],"
            + "\"Input\":{\"Style\":\"LinkedResource\",\"LinkedResource\":{\"AllowedDataSources\":[\"Camera\",\"CloudStorage\"],\"AllowedMimeTypes\":[\"image/jpeg\",\"application/pdf\"],\"MaximalFileSize\":1000,\"IsLinkedResourceRequired\":true,"
            + "\"FileSizeErrorMessage\":\"Too big\",\"FileUploadGenericErrorMessage\":\"Cannot read\"}}}]}],"
            + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Submit\",\"Uri\":\"" + S + "expense/submit\"}]}";

    static final String CLAIM = "{\"Title\":\"Claim 7\",\"Content\":\"ClaimDetails\",\"Lists\":[{\"ListItems\":[{\"Content\":\"NewReceipt\",\"OnClick\":\"GetInput\",\"Lines\":[{\"Name\":\"Add receipt\"}],"
            + "\"Input\":{\"Style\":\"LinkedResource\",\"LinkedResource\":{\"AllowedDataSources\":[\"Camera\"],\"AllowedMimeTypes\":[\"image/jpeg\"],\"MaximalFileSize\":1000,"
            + "\"IsLinkedResourceRequired\":false,\"FileSizeErrorMessage\":\"Too big\",\"FileUploadGenericErrorMessage\":\"Cannot read\",\"Uri\":\"@/claims/7/receipts\"}}}]}]}";

    /** The photo library (MediaStore) of the device: one picture under DCIM. */
    public static class Gallery extends ContentProvider {
        static File picture;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            cursor.addRow(new Object[] {picture.getPath(), "image/jpeg"});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Files another app (the document picker) shares through content URIs. */
    public static class Picker extends ContentProvider {
        static File dir;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return uri.getLastPathSegment().endsWith(".pdf") ? "application/pdf" : "image/jpeg"; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void forgetBundle() throws Exception {
        PostLoginStartupBundle.clear();
        java.lang.reflect.Field cache = app.core.FileCache.class.getDeclaredField("instance"); // it keeps the first test's files folder
        cache.setAccessible(true);
        cache.set(null, null);
        Picker.dir = Files.createTempDirectory("picker").toFile();
        Robolectric.setupContentProvider(Picker.class, "picker");
    }

    /** A file the picker shares as content://picker/name. */
    static Intent picked(String name, int size) throws Exception {
        Files.write(new File(Picker.dir, name).toPath(), new byte[size]);
        return new Intent().setData(Uri.parse("content://picker/" + name));
    }

    /** Registers a JSON document; "@/" in it stands for the consumer service URI of the settings. */
    void serve(String method, String path, String json) {
        String base = app.core.AppConfig.getInstance().getParameter(app.core.AppConfig.consumerServiceUriKey);
        service.put(method, "/consumer/" + path, 200, "application/json", json.replace("@/", base + "/"));
    }

    HomeActivity home() throws Exception {
        serve("GET", "home", HOME);
        serve("GET", "postlogin", "{\"ScreensBundle\":{\"PhotoUploadEnabled\":true,\"ReceiptOrganizerUrl\":\"" + S + "receipts\"}}");
        HomeActivity home = start(logIn());
        waitUntil(() -> home.getScreen() != null);
        return home;
    }

    /** Opens the home item of the given content as the home screen does. */
    static <T extends Activity> T open(HomeActivity home, String content) throws Exception {
        home.openListItem(home.getScreen().lists.get(0).listItems.stream().filter(i -> content.equals(i.content)).findFirst().get());
        return start(shadowOf(home).getNextStartedActivity());
    }

    /** Clicks the list item of the given content in the list view. */
    static void click(ListView list, String content) {
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof ListItem && content.equals(((ListItem) row).content)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + content);
    }

    /** Clicks the choice of the shown list-choice dialog. */
    void choose(androidx.fragment.app.FragmentActivity activity, int choice) throws Exception {
        waitUntil(() -> choices(activity) != null);
        AlertDialog dialog = (AlertDialog) choices(activity).getDialog();
        dialog.getListView().performItemClick(null, choice, choice);
    }

    static app.dialog.ListChoiceDialogFragment choices(androidx.fragment.app.FragmentActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.dialog.ListChoiceDialogFragment && ((app.dialog.ListChoiceDialogFragment) f).getDialog() != null
                    && ((app.dialog.ListChoiceDialogFragment) f).getDialog().isShowing()) return (app.dialog.ListChoiceDialogFragment) f;
        }
        return null;
    }

    /** Chooses the receipt source and answers the picker with the file. */
    void attach(Activity activity, ListView list, Intent file) throws Exception {
        click(list, "DashboardExpenseFormHasAttachedReceipt");
        choose((androidx.fragment.app.FragmentActivity) activity, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, file);
    }

    @Test
    public void fileAClaimWithTwoReceipts() throws Exception {
        serve("GET", "expense", EXPENSE);
        HomeActivity home = home();
        home.openListItem(home.getScreen().lists.get(0).listItems.get(0));
        ExpenseOptionsActivity expense = start(shadowOf(home).getNextStartedActivity());
        waitUntil(() -> expense.getScreen() != null && shown(expense, R.id.listview_expenseoptions));
        ListView list = expense.findViewById(R.id.listview_expenseoptions);
        attach(expense, list, picked("a.jpg", 10));
        attach(expense, list, picked("b.pdf", 20));
        serve("POST", "expense/submit", "{\"IsSuccessful\":true,\"Status\":2,\"LinkedResourceClaimReceiptUri\":\"@/expense/receipts\",\"FinalizeUri\":\"@/expense/finalize\"}");
        serve("POST", "expense/receipts", "{\"IsSuccessful\":true,\"Status\":2}");
        serve("POST", "expense/finalize", "{\"IsSuccessful\":true,\"Status\":2,\"Message\":\"Filed\"}");
        expense.getScreen().actions.get(0).onClickListener.onClick(null);
        waitUntil(() -> service.lastRequest("/consumer/expense/finalize") != null);

        java.util.List<String> calls = service.requests().stream().filter(r -> r.method().equals("POST"))
                .map(r -> r.path() + " " + r.fileName() + " " + r.contentType() + " " + r.body().length).collect(java.util.stream.Collectors.toList());
        assertEquals(java.util.List.of("/consumer/expense/submit null application/json " + service.lastRequest("/consumer/expense/submit").body().length,
                "/consumer/expense/receipts a.jpg image/jpeg 10", "/consumer/expense/receipts b.pdf application/pdf 20",
                "/consumer/expense/finalize null application/json " + service.lastRequest("/consumer/expense/finalize").body().length), calls);
        org.junit.Assert.assertTrue(service.lastRequest("/consumer/expense/submit").bodyText().contains("DashboardExpenseFormHasAttachedReceipt"));
    }

    @Test
    public void aFileOverTheSizeLimitIsRefusedWithTheServedMessage() throws Exception {
        serve("GET", "expense", EXPENSE);
        HomeActivity home = home();
        home.openListItem(home.getScreen().lists.get(0).listItems.get(0));
        ExpenseOptionsActivity expense = start(shadowOf(home).getNextStartedActivity());
        waitUntil(() -> expense.getScreen() != null && shown(expense, R.id.listview_expenseoptions));
        int rows = ((ListView) expense.findViewById(R.id.listview_expenseoptions)).getCount();

        attach(expense, expense.findViewById(R.id.listview_expenseoptions), picked("big.jpg", 1001));

        androidx.appcompat.app.AlertDialog refusal = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Too big", ((android.widget.TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertEquals(rows, ((ListView) expense.findViewById(R.id.listview_expenseoptions)).getCount());
    }

    @Test
    public void nextReimbursementShowsTheServedAmounts() throws Exception {
        serve("GET", "reimbursement", "{\"Title\":\"Next reimbursement\",\"Content\":\"MessageCenterNextReimbursement\",\"Lists\":[{\"Content\":\"MessageCenterMiddleScreen\",\"Title\":\"Paid on 1 May\","
                + "\"ListItems\":[{\"Lines\":[{\"Name\":\"Dental\",\"Value\":\"$40.00\"},{\"Name\":\"Total\",\"Value\":\"$52.50\"}]}]}]}");
        com.belsavik.mobilebenefits.activity.NextReimbursementActivity next = open(home(), "MessageCenterNextReimbursement");
        waitUntil(() -> shown(next, R.id.listview_nextreimbursement) && ((ListView) next.findViewById(R.id.listview_nextreimbursement)).getChildCount() > 0);

        assertEquals("Paid on 1 May", ((android.widget.TextView) next.findViewById(R.id.textview_nextreimbursement_title)).getText().toString());
        assertEquals("Dental\nTotal", ((android.widget.TextView) next.findViewById(R.id.textview_nextreimbursement_names)).getText().toString());
        assertEquals("$40.00\n$52.50", ((android.widget.TextView) next.findViewById(R.id.textview_nextreimbursement_values)).getText().toString());

        // without its MessageCenterMiddleScreen list the screen lists nothing
        serve("GET", "reimbursement", "{\"Title\":\"Next reimbursement\",\"Content\":\"MessageCenterNextReimbursement\",\"Lists\":[]}");
        com.belsavik.mobilebenefits.activity.NextReimbursementActivity none = open(home(), "MessageCenterNextReimbursement");
        waitUntil(() -> shown(none, R.id.listview_nextreimbursement) && ((ListView) none.findViewById(R.id.listview_nextreimbursement)).getAdapter() != null);
        assertEquals(0, ((ListView) none.findViewById(R.id.listview_nextreimbursement)).getCount());
    }

    /** Opens claim 7 (served as the JSON) from the claims needing receipts, as the app does. */
    ScreenActivity claim7(String json) throws Exception {
        serve("GET", "claims", "{\"Title\":\"Receipts needed\",\"Content\":\"ClaimsRequiringReceipts\",\"Lists\":[{\"Content\":\"ClaimsRequiringReceipts\",\"ListItems\":["
                + "{\"Content\":\"ClaimRequiringReceipt\",\"ScreenTitle\":\"Claim 7\",\"Uri\":\"@/claims/7\",\"Lines\":[{\"Name\":\"Claim 7\",\"Value\":\"$12.00\"}]}]}]}");
        serve("GET", "claims/7", json);
        serve("POST", "claims/7/receipts", "{\"IsSuccessful\":true,\"Status\":2,\"Message\":\"Receipt added\"}");
        com.belsavik.mobilebenefits.activity.ClaimsRequiringReceiptsActivity claims = open(home(), "MessageCenterReceiptsNeeded");
        waitUntil(() -> shown(claims, R.id.listview_claimsrequiringreceipts) && ((ListView) claims.findViewById(R.id.listview_claimsrequiringreceipts)).getCount() > 0);
        click(claims.findViewById(R.id.listview_claimsrequiringreceipts), "ClaimRequiringReceipt");
        ScreenActivity claim = start(shadowOf(claims).getNextStartedActivity());
        waitUntil(() -> claim.getScreen() != null && shown(claim, R.id.listview_screen));
        return claim;
    }

    @Test
    public void aClaimNeedingReceiptsGetsItsUploadAtItsUri() throws Exception {
        ScreenActivity claim = claim7(CLAIM.replace("\"Camera\"", "\"CloudStorage\""));
        click(claim.findViewById(R.id.listview_screen), "NewReceipt");
        choose(claim, 0);
        Intent pick = shadowOf(claim).getNextStartedActivityForResult().intent;
        shadowOf(claim).receiveResult(pick, Activity.RESULT_OK, picked("c.jpg", 30));
        waitUntil(() -> service.lastRequest("/consumer/claims/7/receipts") != null);

        assertEquals("c.jpg", service.lastRequest("/consumer/claims/7/receipts").fileName());
        assertEquals(30, service.lastRequest("/consumer/claims/7/receipts").body().length);
    }

    @Test
    public void theReceiptOrganizerListsServedReceiptsAndReturnsTheChosenOne() throws Exception {
        serve("GET", "expense", EXPENSE);
        serve("GET", "receipts", "{\"Title\":\"Receipts\",\"Content\":\"ReceiptOrganizer\",\"Lists\":[{\"Title\":\"May\",\"ListItems\":["
                + "{\"Uri\":\"@/receipts/1\",\"Lines\":[{\"Name\":\"r1.jpg\"},{\"Name\":\"ContentType\",\"Value\":\"image/jpeg\"}]},"
                + "{\"Uri\":\"@/receipts/2\",\"Lines\":[{\"Name\":\"r2.pdf\"},{\"Name\":\"ContentType\",\"Value\":\"application/pdf\"}]}]}]}");
        service.put("GET", "/consumer/receipts/2", 200, "application/pdf", new byte[] {1, 2, 3});
        ExpenseOptionsActivity expense = open(home(), "NewExpense");
        waitUntil(() -> expense.getScreen() != null && shown(expense, R.id.listview_expenseoptions));
        ListView list = expense.findViewById(R.id.listview_expenseoptions);
        int rows = list.getCount();

        click(list, "DashboardExpenseFormHasAttachedReceipt");
        choose(expense, 2);
        Intent pick = shadowOf(expense).getNextStartedActivityForResult().intent;
        com.belsavik.mobilebenefits.activity.ReceiptOrganizerActivity organizer = start(pick);
        waitUntil(() -> organizer.findViewById(R.id.recyclerview_receiptorganizer) != null);
        androidx.recyclerview.widget.RecyclerView receipts = organizer.findViewById(R.id.recyclerview_receiptorganizer);
        assertEquals(3, receipts.getAdapter().getItemCount()); // the header and both receipts
        receipts.measure(0, 0);
        receipts.layout(0, 0, 1000, 2000);
        receipts.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil(organizer::isFinishing);

        Intent chosen = shadowOf(organizer).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(organizer).getResultCode());
        assertEquals("r2.pdf", chosen.getStringExtra("FileName"));
        assertEquals("application/pdf", chosen.getStringExtra("ContentType"));
        assertEquals(3, new File(((Uri) pick.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()).length());
        shadowOf(expense).receiveResult(pick, Activity.RESULT_OK, chosen);
        waitUntil(() -> list.getCount() == rows + 1);
    }

    @Test
    public void idDocumentsAreUploadedAfterTheFormThenFinalized() throws Exception {
        serve("GET", "idv", "{\"Title\":\"Verify your identity\",\"Content\":\"UploadIdvDocuments\",\"Lists\":[{\"Content\":\"IdentityDocuments\",\"ListItems\":["
                + "{\"Content\":\"UploadIdvDocument\",\"OnClick\":\"GetInput\",\"Lines\":[{\"Name\":\"Add document\"}],\"Input\":{\"Style\":\"LinkedResource\",\"LinkedResource\":{"
                + "\"AllowedDataSources\":[\"CloudStorage\"],\"AllowedMimeTypes\":[\"image/jpeg\"],\"MaximalFileSize\":1000,\"IsLinkedResourceRequired\":true,"
                + "\"FileSizeErrorMessage\":\"Too big\",\"FileUploadGenericErrorMessage\":\"Cannot read\"}}}]}],"
                + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Send\",\"Uri\":\"@/idv/submit\"}]}");
        serve("POST", "idv/submit", "{\"IsSuccessful\":true,\"Status\":2,\"LinkedResourceClaimReceiptUri\":\"@/idv/documents\",\"FinalizeUri\":\"@/idv/finalize\"}");
        serve("POST", "idv/documents", "{\"IsSuccessful\":true,\"Status\":2}");
        serve("POST", "idv/finalize", "{\"IsSuccessful\":true,\"Status\":2}");
        ScreenActivity idv = open(home(), "UploadIdvDocuments");
        waitUntil(() -> idv.getScreen() != null && shown(idv, R.id.listview_screen));

        click(idv.findViewById(R.id.listview_screen), "UploadIdvDocument");
        choose(idv, 0);
        Intent pick = shadowOf(idv).getNextStartedActivityForResult().intent;
        shadowOf(idv).receiveResult(pick, Activity.RESULT_OK, picked("id.jpg", 40));
        idv.getScreen().actions.get(0).onClickListener.onClick(null);
        waitUntil(() -> service.lastRequest("/consumer/idv/finalize") != null);

        assertEquals(java.util.List.of("/consumer/idv/submit", "/consumer/idv/documents", "/consumer/idv/finalize"), service.requests().stream()
                .filter(r -> r.method().equals("POST")).map(StandInService.Request::path).collect(java.util.stream.Collectors.toList()));
        assertEquals("id.jpg", service.lastRequest("/consumer/idv/documents").fileName());
    }

    /** True when the latest dialog shows the text. */
    static boolean dialogShows(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The camera app: writes a picture of the size to the Uri the app gave it, then answers. */
    static void takePicture(Activity activity, int size) throws Exception {
        Intent[] capture = {null}; // the permission answer comes through the looper first
        waitUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) capture[0] = started.intent;
            return capture[0] != null;
        });
        ParcelFileDescriptor output = activity.getContentResolver().openFileDescriptor(capture[0].getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), "w");
        try (java.io.OutputStream out = new java.io.FileOutputStream(output.getFileDescriptor())) { // closing the descriptor fails under Robolectric
            out.write(new byte[size]);
        }
        shadowOf(activity).receiveResult(capture[0], Activity.RESULT_OK, null);
    }

    @Test
    public void aCameraPictureOverMaxFileSizeInBytesIsRefusedOneWithinIsShownAndUploaded() throws Exception {
        serve("GET", "expense", EXPENSE.replace("\"Camera\",\"CloudStorage\"", "\"Camera\""));
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ExpenseOptionsActivity expense = open(home(), "NewExpense");
        waitUntil(() -> expense.getScreen() != null && shown(expense, R.id.listview_expenseoptions));
        ListView list = expense.findViewById(R.id.listview_expenseoptions);
        int rows = list.getCount();

        click(list, "DashboardExpenseFormHasAttachedReceipt");
        choose(expense, 1); // photos, camera, organizer
        takePicture(expense, 10485761);
        waitUntil(() -> dialogShows(expense.getString(R.string.screen_errordialogmaxfilesizeexceedfaileddialogmessage)));
        assertEquals(rows, list.getCount());

        click(list, "DashboardExpenseFormHasAttachedReceipt");
        choose(expense, 1);
        takePicture(expense, 50);
        waitUntil(() -> list.getCount() == rows + 1);
        serve("POST", "expense/submit", "{\"IsSuccessful\":true,\"Status\":2,\"LinkedResourceClaimReceiptUri\":\"@/expense/receipts\",\"FinalizeUri\":\"@/expense/finalize\"}");
        serve("POST", "expense/receipts", "{\"IsSuccessful\":true,\"Status\":2}");
        serve("POST", "expense/finalize", "{\"IsSuccessful\":true,\"Status\":2}");
        expense.getScreen().actions.get(0).onClickListener.onClick(null);
        waitUntil(() -> service.lastRequest("/consumer/expense/finalize") != null);
        assertEquals("image/jpeg 50", service.lastRequest("/consumer/expense/receipts").contentType() + " " + service.lastRequest("/consumer/expense/receipts").body().length);
    }


    @Test
    public void aPhotoFromTheLibraryIsUploadedToTheClaim() throws Exception {
        Gallery.picture = Files.createDirectories(Picker.dir.toPath().resolve("DCIM")).resolve("p.jpg").toFile();
        Files.write(Gallery.picture.toPath(), new byte[60]);
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        ScreenActivity claim = claim7(CLAIM);
        click(claim.findViewById(R.id.listview_screen), "NewReceipt");
        choose(claim, 0); // photos, camera, organizer
        Intent pick = shadowOf(claim).getNextStartedActivityForResult().intent;
        com.belsavik.mobilebenefits.activity.CameraRollActivity roll = start(pick);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(roll).getLastRequestedPermission();
        assertEquals(java.util.List.of(android.Manifest.permission.READ_EXTERNAL_STORAGE), java.util.List.of(asked.requestedPermissions));
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        roll.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        android.widget.GridView grid = roll.findViewById(R.id.gridview_cameraroll);
        waitUntil(() -> grid.getCount() == 1);
        grid.performItemClick(null, 0, 0);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(roll::isFinishing);
        shadowOf(claim).receiveResult(pick, shadowOf(roll).getResultCode(), shadowOf(roll).getResultIntent());
        waitUntil(() -> service.lastRequest("/consumer/claims/7/receipts") != null);

        assertEquals("image/jpeg 60", service.lastRequest("/consumer/claims/7/receipts").contentType() + " " + service.lastRequest("/consumer/claims/7/receipts").body().length);
    }

    @Test
    public void aReceiptFromTheOrganizerIsAppendedToTheClaim() throws Exception {
        ScreenActivity claim = claim7(CLAIM);
        click(claim.findViewById(R.id.listview_screen), "NewReceipt");
        choose(claim, 2); // photos, camera, organizer
        Intent pick = shadowOf(claim).getNextStartedActivityForResult().intent;
        assertEquals(com.belsavik.mobilebenefits.activity.ReceiptOrganizerActivity.class.getName(), pick.getComponent().getClassName());
        Uri receipt = Uri.parse(service.baseUri() + "/consumer/receipts/2");
        shadowOf(claim).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SelectedListItemUri", receipt));
        waitUntil(() -> service.lastRequest("/consumer/claims/7/receipts") != null);

        StandInService.Request append = service.lastRequest("/consumer/claims/7/receipts");
        assertEquals(receipt.toString(), Uri.parse("x://y?" + append.query()).getQueryParameter("receiptUri"));
        assertEquals(0, append.body().length);
    }

    @Test
    public void payingAProviderFromAnEobPostsTheFormAgainOnceTheDisclaimerIsAccepted() throws Exception {
        serve("GET", "payeob", "{\"Title\":\"Pay a provider\",\"Content\":\"DashboardExpensePayEobForm\",\"Lists\":[{\"ListItems\":[{\"Content\":\"PayProvider\",\"Lines\":[{\"Name\":\"Pay the provider\"}],"
                + "\"Input\":{\"Style\":\"Checkbox\",\"Checkbox\":{\"Checked\":true}}}]}],\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Continue\",\"Uri\":\"@/payeob/form\"}]}");
        serve("POST", "payeob/form", "{\"IsSuccessful\":true,\"Status\":2,\"Link\":{\"Uri\":\"@/payeob/summary\",\"ScreenTitle\":\"Summary\"}}");
        serve("POST", "payeob/summary", "{\"Title\":\"Summary\",\"Content\":\"DashboardExpensePayEobSummary\",\"Lists\":[{\"ListItems\":[{\"Lines\":[{\"Name\":\"Amount\",\"Value\":\"$80.00\"}]}]}],"
                + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Pay\",\"Uri\":\"@/payeob/confirm\"}]}");
        serve("POST", "payeob/confirm", "{\"IsSuccessful\":true,\"Status\":2,\"Link\":{\"Uri\":\"@/payeob/disclaimer\",\"ScreenTitle\":\"Disclaimer\",\"Content\":\"DashboardExpensePayEobDisclaimer\"}}");
        serve("GET", "payeob/disclaimer", "{\"SubmitUrl\":\"@/payeob/pay\",\"Disclaimers\":[{\"Header\":\"Terms\",\"Text\":\"I authorize the payment.\"}]}");
        serve("POST", "payeob/pay", "{\"IsSuccessful\":true,\"Status\":2}");
        ScreenActivity form = open(home(), "DashboardExpensePayEob");
        waitUntil(() -> form.getScreen() != null);
        form.getScreen().actions.get(0).onClickListener.onClick(null);
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        ScreenActivity summary = start(shadowOf(form).getNextStartedActivity());
        waitUntil(() -> summary.getScreen() != null);
        summary.getScreen().actions.get(0).onClickListener.onClick(null);
        waitUntil(() -> shadowOf(summary).peekNextStartedActivity() != null);
        com.belsavik.mobilebenefits.activity.AcceptDocumentActivity disclaimer = start(shadowOf(summary).getNextStartedActivity());
        waitUntil(() -> shown(disclaimer, R.id.button_acceptdocument_submit));
        ((android.widget.CheckBox) disclaimer.findViewById(R.id.checkbox_acceptdocument_accept)).setChecked(true);
        disclaimer.findViewById(R.id.button_acceptdocument_submit).performClick();
        waitUntil(() -> service.lastRequest("/consumer/payeob/pay") != null);

        byte[] filled = service.lastRequest("/consumer/payeob/form").body();
        org.junit.Assert.assertTrue(new String(filled).contains("PayProvider"));
        org.junit.Assert.assertArrayEquals(filled, service.lastRequest("/consumer/payeob/confirm").body());
        org.junit.Assert.assertArrayEquals(filled, service.lastRequest("/consumer/payeob/pay").body());
    }
}
