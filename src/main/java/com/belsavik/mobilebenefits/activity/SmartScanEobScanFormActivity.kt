/*
 * Collects document pages from the camera, gallery, file picker or a receipt organizer, shows them
 * in a RecyclerView, and on submit sends them as one PDF upload. showScreen reads every limit and
 * label from the screen's resource lists, builds the adapter with a trailing add-pages row and
 * wires the submit button, so it must run before any other method touches adapter or nextButton.
 * Picked files arrive through onActivityResult or handleCameraResult, are copied to temp files,
 * size-checked and inserted ahead of the add-pages row. submitScan checks the scan limit, the page
 * count and the final PDF size, then hands the file to uploadScanFile, whose result lands in
 * onRestPostLoginResult.
 */
package com.belsavik.mobilebenefits.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import app.core.DistilProtection
import app.core.FileCache
import app.core.IntentFactory
import app.core.ScreenRouter
import app.dialog.ErrorDialogFragment
import app.dialog.ListChoiceDialogFragment
import app.format.DistilChecks
import app.format.FileHelper
import startup.PostLoginStartupBundle

import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.adapter.SmartScanPageAdapter
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.RestRequestTask
import com.belsavik.mobilebenefits.webservice.ServiceResult
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * The item list lives in adapter; the fields below hold limits read on each showScreen call and
 * the flag that defers the oversize dialog to onResume.
 */
class SmartScanEobScanFormActivity : ScreenActivity() {

    companion object {
        /**
         * Gives callers outside the class a way to open the upload-source chooser, since
         * showUploadOptions is private; the Uri is passed through to the receipt organizer option.
         */
        fun showUploadOptionsForUri(activity: SmartScanEobScanFormActivity, uploadOptionsUri: Uri?) {
            activity.showUploadOptions(uploadOptionsUri)
        }
    }

    private lateinit var nextButton: MaterialButton
    private lateinit var adapter: SmartScanPageAdapter
    private lateinit var addPagesItem: SmartScanPageAdapter.PageItem

    private lateinit var scanFormMaximalFileSizeErrorMessage: String
    /**
     * Largest accepted single file in bytes, compared with File.length(); it stays 0 if the
     * resource is missing, and then every non-empty file is rejected.
     */
    private var maximalFileSize = 0
    /**
     * Counts documents, not the add-pages row: refreshButtons hides that row once the list reaches
     * maxDocumentCount + 1 entries.
     */
    private var maxDocumentCount = 0
    /**
     * Set when a picked file is too large; onResume shows the error and clears it, because
     * activity results are delivered before the activity resumes.
     */
    private var maximalFileSizeExceeded = false
    /**
     * When true, both adding pages and submitting only show the scan-limit popup.
     */
    private var consumerReachedScanLimit = false
    private lateinit var processingMessage: String
    /**
     * Compared with countPages, where each PDF counts its real pages and any other item counts as
     * one.
     */
    private var maxPageCount: Int = 0
    private lateinit var maxPageCountExceededPopupTitle: String
    private lateinit var maxPageCountExceededPopupMessage: String
    /**
     * Upper bound in bytes for the PDF that is finally uploaded, whether it is a lone PDF or a
     * merged one.
     */
    private var maximalMergedFileSize: Int = 0
    private lateinit var maximalMergedFileSizeExceededLabel: String
    private lateinit var maximalMergedFileSizeExceededMessage: String

    /**
     * Request codes that route onActivityResult; the gallery option also uses CAMERA, so its
     * result is read through the same branch.
     */
    private object ActivityRequest {
        val CAMERA = 125
        val FILE = 147
        val RECEIPT_ORGANIZER = 145
    }

    /**
     * Names matched against the SmartScanEobScanFormAllowedDocumentSources lines to decide which
     * upload options appear.
     */
    private object LocalSources {
        val CAMERA = "Camera"
        val GALLERY = "Gallery"
        val CLOUDSTORAGE = "CloudStorage"
        val RECEIPTORGANIZER = "ReceiptOrganizer"
    }

    /**
     * MIME types handed to the file picker; availableSources filters the chooser entries.
     */
    private lateinit var availableMimeTypes: List<String>
    private lateinit var availableSources: List<String>

    private val requiredPermissions = arrayOf(Manifest.permission.CAMERA)

    /**
     * Target page size in PDF points, from the configured inches times pointsPerInch, e.g. 8.5 by
     * 11 inches gives 612 by 792; used as the downsampling target for images.
     */
    private var pageWidth = 0
    private var pageHeight = 0

    // PDF points per inch
    private val pointsPerInch = 72

    /**
     * Only RESULT_OK results for the three known codes add a page; anything else goes to the
     * superclass. Each branch either returns early or assigns itemToInsert, so the single insert
     * at the end always has a value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, returnIntent: Intent?) {
        val itemToInsert: SmartScanPageAdapter.SmartScanPageItemDefault
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                ActivityRequest.CAMERA -> {
                    // Camera and gallery results are read from the FileCache base file rather than
                    // from the returned Intent, and copied into a fresh temp file so each page
                    // keeps its own file.
                    val file = FileHelper.createTempFile(this)
                    val originalFile = FileCache.getInstance(this).baseFile
                    originalFile.copyTo(file, true)

                    // The oversize case only sets the flag; the dialog itself is shown from
                    // onResume.
                    if (file.length() > maximalFileSize) {
                        maximalFileSizeExceeded = true
                        return
                    }
                    itemToInsert = SmartScanPageAdapter.SmartScanPageItemDefault(
                        "Mobile Receipt",
                        "image/jpeg",
                        file.toString()
                    )
                }
                ActivityRequest.RECEIPT_ORGANIZER -> {
                    // Receipt organizer results also need the Intent for the file name and content
                    // type, so a missing Intent throws.
                    val data = returnIntent ?: throw IllegalStateException("No Data in result")
                    val file = FileHelper.createTempFile(this)
                    val originalFile = FileCache.getInstance(this).baseFile
                    originalFile.copyTo(file, true)

                    if (file.length() > maximalFileSize) {
                        maximalFileSizeExceeded = true
                        return
                    }
                    itemToInsert = SmartScanPageAdapter.SmartScanPageItemDefault(
                            data.getStringExtra("FileName"),
                            data.getStringExtra("ContentType"),
                            file.toString()
                    )
                }
                ActivityRequest.FILE -> {
                    val data = returnIntent
                    val uri = data?.data
                    if (uri != null) {
                        // Picker content is copied from the Uri into a temp file before the size
                        // check.
                        val file = FileHelper.copyUriTo(this, uri, FileHelper.createTempFile(this))
                        if ((file?.length()
                                ?: 0L) > maximalFileSize
                        ) {
                            maximalFileSizeExceeded = true
                            return
                        }
                        // Display name and MIME type come from the content Uri, not from the
                        // copied file, so PDF detection elsewhere depends on the type reported
                        // here.
                        itemToInsert = SmartScanPageAdapter.SmartScanPageItemDefault(
                            FileHelper.getDisplayName(this, uri),
                            FileHelper.getMimeType(this, uri),
                            file.toString()
                        )
                    }
                    // No Uri came back from the file picker
                    else {
                        throw IllegalStateException("No Uri in result")
                    }
                }
                else -> {
                    super.onActivityResult(requestCode, resultCode, returnIntent)
                    return
                }
            }

            insertPageItem(itemToInsert)
        }
        else
            super.onActivityResult(requestCode, resultCode, returnIntent)
    }

    /**
     * adapter must already be set by showScreen at this point, otherwise the lateinit access
     * throws; restored pages go in at index 0, ahead of the add-pages row.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey("adapter_items")) {
            val items = savedInstanceState.getParcelableArrayList<SmartScanPageAdapter.SmartScanPageItemDefault>("adapter_items") as MutableList<SmartScanPageAdapter.SmartScanPageItemDefault>
            adapter.addAll(items, 0)
        }
    }

    /**
     * Shows the deferred oversize error once and clears the flag so the next resume does not show
     * it again.
     */
    override fun onResume() {
        super.onResume()
        if (maximalFileSizeExceeded) {
            val error = ErrorDialogFragment()
            val title = getString(R.string.all_titleerror)
            error.showTitledMessage(title, scanFormMaximalFileSizeErrorMessage)
            showDialogFragment(error)
            maximalFileSizeExceeded = false
        }
    }

    /**
     * Only real page items are saved; the add-pages row is rebuilt by showScreen and is not a
     * SmartScanPageItemDefault.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        val items = adapter.items.filterIsInstance<SmartScanPageAdapter.SmartScanPageItemDefault>()
        savedInstanceState.putParcelableArrayList("adapter_items", ArrayList(items))
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Rebuilds the whole view and adapter on each call, reading every limit and label from the
     * screen's resource lists; missing entries fall back to 0, empty text or false, while
     * non-numeric size or count text makes toInt throw.
     */
    override fun showScreen(screen: Screen?, isResuming: Boolean) {
        setContentView(R.layout.activity_smartscaneobscanform)
        setToolbarTitle(screen?.title)
        openStartupScreen()

        trackScreen(screen)
        setScreen(screen)

        // When resuming, existing temp files are kept because restored page items still point at
        // them.
        if (!isResuming)
            // Temp files are only cleared on a fresh load of the screen
            FileHelper.clearCache(this)

        val header = ResourceQuery.getFirstList("SmartScanEobScanForm", screen).title ?: ""
        availableMimeTypes = ResourceQuery.getFirstListItem("SmartScanEobScanFormAllowedDocumentContentTypes", screen)?.lines?.map { it.name } ?: listOf()
        availableSources = ResourceQuery.getFirstListItem("SmartScanEobScanFormAllowedDocumentSources", screen)?.lines?.map { it.name } ?: listOf()
        maximalFileSize = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobScanFormMaximalFileSize", screen))?.toInt() ?: 0
        scanFormMaximalFileSizeErrorMessage = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobScanFormMaximalFileSizeErrorMessage", screen)) ?: ""
        maxDocumentCount = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobScanFormMaxDocumentCount", screen))?.toInt() ?: 0
        maximalMergedFileSize = ResourceQuery.getFirstListItemFirstLineName("SmartScanEobScanFormMaximalMergedFileSize", screen)?.toInt() ?: 0
        maximalMergedFileSizeExceededLabel = ResourceQuery.getFirstListItemFirstLineName("SmartScanEobScanFormMaximalMergedFileSizeExceededLabel", screen) ?: ""
        maximalMergedFileSizeExceededMessage = ResourceQuery.getFirstListItemFirstLineName("SmartScanEobScanFormMaximalMergedFileSizeExceededMessage", screen) ?: ""
        maxPageCount = ResourceQuery.getFirstListItemFirstLineName("SmartScanEobScanFormMaxPageCount", screen)?.toInt() ?: 0
        maxPageCountExceededPopupTitle = ResourceQuery.getFirstListItemFirstLineName("SmartScanEobScanFormMaxPageCountExceededPopupTitle", screen) ?: ""
        maxPageCountExceededPopupMessage = ResourceQuery.getFirstListItemFirstLineName("SmartScanEobScanFormMaxPageCountExceededPopupMessage", screen) ?: ""
        val addPagesLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobScanFormAddPagesLabel", screen)) ?: ""
        consumerReachedScanLimit = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobScanFormConsumerReachedScanLimit", screen))?.toBoolean() ?: false

        val documentWidthInInches = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobScanFormDocumentWidth", screen))?.toFloat() ?: 0f
        val documentHeightInInches = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobScanFormDocumentHeight", screen))?.toFloat() ?: 0f
        // Example: a width of 8.5 inches gives 612 points; any fraction is truncated by toInt.
        pageWidth = (documentWidthInInches * pointsPerInch).toInt()
        pageHeight = (documentHeightInInches * pointsPerInch).toInt()

        // A screen without a submit action throws here instead of showing a button with nothing to
        // call.
        val submitAction = ResourceHelper.getFirstSubmitAction(screen)
                ?: throw IllegalArgumentException("No submit action in screen")
        processingMessage = submitAction.processingMessage ?: ""
        val submitButtonTitle = submitAction.name
        val actionUri = submitAction.uri

        val headerTextView : TextView = findViewById(R.id.textview_smartscaneobscanform_header)
        headerTextView.text = header
        toolbarDecorator.applyCardHeader(headerTextView)

        nextButton = findViewById(R.id.button_smartscaneobscanform_next)
        nextButton.text = submitButtonTitle
        // actionUri and screen are captured by the listener, so submitScan uses the values from
        // this call.
        nextButton.setOnClickListener { submitScan(actionUri, screen) }
        toolbarDecorator.applyRaisedButton(nextButton)

        // addPagesItem is kept as a field so refreshButtons can find, remove and re-add the same
        // instance.
        addPagesItem = SmartScanPageAdapter.SmartScanPageItemAddPage(addPagesLabel)
        adapter = SmartScanPageAdapter(toolbarDecorator, mutableListOf(addPagesItem))
        adapter.listener = object : SmartScanPageAdapter.PageActionListener {
            override fun onItemClick(position: Int) {
                openPage(adapter.items[position])
            }

            override fun onRemove(position: Int) {
                // After removal, refreshButtons may bring the add-pages row back if the count
                // drops below the limit.
                adapter.removeAt(position)
                refreshButtons()
            }

            // The receipt organizer Uri is loaded first and the chooser opens in its callback, so
            // that option receives it.
            override fun onAddPages() {
                if (consumerReachedScanLimit)
                    showScanLimitPopup(screen)
                else PostLoginStartupBundle.loadReceiptOrganizerUri(this@SmartScanEobScanFormActivity) { uri ->
                    showUploadOptions(uri)
                }
            }
        }
        val recycler: RecyclerView = findViewById(R.id.recycler_smartscaneobscanform_items)
        recycler.adapter = adapter
        recycler.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // Applies the initial state: with only the add-pages row, submit is disabled.
        refreshButtons()
    }

    /**
     * Same copy, size check and insert as the CAMERA result branch, run when the permission
     * outcome arrives; when isGranted is false nothing is added.
     */
    override fun handleCameraResult(isGranted: Boolean) {
        if (isGranted) {
            val file = FileHelper.createTempFile(this)
            val originalFile = FileCache.getInstance(this).baseFile
            originalFile.copyTo(file, true)

            if (file.length() > maximalFileSize) {
                maximalFileSizeExceeded = true
                return
            }
            val itemToInsert = SmartScanPageAdapter.SmartScanPageItemDefault("Mobile Receipt", "image/jpeg", file.toString())
            insertPageItem(itemToInsert)
        }
    }

    /**
     * Inserts just before the last row, which keeps the add-pages row at the end while it is
     * shown; refreshButtons then re-evaluates the limit.
     */
    private fun insertPageItem(pageItem: SmartScanPageAdapter.SmartScanPageItemDefault) {
        adapter.insert(pageItem, adapter.itemCount - 1)
        refreshButtons()
    }

    /**
     * Example: a 3000 by 4000 image with a 612 by 792 target has halves 1500 by 2000, which fit,
     * so the factor doubles to 2; halves over 2 give 750 by 1000, still at least the target, so it
     * doubles to 4; over 4 they give 375 by 500, too small, so 4 is returned and the image decodes
     * at 750 by 1000.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val (height: Int, width: Int) = options.outHeight to options.outWidth
        var inSampleSize = 1

        // Images already within the target keep factor 1.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Decodes an image file near the page size: bounds only first, then a downsampled decode, then
     * a PNG round trip through memory whose decoded copy is returned while the first bitmap is
     * recycled.
     */
    private fun decodeCompressedBitmap(path: String): Bitmap {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // loaded.
        BitmapFactory.decodeFile(path, options)
        var reqWidth = pageWidth
        var reqHeight = pageHeight

        // For landscape images the target is swapped, so a 612 by 792 page becomes 792 by 612 and
        // long side is compared with long side.
        if(options.outWidth > options.outHeight) {
            val temp = reqHeight
            reqHeight = reqWidth
            reqWidth = temp
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        val bitmap = BitmapFactory.decodeFile(path, options)
        val stream = ByteArrayOutputStream()
        val byteArray: ByteArray
        // PNG is lossless, so the quality value of 100 has no effect; the round trip yields a new
        // bitmap decoded from the encoded bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        byteArray = stream.toByteArray()
        val compressedBitmap = BitmapFactory.decodeStream(ByteArrayInputStream(byteArray))
        stream.flush()
        stream.close()
        bitmap.recycle()
        return compressedBitmap
    }

    /**
     * Each PDF item is opened with PdfRenderer only to read its page count; every other item
     * counts as one page. Example: two images and a three-page PDF give 5. The add-pages row is
     * filtered out.
     */
    private fun countPages(pageItems: List<SmartScanPageAdapter.PageItem>): Int {
        var pagesCount = 0

        for (i in pageItems.filterIsInstance<SmartScanPageAdapter.SmartScanPageItemDefault>()) {
            val fileDescriptor = when {
                i.mimeType == "application/pdf" ->
                    ParcelFileDescriptor.open(File(i.uri), ParcelFileDescriptor.MODE_READ_ONLY)
                else -> null
            }
            val pdfRenderer: PdfRenderer?
            pdfRenderer = fileDescriptor?.let { PdfRenderer(it) }
            pagesCount += pdfRenderer?.pageCount ?: 1
            pdfRenderer?.close()
            fileDescriptor?.close()
        }
        return pagesCount
    }

    /**
     * Shows a loading view and runs DistilChecks.checkProxyProtection before uploading; an error
     * from that check is reported as a generic error, otherwise the headers and cookies it passes
     * back go with the upload. The file is sent as application/pdf and the result is delivered to
     * onRestPostLoginResult.
     */
    private fun uploadScanFile(actionUri: String, mergedFile: File) {
        val progressListener = showLoadingViewWithTimeout(processingMessage, getString(R.string.smartscaneobscanformactivity_additionalprocessingmessage))
            DistilChecks.checkProxyProtection(this, DistilProtection.fromActivity(this), actionUri)
            { headers, cookies, error ->
                if (error)
                    handleObjectFromUnsuccessfulRequest(
                        ServiceResult<ConsumerLoginResult>().withGenericError()
                    )
                else
                    RestRequestTask.uploadFile(
                        actionUri,
                        mergedFile,
                        mergedFile.name,
                        "application/pdf",
                        ConsumerLoginResult::class.java,
                        true,
                        ::onRestPostLoginResult,
                        progressListener,
                        cookies, headers
                    )
        }
    }

    /**
     * On success, shows any message as a toast and opens the screen named by the returned link; on
     * failure, shows the generic error. FileHelper.clearCache runs in both cases.
     */
    private fun onRestPostLoginResult(serviceResult: ServiceResult<ConsumerLoginResult>) {
        val result = serviceResult.data
        if (result.isSuccessful) {
            if (!result.message.isNullOrEmpty())
                showToastMessage(result.message)
            val uri = Uri.parse(result.link.uri)
            val link = result.link
            openScreen(uri, link.screenTitle, ScreenRouter.screenFromName(link.content))
        } else {
            handleObjectFromUnsuccessfulRequest(ServiceResult<ConsumerLoginResult>().withGenericError())
        }
        FileHelper.clearCache(this)
    }

    /**
     * Checks run in order: scan limit, page count against maxPageCount, then the size of the
     * finished PDF against maximalMergedFileSize; any failure shows a dialog and stops before
     * upload.
     */
    private fun submitScan(actionUri: String, screen: Screen?) {
        if (consumerReachedScanLimit) {
            showScanLimitPopup(screen)
            return
        }

        // Example: with maxPageCount 3, a three-page PDF plus one image counts 4 and is refused;
        // with the default 0, any page is refused.
        if (countPages(adapter.items) > maxPageCount) {
            val error = ErrorDialogFragment()
            error.showTitledMessage(maxPageCountExceededPopupTitle, maxPageCountExceededPopupMessage)
            showDialogFragment(error)
            return
        }

        var pageIndex = 0

        // items[0] is a real page because submit is only enabled with more than one row and
        // inserts go before the add-pages row. A lone PDF is uploaded as it is instead of being
        // re-rendered.
        if ((adapter.items[0] as SmartScanPageAdapter.SmartScanPageItemDefault).mimeType == "application/pdf"
            && adapter.items.filterIsInstance<SmartScanPageAdapter.SmartScanPageItemDefault>().size == 1) {
            val mergedFile = File((adapter.items[0] as SmartScanPageAdapter.SmartScanPageItemDefault).uri)
            // The lone PDF is not deleted when too large, unlike the merged temp file below.
            if (mergedFile.length() > maximalMergedFileSize) {
                val error = ErrorDialogFragment()
                error.showTitledMessage(
                        maximalMergedFileSizeExceededLabel,
                        maximalMergedFileSizeExceededMessage)
                showDialogFragment(error)
                return
            }
            uploadScanFile(actionUri, mergedFile)
        }
        else {
            // Otherwise every page is rasterised into a new PdfDocument: PDF items page by page at
            // their own size, images at their downsampled size.
            val document = PdfDocument()
            for (item in adapter.items.filterIsInstance<SmartScanPageAdapter.SmartScanPageItemDefault>()) {
                // pageIndex advances once per item, so every page drawn from one PDF item gets the
                // same page number; addExact throws on overflow instead of wrapping.
                pageIndex = Math.addExact(pageIndex, 1)
                val imageFile = File(item.uri)
                if (item.mimeType == "application/pdf") {
                    val parcelFileDescription = ParcelFileDescriptor.open(imageFile, ParcelFileDescriptor.MODE_READ_ONLY)
                    val pdfRenderer = PdfRenderer(parcelFileDescription)

                    for(p in 0 until pdfRenderer.pageCount) {
                            // PdfRenderer allows one open page at a time, so each page is closed
                            // right after rendering and before the next openPage.
                            val rendererPage = pdfRenderer.openPage(p)
                            // Page width and height are in points, so the bitmap has one pixel per
                            // point.
                            val rendererPageBitmap = Bitmap.createBitmap(
                                rendererPage.width,
                                rendererPage.height, Bitmap.Config.ARGB_8888
                            )
                            rendererPage.render(
                                rendererPageBitmap,
                                null,
                                null,
                                PdfRenderer.Page.RENDER_MODE_FOR_PRINT
                            )
                            rendererPage.close()

                            val pageInfo = PdfDocument.PageInfo.Builder(
                                rendererPageBitmap.width,
                                rendererPageBitmap.height, pageIndex
                            ).create()
                            val page = document.startPage(pageInfo)
                            val canvas = page.canvas
                            // The page is filled white before drawing, so any transparent pixels
                            // in the bitmap end up white in the output; image pages do the same.
                            val backgroundPaint = Paint()
                            backgroundPaint.setColor(Color.WHITE)
                            canvas.drawPaint(backgroundPaint)
                            canvas.drawBitmap(rendererPageBitmap, 0f, 0f, null)
                            // finishPage must be called before the next startPage on the same
                            // document.
                            document.finishPage(page)
                            rendererPageBitmap.recycle()
                    }
                    pdfRenderer.close()
                } else {
                    // Images are decoded near the configured page size before drawing, which
                    // bounds the memory used per page.
                    val bitmap = decodeCompressedBitmap(imageFile.path)
                    // create a page description
                    val pageInfo = PdfDocument.PageInfo.Builder(
                        bitmap.width,
                        bitmap.height, pageIndex
                    ).create()

                    // start a page
                    val page = document.startPage(pageInfo)

                    val canvas = page.canvas
                    val backgroundPaint = Paint()
                    backgroundPaint.color = Color.WHITE

                    canvas.drawPaint(backgroundPaint)
                    canvas.drawBitmap(bitmap, 0f, 0f, null)

                    document.finishPage(page)
                    bitmap.recycle()
                }
            }

            // writeTo must run before close; the length check below reads the written file.
            val file = FileHelper.createTempFile(this, suffix = ".pdf")
            val fos = FileOutputStream(file)
            document.writeTo(fos)
            document.close()

            // An oversized merge deletes its temp file before returning, so a retry builds a new
            // one.
            if (file.length() > maximalMergedFileSize) {
                val error = ErrorDialogFragment()
                error.showTitledMessage(
                        maximalMergedFileSizeExceededLabel,
                        maximalMergedFileSizeExceededMessage)
                showDialogFragment(error)
                file.delete()
                return
            }

            uploadScanFile(actionUri, file)
        }
    }

    /**
     * Shows nothing when the screen has no scan-limit popup entry; otherwise its title and text go
     * into an error dialog.
     */
    private fun showScanLimitPopup(screen: Screen?) {
        val scanLimitPopup = ResourceQuery.getFirstListItem("SmartScanEobScanFormScanLimitReachedPopup", screen)
        if (scanLimitPopup != null) {
            val popupListItemMessage = scanLimitPopup.listItemMessage
            val error = ErrorDialogFragment()
            error.showTitledMessage(
                popupListItemMessage.title,
                popupListItemMessage.text
            )
            showDialogFragment(error)
        }
    }

    /**
     * PDFs open through createPdfIntent with the stored file name; other types open through
     * createFileViewIntent with the stored MIME type. The cast assumes only real page items are
     * passed.
     */
    private fun openPage(pageItem: SmartScanPageAdapter.PageItem) {
        val item = (pageItem as SmartScanPageAdapter.SmartScanPageItemDefault)
        val intent = if (item.mimeType == "application/pdf") {
            val file = File(item.uri)
            IntentFactory.createPdfIntent(this, file.path, item.fileName)
        } else {
            val file = File(item.uri)
            IntentFactory.createFileViewIntent(this, file, item.mimeType, false)
        }
        startActivity(intent)
    }

    /**
     * Submit needs at least one page besides the add-pages row. Example: with maxDocumentCount 3,
     * three pages plus the row give 4, which reaches the limit, so the row is removed; deleting
     * one page leaves 2 and brings it back. With maxDocumentCount 0 the row is removed on the
     * first call.
     */
    private fun refreshButtons() {
        nextButton.isEnabled = adapter.items.size > 1

        val containsAddPages = adapter.items.contains(addPagesItem)
        if (adapter.items.size >= maxDocumentCount + 1) {
            if (containsAddPages)
                adapter.remove(addPagesItem)
        } else if (!containsAddPages) {
            adapter.add(addPagesItem)
        }
    }

    /**
     * Builds the chooser from availableSources. Gallery is offered only when cloud storage is not,
     * so the two never appear together. If camera is the only option it starts directly without a
     * dialog; an empty list throws.
     */
    private fun showUploadOptions(itemID: Uri?) {
        val source = ListChoiceDialogFragment()

        val options = arrayListOf<ListChoiceDialogFragment.ChoiceItem>()

        val optionTitleCamera = getString(R.string.singlechoicelistdialog_uploadcamera)
        val optionTitleGallery = getString(R.string.singlechoicelistdialog_uploadphotos)
        val optionReceiptOrganizerTitle = getString(R.string.all_receiptorganizertitle)
        val optionTitleCS = getString(R.string.singlechoicelistdialog_uploadstorageaccessframework)

        // The camera is started through checkCameraPermission rather than directly.
        val cameraOptionAction = { checkCameraPermission(ActivityRequest.CAMERA) }
        // Gallery results use the CAMERA request code and are read from the FileCache base file in
        // onActivityResult.
        val cameraRollOptionAction = {
            val intent = getCameraRollIntentUsingTempFile()
            startActivityForResult(intent, ActivityRequest.CAMERA)
        }
        // itemID is the receipt organizer Uri loaded in onAddPages, or the Uri given to
        // showUploadOptionsForUri.
        val receiptOrganizerOptionAction = {
            val intent = getReceiptOrganizerIntentUsingTempFile(itemID)
            startActivityForResult(intent, ActivityRequest.RECEIPT_ORGANIZER)
        }
        val cloudStorageOptionAction = {
            val action = IntentFactory.createFilePickerIntent(availableMimeTypes.toTypedArray())
            startActivityForResult(action, ActivityRequest.FILE)
        }

        val optionCamera = ListChoiceDialogFragment.ChoiceItem(optionTitleCamera) { _, _ -> cameraOptionAction() }
        val optionGallery = ListChoiceDialogFragment.ChoiceItem(optionTitleGallery) { _, _ -> cameraRollOptionAction() }
        val optionReceiptOrganizer =
            ListChoiceDialogFragment.ChoiceItem(optionReceiptOrganizerTitle) { _, _ -> receiptOrganizerOptionAction() }
        val optionCS = ListChoiceDialogFragment.ChoiceItem(optionTitleCS) { _, _ -> cloudStorageOptionAction() }

        if (availableSources.contains(LocalSources.GALLERY) && !availableSources.contains(LocalSources.CLOUDSTORAGE))
            options.add(optionGallery)
        if (availableSources.contains(LocalSources.CLOUDSTORAGE))
            options.add(optionCS)
        if (availableSources.contains(LocalSources.CAMERA))
            options.add(optionCamera)
        if (availableSources.contains(LocalSources.RECEIPTORGANIZER))
            options.add(optionReceiptOrganizer)

        // A dialog is shown for two or more options, or for a single option that is not the
        // camera.
        if (options.size > 1 || (options.size == 1 && !options.contains(optionCamera))) {
            source.setOptions(
                    getString(R.string.singlechoicelistdialog_eobuploadtitle),
                    options,
                    true
            )
            showDialogFragment(source)
        } else if (options.contains(optionCamera)) {
                cameraOptionAction()
        } else throw IllegalStateException("Camera not allowed")
    }
}
