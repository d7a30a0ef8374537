/*
 * Shows DCIM photos in a grid and copies the one the user confirms to the hosting
 * CameraRollActivity's output path, then finishes with RESULT_OK. onCreateView either loads the
 * grid at once or requests storage permission. setupGridView queries MediaStore, keeps the results
 * in cameraRollItems and binds the adapter and a click listener. That listener leads to
 * itemSelected, whose position indexes the same list. The host activity must be a
 * CameraRollActivity, because the fragment casts getActivity() to it.
 */
package com.belsavik.mobilebenefits.fragment;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import app.core.DialogHelper;
import app.core.FileCache;
import app.format.FileNames;
import app.ui.adapters.CameraRollItem;
import app.ui.adapters.ImageGridAdapter;

import com.belsavik.mobilebenefits.activity.CameraRollActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.onclicklistener.CameraRollItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class CameraRollFragment extends BaseFragment {

    private ArrayList<CameraRollItem> cameraRollItems;

    /**
     * Selects only images whose file path contains /DCIM/ and whose MIME type is jpeg, png or gif,
     * newest first by DATE_TAKEN. Column 0 is the path and column 1 the MIME type, following the
     * projection order.
     */
    private ArrayList<CameraRollItem> getCameraRollItems() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        String selection = MediaStore.Images.Media.DATA + " like '%/DCIM/%' AND (" + MediaStore.Images.Media.MIME_TYPE + " = 'image/jpeg' OR " + MediaStore.Images.Media.MIME_TYPE + " = 'image/png' OR " + MediaStore.Images.Media.MIME_TYPE + " = 'image/gif')";
        Cursor cursor = getContext().getContentResolver().query(uri, projection, selection, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        ArrayList<CameraRollItem> cameraRollItems = new ArrayList<>();
        while (cursor.moveToNext()) {
            cameraRollItems.add(new CameraRollItem(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();

        return cameraRollItems;
    }

    /**
     * The landscape_only resource flag serves as the tablet marker: tablets get 3 columns, other
     * devices 2.
     */
    private int getGridViewColumnCount() {
        boolean isTablet = getResources().getBoolean(R.bool.landscape_only);
        return isTablet ? 3 : 2;
    }

    private void saveImageAndFinishSuccessfully(CameraRollItem cameraRollItem) {
        // The destination is the activity's output path with an extension added by
        // FileNames.appendExtension from the item's MIME type.
        String newFilePath = FileNames.appendExtension(((CameraRollActivity) getActivity()).output.getPath(), cameraRollItem.getMimeType());
        File sourceFile = new File(cameraRollItem.getPath());
        File destFile = new File(newFilePath);
        // If the copy fails, a dialog the user cannot cancel reports the error, and its OK button
        // finishes the activity without setting a result.
        if (FileCache.copyFile(sourceFile, destFile)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.all_titleerror))
                    .setMessage(getString(R.string.cameraroll_dialogerrormessage))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> getActivity().finish())
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * The item is looked up only when Yes is tapped; No just dismisses the dialog. Position must
     * index cameraRollItems, which setupGridView fills in the same order the adapter shows.
     */
    public void itemSelected(int position) {
        new AlertDialog.Builder(getContext())
                .setMessage(((CameraRollActivity) getActivity()).getConfirmationMessage())
                .setPositiveButton(getString(R.string.all_dialogyes), (dialog, which) -> saveImageAndFinishSuccessfully(cameraRollItems.get(position)))
                .setNegativeButton(getString(R.string.all_dialogno), null)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cameraroll, container, false);

        // The gallery is only loaded once storage read permission has been granted.
        if (DialogHelper.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))
            setupGridView(view);
        else // CameraRollActivity loads it on the answer to request 2
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 2);

        return view;
    }

    /**
     * Each call queries MediaStore again and replaces cameraRollItems, so later selections index
     * the newest list.
     */
    public void setupGridView(View view) {
        cameraRollItems = getCameraRollItems();
        GridView gridview = view.findViewById(R.id.gridview_cameraroll);
        gridview.setNumColumns(getGridViewColumnCount());
        gridview.setAdapter(new ImageGridAdapter(getContext(), cameraRollItems));
        gridview.setOnItemClickListener(new CameraRollItemClickListener(this));
    }

    /**
     * Returns a key rather than a name, so BaseFragment tracks this screen through trackScreenKey.
     */
    @Override
    public String getAnalyticsScreenKey() {
        return "ImageGallery";
    }
}
