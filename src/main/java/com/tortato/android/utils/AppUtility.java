/*
 * Static helpers plus the public counter gClick. The dialog helpers build and show an AlertDialog
 * at once. getOutputMediaFile resolves a file in a folder and creates the folder when it is
 * missing; savers such as SavingPhotoTask use it. The share helpers turn files into content uris
 * through the FileProvider authority and grant read access to the receiving app.
 */
package com.tortato.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.tortato.android.db.models.Note;
import com.tortato.android.db.models.NoteGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers shared by the screens: network check, dialogs, output files and sharing.
 */
public class AppUtility {
    /**
     * Must equal the authority of a FileProvider declared for the app. getUriForFile throws
     * IllegalArgumentException for an unknown authority or for a file outside the provider's
     * configured paths.
     */
    private static final String FILE_PROVIDER = "com.tortato.android.provider";
    /**
     * Counts document group opens; every third one goes through the interstitial.
     */
    public static int gClick = 0;

    public static boolean check_internet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline instead of
        // throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Either listener may be null; that button then only dismisses the dialog.
     */
    public static void askAlertDialog(Context context, String title, String msg,
                                      DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Yes", yes)
                .setNegativeButton("No", no)
                .show();
    }

    public static void showErrorDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The file fileName in folder, the folder made when missing; null when it can't be made.
     */
    public static File getOutputMediaFile(String folder, String fileName) {
        File dir = new File(folder);
        // mkdirs also creates missing parent folders, and an existing folder is used as is. The
        // file itself is not created here.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, fileName);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard unconditionally, using the window token of the given view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shares one file, given by a file uri or a plain path, through the FileProvider.
     */
    public static void shareDocument(Activity activity, Uri uri) {
        File file = new File(uri.getPath());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, FILE_PROVIDER, file));
        // Without this grant, the chosen app could not open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Shares the page images of all the groups at once.
     */
    public static void shareDocuments(Activity activity, List<NoteGroup> noteGroups) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (NoteGroup noteGroup : noteGroups) {
            // Adds one uri per page, group after group, so two groups with three and two pages
            // give five entries in that order.
            for (Note note : noteGroup.getNotes()) {
                uris.add(FileProvider.getUriForFile(activity, FILE_PROVIDER, new File(note.path)));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Every stream is announced as an image, whatever the files' extensions.
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
