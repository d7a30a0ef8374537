package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.CallbackHandler;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.io.File;

import app.core.DistilProtection;
import app.core.FileCache;
import app.core.IntentFactory;
import app.dialog.LoadingDialogFragment;
import app.format.DistilChecks;
import app.ui.adapters.ReceiptOrganizerAdapter;

/**
 * Lists the user's receipts (a header per list of the screen, then its images and PDFs). Started for a result
 * (request 145) it downloads the chosen receipt into the file of MediaStore.EXTRA_OUTPUT and returns its
 * Uri, file name and content type; opened from the home screen it shows the chosen receipt.
 */
public class ReceiptOrganizerActivity extends ScreenActivity {

    // the line of a receipt list item whose value is the receipt's content type
    private static final String CONTENT_TYPE_LINE = "ContentType";
    // the line of a receipt list item whose value tells if the receipt was already used
    private static final String USED_LINE = "Used";
    private static final int COLUMN_COUNT = 2;

    @Override
    public void showScreen(Screen screen, boolean isRestored) {
        trackScreen(screen);
        setContentView(R.layout.activity_receiptorganizer);
        setToolbarTitle(screen.title);
        openStartupScreen();
        setScreen(screen);

        ReceiptOrganizerAdapter adapter = new ReceiptOrganizerAdapter(viewAccessibility);
        if (screen.lists != null) {
            for (ScreenList list : screen.lists) {
                if (list.title != null && !list.title.isEmpty())
                    adapter.addItem(new ReceiptOrganizerAdapter.HeaderItem(list.title));
                if (list.listItems == null)
                    continue;
                for (ListItem listItem : list.listItems) {
                    if (listItem.getUri() == null)
                        continue;
                    adapter.addItem(new ReceiptOrganizerAdapter.ReceiptItem(listItem.getUri(),
                            () -> downloadReceipt(listItem),
                            "true".equalsIgnoreCase(getLineValue(listItem, USED_LINE)),
                            ResourceQuery.getFirstLineName(listItem),
                            getLineValue(listItem, CONTENT_TYPE_LINE)));
                }
            }
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? COLUMN_COUNT : 1;
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerview_receiptorganizer);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private static String getLineValue(ListItem listItem, String lineName) {
        Line line = ResourceQuery.getFirstLineByName(listItem, lineName);
        return line == null ? null : line.value;
    }

    private void downloadReceipt(ListItem listItem) {
        showDialogFragment(LoadingDialogFragment.newInstance(getString(R.string.screen_downloadingreceiptdialogmessage)));
        String url = listItem.getUri().toString();
        ReceiptDownloadCallback callback = new ReceiptDownloadCallback(this, listItem);
        DistilChecks.checkProxyProtection(this, DistilProtection.fromActivity(this), url,
                (credentials, sessionToken, error) -> {
                    if (error) {
                        handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
                    } else {
                        RestRequestTask.fetchGet(url, byte[].class, true, callback, sessionToken, credentials);
                    }
                });
    }

    private void onReceiptDownloaded(ListItem listItem, byte[] data) {
        dismissDialogFragment();
        String contentType = getLineValue(listItem, CONTENT_TYPE_LINE);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            displayFile(FileCache.getInstance(this).saveBytes(data, contentType), contentType, 123);
        } else if (FileCache.writeBytes(new File(output.getPath()), data)) {
            setResult(RESULT_OK, IntentFactory.createListItemIntent(listItem, CONTENT_TYPE_LINE));
            finish();
        } else {
            displayErrorDialogFileOpenFailed();
        }
    }

    private static class ReceiptDownloadCallback extends CallbackHandler<byte[], ReceiptOrganizerActivity> {
        private final ListItem listItem;

        ReceiptDownloadCallback(ReceiptOrganizerActivity activity, ListItem listItem) {
            super(activity);
            this.listItem = listItem;
        }

        @Override
        protected void handleGetDataIsSuccessful(ServiceResult<byte[]> result, ReceiptOrganizerActivity activity) {
            activity.onReceiptDownloaded(listItem, result.data);
        }

        @Override
        protected void handleGetDataIsUnsuccessful(ServiceResult<byte[]> result, ReceiptOrganizerActivity activity) {
            activity.handleObjectFromUnsuccessfulRequest(result);
        }
    }
}
