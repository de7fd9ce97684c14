/*
 * Starts the camera, gallery and crop screens for a result, and reads images back as a Bitmap or
 * PNG bytes. A camera shot is saved to imageUri2 and can be passed to cropImageUri. A gallery
 * pick's Uri can be passed to crop. Each crop writes to its own fixed file, which getBitmap then
 * reads. The three Uris are public static fields, computed once when the class loads from the
 * external storage directory at that moment.
 */
package com.tordelia.law.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、从图库选择和裁剪图片。结果在onActivityResult中按请求码取回：
 * 1 拍照，2 图库，3 裁剪图库图片（存为business_license.png），4 裁剪拍的照片（存为temp2.png），
 * 文件都在外部存储根目录下
 */
public class TakePhotoUpload {
    /**
     * These codes are private, so the host's onActivityResult has to match the literal values.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final int PHOTO_REQUEST_CUT2 = 4;

    /** 图库图片裁剪后的文件 */
    public static Uri imageUri = Uri.fromFile(new File(
            Environment.getExternalStorageDirectory(), "business_license.png"));
    /** 拍照的原图文件 */
    public static Uri imageUri2 = Uri.fromFile(new File(
            Environment.getExternalStorageDirectory(), "temp.png"));
    /** 拍照图片裁剪后的文件 */
    public static Uri imageUri3 = Uri.fromFile(new File(
            Environment.getExternalStorageDirectory(), "temp2.png"));

    /**
     * 拍照，照片存到imageUri2
     */
    public static void camera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full-size image to that file, and the
        // result intent may carry no data. The caller therefore reads imageUri2.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri2);
        activity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 从图库选择
     */
    public static void gallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK with an image type returns the chosen item's Uri as the result intent's
        // data.
        intent.setType("image/*");
        activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    public static boolean hasSdcard() {
        // True only when storage is mounted read-write. MEDIA_MOUNTED_READ_ONLY counts as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 裁剪图库中的图片，结果存到imageUri
     */
    public static void crop(Uri uri, Activity activity, int aspectX, int aspectY,
            int outputX, int outputY) {
        // The source Uri may be a gallery content Uri. The output always goes to imageUri,
        // whatever the source.
        activity.startActivityForResult(
                cropIntent(uri, imageUri, aspectX, aspectY, outputX, outputY), PHOTO_REQUEST_CUT);
    }

    /**
     * 裁剪拍的照片，结果存到imageUri3
     */
    public static void cropImageUri(Uri uri, Activity activity, int aspectX, int aspectY,
            int outputX, int outputY) {
        activity.startActivityForResult(
                cropIntent(uri, imageUri3, aspectX, aspectY, outputX, outputY), PHOTO_REQUEST_CUT2);
    }

    private static Intent cropIntent(Uri uri, Uri output, int aspectX, int aspectY,
            int outputX, int outputY) {
        // aspectX and aspectY fix the crop box ratio, and outputX and outputY fix the result's
        // pixel size. For example, 1, 1, 300, 300 gives a square 300-pixel image, and scale lets
        // smaller picks be enlarged to it. Setting return-data to false together with EXTRA_OUTPUT
        // asks for the PNG to be written to the file rather than returned as a bitmap inside the
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /**
     * 读取uri中的图片；文件不存在时抛出FileNotFoundException，不是图片时返回null
     */
    public static Bitmap getBitmap(Uri uri, Context context) throws IOException {
        // The resolver opens both file and content Uris, so this works for the fixed crop files
        // and for gallery picks alike.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            // Closing in finally releases the stream even when decoding throws.
            in.close();
        }
    }

    public static byte[] bmptoByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, and the quality value 100 is ignored for it. Recycling happens after
        // compress, so the bytes are already complete, but a caller that still shows bmp must pass
        // false.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
