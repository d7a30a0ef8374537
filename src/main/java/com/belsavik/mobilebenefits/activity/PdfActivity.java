/*
 * Opens a PDF from a file path passed in the launching intent, shows its pages in a scrolling
 * list, and offers to open the same file in an external viewer. onCreate reads the intent, and
 * openPdf opens a read-only descriptor and a platform PDF renderer. The renderer then feeds a page
 * adapter. If no renderer exists, a non-cancelable error dialog finishes the activity when OK is
 * pressed. The descriptor and renderer stay in fields until onDestroy closes them.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.PdfPageAdapter;
import app.dialog.InfoDialogFragment;
import app.core.AnalyticsTracker;
import app.core.IntentFactory;

import com.belsavik.mobilebenefits.Logger;
import com.belsavik.mobilebenefits.nba.R;

import java.io.File;
import java.io.IOException;

public class PdfActivity extends BaseActivity {
	private static final String TAG = "PdfActivity";
	private ParcelFileDescriptor fileDescriptor;
	private PdfRenderer pdfRenderer;
	private File pdfFile;

	/**
	 * True only for the exact string "application/pdf". A null or differently cased type gives
	 * false.
	 */
	public static boolean isPdfMimeType(String mimeType) {
		return "application/pdf".equals(mimeType);
	}

	/**
	 * Closes whichever of the two was opened. Either may be null when opening failed.
	 */
	private void closeRenderer() throws IOException {
		if (fileDescriptor != null)
			fileDescriptor.close();
		if (pdfRenderer != null)
			pdfRenderer.close();
	}

	/**
	 * Open failures are logged, not rethrown, so the null-renderer check below chooses between
	 * showing pages and showing the error dialog.
	 */
	private void openPdf(String filePath) {
		try {
			openFileDescriptor(filePath);
		} catch (IOException | SecurityException exc) {
			Logger.logErrorDetail(TAG, "Can't open PDF file", exc);
		}

		if (pdfRenderer != null) {
			RecyclerView recyclerView = (RecyclerView) PdfActivity.this.findViewById(R.id.pinchrecyclerview_pdf);
			LinearLayoutManager layoutManager = new LinearLayoutManager(PdfActivity.this);
			DividerItemDecoration dividerDecoration = new DividerItemDecoration(PdfActivity.this, layoutManager.getOrientation());
			PdfPageAdapter adapter = new PdfPageAdapter(PdfActivity.this, pdfRenderer);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setHasFixedSize(true);
			recyclerView.addItemDecoration(dividerDecoration);
			recyclerView.setAdapter(adapter);
		} else {
			// Alert the user
			int errorMessageResId = R.string.all_cannotopenfileerrormessage;
			final PdfActivity activity = this;
			new AlertDialog.Builder(this)
					.setTitle(R.string.all_titleerror)
					.setMessage(errorMessageResId)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finishOnErrorDialogClick(dialog, which))
					.setCancelable(false)
					.create()
					.show();
		}
	}

	private void finishOnErrorDialogClick(final DialogInterface dialogInterface, int i) {
		finish();
	}

	private void openFileDescriptor(String filePath) throws IOException {
		// The file is kept so the menu action can hand the same file to an external viewer, even
		// if opening it here fails.
		this.pdfFile = new File(filePath);
		fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);

		// This is the PdfRenderer we use to render the PDF.
		if (fileDescriptor != null) {
			pdfRenderer = new PdfRenderer(fileDescriptor);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsTracker.getInstance().trackScreenKey("Document");
		setContentView(R.layout.activity_pdf);
		// An explicit title extra wins; otherwise the title comes from the intent factory.
		setToolbarTitle(getIntent().hasExtra("ExtraScreenTitle") ? getIntent().getStringExtra("ExtraScreenTitle") : IntentFactory.getScreenTitle(this));

		// Without a FilePath extra nothing is opened and no error dialog appears.
		if (getIntent().hasExtra("FilePath")) {
			// Load the PDF file from the file path
			openPdf(getIntent().getStringExtra("FilePath"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pdf, menu);

		ViewAccessibility.styleMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Close the renderer, AKA the file
		try {
			closeRenderer();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.menu_open_pdf) {
			Intent fileIntent = IntentFactory.createFileViewIntent(this, pdfFile, "application/pdf", false);
			// When no app can handle the view intent, an info dialog is shown and nothing is
			// launched.
			if (IntentFactory.canResolve(this, fileIntent)) {
				IntentFactory.startChooser(this, fileIntent);
				startActivityForResult(fileIntent, 123);
			} else {
				// Show a message saying they don't have any external viewers installed
				InfoDialogFragment frag = new InfoDialogFragment();
				frag.setMessage(getString(R.string.pdf_errornoexternalviewers));
				showDialogFragment(frag);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
