/*
 * Runs the avatar picture flow across Activity results. The dialog sends the user to the gallery
 * or the camera, the caller turns the returned Uri into a file path or hands it to the system
 * crop, and the cropped bitmap is written to external storage. Each step starts with
 * startActivityForResult, so the next one runs only from the caller's onActivityResult with the
 * matching request code. No state is kept between calls, so to find the camera photo in DCIM the
 * caller must reuse the same fileName it passed to the dialog.
 */
package com.gartenex.moeapp.gartenex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.gartenex.moeapp.gartenex.finals.PrefFinalsString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks, crops and stores the avatar picture. The request codes are the ones
 * MineSetFragmentActivity.onActivityResult handles.
 */
public class ImageUtils {

    /**
     * Offers gallery or camera. The gallery answers with request 0 (3 from KitKat on, where it may
     * return a document Uri). The camera writes to public DCIM/fileName and answers with request 1.
     */
    public static void showAddPhotoDialog(final Activity activity, final String fileName) {
        new AlertDialog.Builder(activity)
                .setItems(PrefFinalsString.ADD_PHOTO_ITEMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped entry in ADD_PHOTO_ITEMS; any index
                        // other than 0 or 1 only dismisses the dialog.
                        switch (which) {
                            case 0:
                                Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
                                intentGallery.addCategory(Intent.CATEGORY_OPENABLE);
                                intentGallery.setType("image/*");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    activity.startActivityForResult(intentGallery, PrefFinalsString.IMAGE_REQUEST_CODE_KITKAT);
                                } else {
                                    activity.startActivityForResult(intentGallery, PrefFinalsString.IMAGE_REQUEST_CODE);
                                }
                                break;
                            case 1:
                                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Without mounted storage no EXTRA_OUTPUT is set, but the camera
                                // still starts. The camera app then returns a small thumbnail in
                                // the result's "data" extra instead of writing DCIM/fileName.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                    // The result is ignored because mkdirs also returns false when
                                    // the folder already exists.
                                    path.mkdirs();
                                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, fileName)));
                                }
                                activity.startActivityForResult(intentCamera, PrefFinalsString.CAMERA_REQUEST_CODE);
                                break;
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Starts the system crop for a square picture. The result comes back with request 2 and the
     * bitmap in the "data" extra.
     */
    public static void startPhotoZoom(Uri uri, Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // These are the width and height in pixels of the returned bitmap and match the 1:1 aspect
        // above. return-data then carries that 200×200 bitmap in the result extras rather than in
        // a file.
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, PrefFinalsString.RESULT_REQUEST_CODE);
    }

    /**
     * Writes the bitmap as a JPEG under external storage's Gartenex folder and returns its path,
     * or null when it cannot be written.
     */
    public static String saveImage(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Gartenex");
        dir.mkdirs();
        // The millisecond timestamp gives each save its own name, so saves made in different
        // milliseconds never overwrite each other.
        File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            // If the folder could not be made, this constructor throws FileNotFoundException,
            // which is an IOException, so the method returns null.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    // A failed close is only logged, and the path is still returned below.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Resolves a picture Uri to a file path: file Uris directly, media and external-storage
     * document Uris (KitKat gallery) and plain content Uris through their _data column.
     */
    public static String getImageAbsolutePath(Activity activity, Uri imageUri) {
        // Document Uris are checked first because they also use the content scheme, and their id
        // has to be taken apart before any lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(activity, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            // A document id has the form "type:rest". For example, "image:42" splits into
            // ["image","42"] and "primary:DCIM/a.jpg" into ["primary","DCIM/a.jpg"]. The length
            // checks below turn an id without a colon into null instead of an index error.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(imageUri.getAuthority())) {
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    // For "primary:DCIM/a.jpg" this gives the external storage root plus
                    // "/DCIM/a.jpg". Ids on any other volume fall through to null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                if ("image".equals(split[0]) && split.length > 1) {
                    // The media row is looked up by its _id in the external images table, so
                    // "image:42" becomes _id=42.
                    return getDataColumn(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
            }
            // Document Uris from any other provider, and ids that fail the checks above, are not
            // resolved.
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(activity, imageUri, null, null);
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Activity activity, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row counts. getColumnIndexOrThrow throws if the result has no
                // _data column, and the finally block closes the cursor even on this return.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This is reached when the query gives no cursor or no rows.
        return null;
    }
}
