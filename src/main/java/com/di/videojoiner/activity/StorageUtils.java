/*
 * Helpers for storage checks: it formats byte counts for display, decides whether at least about
 * 200 MB of space is free, and shows a warning dialog. Each method is an instance method and keeps
 * no state between calls, so a fresh StorageUtils can be created per use.
 */
package com.di.videojoiner.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.di.videojoiner.R;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {

    /**
     * Picks the largest unit the value reaches and formats with two decimals. For example, 1536
     * gives "1.50 KB" and 3,670,016 gives "3.50 MB". Values under 1024 print as a whole number
     * with "Byte", and values exactly equal to 1 KB, 1 MB or 1 GB return the short "1 KB" style
     * text.
     */
    public String formatSize(long bytes) {
        long bytesInKB = 1024;
        long bytesInMB = 1024 * bytesInKB;
        long bytesInGB = 1024 * bytesInMB;

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        if (bytes < bytesInKB) {
            return bytes + " Byte";
        } else if (bytes < bytesInMB) {
            if (bytes == bytesInKB)
                return "1 KB";
            return decimalFormat
                    .format((float) (bytes / Double.valueOf(bytesInKB)))
                    + " KB";
        } else if (bytes < bytesInGB) {
            if (bytes == bytesInMB)
                return "1 MB";
            return decimalFormat
                    .format((float) (bytes / Double.valueOf(bytesInMB)))
                    + " MB";
        } else {
            if (bytes == bytesInGB)
                return "1 GB";
            return decimalFormat
                    .format((float) (bytes / Double.valueOf(bytesInGB)))
                    + " GB";
        }
    }

    /**
     * On KitKat and later, it checks only primary external storage and needs more than 200 MiB.
     * For example, 51,300 free blocks of 4096 bytes give 210,124,800 bytes, which is 200 MiB after
     * integer division and so returns false. Earlier versions first check SECONDARY_STORAGE
     * against 200,000,000 bytes and then fall back to the primary check. Any exception counts as
     * not enough space.
     */
    public boolean hasEnoughStorage(Context context) {
        boolean result = true;
        final long MB = 1048576;
        final long MB200 = 200000000L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            {
                try {
                    StatFs stat = new StatFs(Environment
                            .getExternalStorageDirectory().getPath());
                    long bytesAvailable = stat.getBlockSize()
                            * (long) stat.getAvailableBlocks();
                    long megAvailable = bytesAvailable / MB;
                    if (megAvailable > 200) {
                        return true;
                    } else
                        return false;

                } catch (Exception e) {
                    return false;
                }
            }

        } else {

            // An unset SECONDARY_STORAGE returns false without checking primary storage.
            if (System.getenv("SECONDARY_STORAGE") == null) {
                result = false;
            } else {
                File appDir = new File(System.getenv("SECONDARY_STORAGE")
                        + "/VideoEditors");
                if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > MB200) {
                    result = true;

                } else {
                    try {
                        StatFs stat = new StatFs(Environment
                                .getExternalStorageDirectory().getPath());
                        long bytesAvailable = stat.getBlockSize()
                                * (long) stat.getAvailableBlocks();
                        long megAvailable = bytesAvailable / MB;
                        if (megAvailable > 200) {
                            return true;
                        } else
                            return false;

                    } catch (Exception e) {

                    }
                    result = false;

                }
            }
        }
        return result;
    }

    /**
     * Shows a non-cancelable warning with the memory_alert text and a single Ok button that
     * dismisses it; the context must be able to host a dialog, such as an Activity.
     */
    public void showMemoryWarning(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Warning");
        builder.setCancelable(false);
        builder.setMessage(context.getResources().getString(
                R.string.memory_alert));
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
