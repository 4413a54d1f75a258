/*
 * Shows the files that AppConstants.collectMp4Files gathers from the VideoJoiner folder on
 * external storage, as a one-column list or a grid, and lets the user delete or rename them.
 * onCreate stores the activity in the static instance field, fills the static view fields and then
 * calls loadVideos. loadVideos rebuilds the items and sets a new adapter chosen by the saved view
 * type. The grid adapter calls back into deleteVideo and renameVideo, which confirm in a dialog,
 * change the file and the media store, scan in a background thread and reload. These statics all
 * point at one live activity, so they are usable only between onCreate and onDestroy, which clears
 * instance.
 */
package com.dorsalia.fragmentexamplenew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.AppPreferences;
import com.dorsalia.fragmentexample.VideoItem;
import com.di.videojoiner.R;
import com.di.videojoiner.parser.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class ActivityOutputFragmentNew extends AppCompatActivity {
    RelativeLayout finishButton;
    /**
     * Set in onCreate and cleared in onDestroy; dialogs, the grid adapter's callbacks and
     * loadVideos all reach the activity through it.
     */
    public static ActivityOutputFragmentNew instance;
    static RelativeLayout finishLayout;
    static TextView finishText;
    static LinearLayout emptyLayout;
    public static GridView gridView;
    AppPreferences ffmpeg;
    public static VideoGridAdapter gridAdapter;
    public static VideoListAdapter listAdapter;
    public static String folderName = "VideoJoiner";
    /**
     * Replaced in onCreate by the column_count_outputlist integer resource, so it can vary by
     * configuration; grid mode uses it for the column count and thumbnail width.
     */
    public static int columnCount = 2;

    /**
     * Assigned in onCreate before the first loadVideos, which reads it on its first line.
     */
    static AppPreferences sharedFfmpeg;
    static int viewMode = 2;
    /**
     * Asks for confirmation, and on OK removes the media store row and the file, starts a scan of
     * the path on a new thread and reloads. show does not block, so the loadVideos at the end runs
     * at once, before the user answers, and only redraws the unchanged list.
     */
    public static void deleteVideo(final String path) {
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(instance);

        alertDialog1.setTitle("Delete");

        alertDialog1.setMessage("Do you really want to delete this video?");

        alertDialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteFromMediaStore(path);
                Thread task = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        MediaScannerConnection.scanFile(instance.getApplicationContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    }
                });
                task.start();

                // Does not wait for the scan: the list comes from a folder walk, not the media
                // store, so the deleted file is already missing from it.
                loadVideos();
            }
        });

        alertDialog1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog1.create().show();

        loadVideos();
    }


    /**
     * Cuts from the last dot on, e.g. "clip.final.mp4" becomes "clip.final"; with no dot the input
     * comes back whole, and a name such as ".mp4" gives an empty string.
     */
    public static String stripExtension(String fullPath) {

        // Get the last index of the "." character
        int dotPosition = fullPath.lastIndexOf('.');

        // Return the substring from 0 (inclusive) to the position of the last found "." character (exclusive)
        if (dotPosition != -1) {
            return fullPath.substring(0, dotPosition);
        } else {
            return fullPath;
        }
    }

    static String[] projection = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN};

    /**
     * Rebuilds everything on each call: refills the shared path list by walking the VideoJoiner
     * folder and wraps each path in a VideoItem. It then sets a fresh adapter on gridView, which
     * must already be found. View type 1 gives a one-column list adapter; any other value gives
     * the grid adapter with columnCount columns. Exceptions are printed, not thrown.
     */
    public static void loadVideos() {
        viewMode = sharedFfmpeg.getViewType();
        listAdapter = null;
        gridAdapter = null;
        // Cleared before the folder walk refills it, so paths from an earlier load do not remain.
        AppConstants.videoPaths.clear();
        AppConstants.collectMp4Files(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoJoiner"));
        try {
            ArrayList items = new ArrayList();

            for (int v = 0; v < AppConstants.videoPaths.size(); v++) {
                // Items start as non-audio and non-cached, so the grid adapter builds each cell
                // itself and renames use the mp4 extension.
                items.add(new VideoItem(AppConstants.videoPaths.get(v).toString(), false, false));
            }

            Log.i("jj", "getView: " + items.size());

            try {
                gridView.setVisibility(View.VISIBLE);

                if (AppPreferences.getInstance(instance).getViewType() == 1) {
                    gridView.setNumColumns(1);
                    listAdapter = new VideoListAdapter(instance, 0, items, false, instance);
                    gridView.setAdapter(listAdapter);
                } else {
                    gridView.setNumColumns(columnCount);
                    gridAdapter = new VideoGridAdapter(instance, 0, items, false, instance, columnCount);
                    gridView.setAdapter(gridAdapter);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes media store rows whose DATA equals the path, then the file itself if it exists; a
     * path with no row only deletes the file.
     */
    private static void deleteFromMediaStore(String path) {
        String where = MediaStore.Video.Media.DATA + "=?";
        Uri uriExternal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        instance.getContentResolver().delete(uriExternal, where, new String[]{path});
        File file = new File(path);
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Must run after setContentView: it sets the bundled bold font on the txt view and upper-cases
     * its current text.
     */
    public void applyFont() {
        TextView title = findViewById(R.id.txt);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Bold.ttf");
        title.setTypeface(typeFace);
        title.setText(title.getText().toString().toUpperCase());
    }
    ImageButton viewToggle;
    ImageButton backButton;

    /**
     * Shows a dialog prefilled with the file name minus its extension; mp3 becomes the new
     * extension and picks the audio or video prompt. On OK the file is copied to a new name in the
     * same folder, the original and its row are deleted, and both paths are scanned. The name gets
     * a millisecond suffix, e.g. "trip" for /sdcard/VideoJoiner/a.mp4 becomes
     * /sdcard/VideoJoiner/trip-<millis>.mp4, so reusing the old name still yields a new file.
     */
    public void renameVideo(final String path, String mp3) {
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(instance);
        final EditText editText = new EditText(instance);
        File inputFile = new File(path);
        final String Inputname = inputFile.getName();
        final String parent = inputFile.getParent();

        editText.setPadding(5, 5, 0, 0);
        editText.setText(stripExtension(Inputname));
        alertDialog1.setTitle("Rename");

        if (mp3.equalsIgnoreCase("mp3") || mp3.equalsIgnoreCase("aac")) {
            alertDialog1.setMessage("Enter a new Audio name");
        } else {
            alertDialog1.setMessage("Enter a new Video name");
        }

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams p0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        p0.leftMargin = 10;
        p0.rightMargin = 10;
        editText.setLayoutParams(p0);
        // This will produce the effect of having no bottom on the EditText
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            editText.setBackground(null);
        layout.addView(editText);

        // A 2-pixel-high coloured TextView under the field takes the place of the underline
        // removed above.
        TextView line = new TextView(instance);
        line.setBackgroundColor(Color.parseColor("#4fa2f2"));
        line.setHeight(2);
        layout.addView(line);
        alertDialog1.setView(layout);

        // Puts the cursor at the end of the prefilled name; it needs setText to have run first.
        editText.setSelection(editText.getText().toString().trim().length());

        final String finalMp3 = mp3;
        alertDialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Rejects an empty name or a name starting with a dot; the dialog closes either
                // way, so the user must open it again.
                if ( editText.getText().toString().equals("") ||
                        editText.getText() == null ||
                                editText.getText().toString().startsWith(".") ) {
                    Toast.makeText(instance, "Pl. Enter Valid name,Special char not allowed", Toast.LENGTH_SHORT).show();
                } else {
                    String mp3Files = Environment.getExternalStorageDirectory().getPath() + "/Video_Mp3/" +
                            editText.getText() + ".mp3";
                    // The passed extension is kept, so an aac item stays .aac while video items
                    // get .mp4.
                    String outputFile = parent + "/" + editText.getText() + "-" + System.currentTimeMillis() + "." + finalMp3;
                    final File file1 = new File(path);
                    final File file2 = new File(outputFile);
                    // The rename is a copy followed by deleting the original. A failed copy
                    // removes what it wrote and keeps the original.
                    if (!copyFile(file1, file2)) {
                        file2.delete();
                        Toast.makeText(instance, "Rename failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    deleteFromMediaStore(path);
                    try {
                        Thread task = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The new and the removed path are both scanned, so the media
                                // index sees both changes.
                                MediaScannerConnection.scanFile(instance, new String[]{file2.getAbsolutePath(), file1.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                            }
                        });
                        task.start();

                        // The copy is already on disk, so the folder walk finds it without waiting
                        // for the scan.
                        loadVideos();
                    } catch (Exception e) {
                    }
                }
            }
        });

        alertDialog1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }

        });

        alertDialog1.create().show();

        loadVideos();
    }

    /**
     * Copies the whole of file1 into file2 with one transferFrom call and returns true when every
     * byte was copied. A missing source returns false without creating file2.
     */
    private boolean copyFile(File file1, File file2) {

        FileChannel outputChannel = null;
        FileChannel inputChannel = null;
        boolean copied = false;
        try {
            if (!file1.exists())
                return false;

            inputChannel = new FileInputStream(file1).getChannel();
            // Opening this stream creates or truncates file2, so a failure after this point can
            // leave a partial file for the caller to delete.
            outputChannel = new FileOutputStream(file2).getChannel();

            if (outputChannel != null && inputChannel != null)
                copied = outputChannel.transferFrom(inputChannel, 0, inputChannel.size()) == inputChannel.size();

        } catch (Exception e) {
        } finally {
            // The input is opened before the output, so a null input channel means nothing was
            // opened or copied.
            if (inputChannel == null)
                return false;

            try {
                inputChannel.close();
                // A close failure marks the copy as failed even when every byte moved.
                if (outputChannel != null)
                    outputChannel.close();

            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
        }
        return copied;
    }

    /**
     * The View parameter lets a layout onClick attribute call it.
     */
    public void actFinish(View target) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_created);

        columnCount = getResources().getInteger(R.integer.column_count_outputlist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Initializing global page variable
        instance = this;
        ffmpeg = AppPreferences.getInstance(this);


        viewToggle = findViewById(R.id.btnView);
        backButton = findViewById(R.id.btnBack);
        applyFont();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The icon follows the saved type: 1 shows the list icon, 2 the grid icon, and any other
        // value keeps the layout default.
        if (ffmpeg.getViewType() == 1) {
            viewToggle.setBackgroundResource(R.drawable.mycreations_list_icon);
        } else if (ffmpeg.getViewType() == 2) {
            viewToggle.setBackgroundResource(R.drawable.mycreations_grid_icon);
        }

        viewToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 1 and 2, saves the new type and reloads so the matching adapter is
                // built; another stored value stays as it is but still reloads.
                if (ffmpeg.getViewType() == 1) {
                    ffmpeg.setViewType(2);
                    viewToggle.setBackgroundResource(R.drawable.mycreations_grid_icon);
                } else if (ffmpeg.getViewType() == 2) {
                    ffmpeg.setViewType(1);
                    viewToggle.setBackgroundResource(R.drawable.mycreations_list_icon);
                }
                loadVideos();
            }
        });


        sharedFfmpeg = AppPreferences.getInstance(getApplicationContext());

        //Finish button
        finishButton = findViewById(R.id.btnFinish);
        finishLayout = findViewById(R.id.layoutFinish);
        finishText = findViewById(R.id.textFinish);
        emptyLayout = findViewById(R.id.emptyView);
        emptyLayout.setVisibility(View.GONE);
        gridView = findViewById(R.id.gridview12);

        loadVideos();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the finished activity is not held; until the next onCreate
        // the static helpers have no activity to use.
        if(instance!=null)
            instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
