/*
 * Takes a picture when the user speaks a keyword. onCreate reads settings from default shared
 * preferences, sets up the camera controller and views, shows the last saved photo and starts a
 * SpeechRecognizer. RecognitionHandler keeps listening going by restarting after errors and
 * non-matching results. A match makes the same capture call as the shutter button and leaves the
 * restart to a(success, path). That callback records lastImagePath and refreshes the preview,
 * which a tap opens in an image viewer. Listening stops in onPause and restarts in onResume, and
 * the recognizer is destroyed in onDestroy.
 */
package alnetor.com.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v7.app.b;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.b.a.d;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

import io.values.camera.widget.FocusView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends b implements View.OnClickListener, io.values.camera.widget.a.b {

    private io.values.camera.widget.a cameraController;

    private ImageButton changeCameraButton;
    private ImageButton flashButton;
    private ImageButton gridButton;
    private ImageButton takePictureButton;
    private ImageView photoPreview;
    private ImageView gridImage;
    private RelativeLayout topLayout;


    private SpeechRecognizer speechRecognizer;
    private Intent recognizerIntent;


    /**
     * Held as text from preferences and parsed with Integer.valueOf when handed to the camera
     * controller. SettingsActivity only accepts integers from 0 to 100, and the default is "85".
     */
    public String imageQuality;



    /**
     * Matched without regard to case. In easy mode it may be a substring of any candidate; when
     * strictMode is true it must equal the whole top candidate.
     */
    public String keyword;
    public boolean strictMode;
    public boolean soundEnabled;
    public boolean toastEnabled;
    public boolean hintEnabled;
    public String lastImagePath;

    TextView statusView;

    // The click sound's player is released once it has played to the end.
    private final MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };


    /**
     * Built once per activity instance and passed to each d_2 display call, both in showImage and
     * in loadLastPhoto.
     */
    c_2 displayOptions = new c_2.a().a(Bitmap.Config.ARGB_8888).a(d.EXACTLY).c(true).a(false).b(false).a(new com.a.a.b.c.b(0)).a();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs first so that the d_2 configuration is set before showImage or loadLastPhoto
        // call d_2.a().
        initImageLoader();
        setContentView(R.layout.activity_main);
        statusView = (TextView) findViewById(R.id.tvStatus);


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // These fallbacks apply only when a key is absent. If LaunchActivity ran first, the
        // settings XML defaults are already stored.
        imageQuality = sharedPref.getString("spimagequality", "85");
        keyword = sharedPref.getString("spkeyword", "click");

        strictMode = sharedPref.getBoolean("spstrictmode", false);
        soundEnabled = sharedPref.getBoolean("spsound", true);
        toastEnabled = sharedPref.getBoolean("sptoast", true);

        hintEnabled = sharedPref.getBoolean("sphint", false);
        TextView tvHint = (TextView) findViewById(R.id.tvHint);
        // With keyword "click" the hint reads Say 'click'. With hints off, the view is removed
        // from the layout.
        if (hintEnabled) tvHint.setText("Say '" + keyword + "'");
        else tvHint.setVisibility(View.GONE);

        // Any failure during camera setup is only printed. If the constructor throws,
        // cameraController stays null; onWindowFocusChanged and onPause check for that. A
        // non-numeric quality makes valueOf throw after the controller already exists.
        try {
            cameraController = new io.values.camera.widget.a(this);

            cameraController.a(this);

            cameraController.a((FocusView) findViewById(R.id.sf_focus));
            cameraController.a((SurfaceView) findViewById(R.id.sf_camera), 43);

            cameraController.a(Integer.valueOf(imageQuality));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // bindViews must run before the preview listener below, before loadLastPhoto writes into
        // photoPreview, and before onStart attaches listeners.
        bindViews();

        // The folder is app_name under external storage. When it does not exist, no saved photo is
        // looked up and the preview stays as the layout set it.
        File imgdir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        if (imgdir.isDirectory()) {
            loadLastPhoto();
        }

        photoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastImagePath is set only by loadLastPhoto or by a successful capture; until then
                // a tap opens nothing.
                if (lastImagePath == null) return;
                Log.v("openImage", lastImagePath);
                openImage(lastImagePath);
            }
        });


        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // The same intent object is reused by every startListening call in this class.
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);


        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getPackageName());
        RecognitionHandler recognitionListener = new RecognitionHandler();

        speechRecognizer.setRecognitionListener(recognitionListener);
        speechRecognizer.startListening(recognizerIntent);


    }



    /**
     * Drives the listen-and-match loop. Its callbacks use statusView and cameraController, both of
     * which are assigned earlier in onCreate than this handler.
     */
    protected class RecognitionHandler implements RecognitionListener {

        /**
         * Turns a SpeechRecognizer error code into text for the log in onError. Codes not listed
         * give the generic retry message.
         */
        public String errorMessage(int errorCode) {
            String msg;
            switch (errorCode) {

                case SpeechRecognizer.ERROR_AUDIO:
                    msg="Audio recording error";
                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                    msg = "Client side error";
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    msg = "Insufficient permissions";
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    msg="Network error";

                    break;
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    msg = "Network timeout";
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    msg="No match";
                    break;
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    msg = "RecognitionService busy";
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    msg = "error from server";
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    msg="No speech input";
                    break;
                default:
                    msg = "Didn't understand, please try again.";
                    break;
            }
            return msg;
        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onBufferReceived(byte[] arg0) {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onError(int error) {

            // Cancelling before startListening resets the recognizer, so every error, including no
            // match or a speech timeout, leads straight to a new listening session.
            speechRecognizer.cancel();

            speechRecognizer.startListening(recognizerIntent);

            Log.d("voice camera", "error = " + errorMessage(error));

        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }


        @Override
        public void onReadyForSpeech(Bundle arg0) {
           // The status text alternates between this and "Processing..." as sessions start and
           // deliver results.
           statusView.setText("Listening...");
        }

        @Override
        public void onResults(Bundle result) {
            statusView.setText("Processing...");

            // Candidates arrive with the most likely one first, which the strict branch relies on
            // when it reads index 0.
            ArrayList<String> resultSet = result.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            // Stays true unless a capture is triggered. After a capture, listening restarts in
            // a(success, path) instead of here.
            boolean shouldRestart = true;


               // easy mode accepts any candidate; strict mode only the most probable one
               if(strictMode==false) {
                   for (int i = 0; i < resultSet.size(); i++) {
                       // A candidate that contains the keyword matches: with keyword "click",
                       // "click it" matches, but "lick" does not.
                       if (resultSet.get(i).toLowerCase().contains(keyword.toLowerCase())) {
                           // This is the same call the shutter button makes in onClick.
                           cameraController.a(false);
                           Log.v("picture easy mode", "success");

                           if (soundEnabled) {
                               MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.click);

                               // STREAM_MUSIC ties the click's loudness to the media volume.
                               mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                               mp.setOnCompletionListener(releasePlayer);
                               mp.start();
                           }
                           shouldRestart = false;
                           // Stopping at the first match means one result starts at most one
                           // capture, even when several candidates contain the keyword.
                           break;
                       }


                   }

               }
            else if(resultSet.get(0).toLowerCase().equals(keyword.toLowerCase())){
                   cameraController.a(false);
                   Log.v("picture strict mode", "success");
                    if(soundEnabled){
                        MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.click);

                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.setOnCompletionListener(releasePlayer);
                        mp.start();
                    }
                    shouldRestart = false;
                }

            if (shouldRestart) {

                // A miss shows a toast, then resets and restarts listening the same way onError
                // does.
                Toast.makeText(getApplicationContext(),"Try Again", Toast.LENGTH_SHORT).show();
                speechRecognizer.cancel();
                speechRecognizer.startListening(recognizerIntent);
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {


        }
    }



    private void initImageLoader() {
        e_2 configuration = new e_2.a(getApplicationContext()).c(50).a(3).a().b(30).a(new com.a.a.a.b.a.b(30)).b();
        d_2.a().a(configuration);
    }

    public void showImage(String uri) {
        d_2.a().a("file://" + uri, photoPreview, displayOptions);
    }

    // walks back from the newest image until one in the app's folder is found
    private void loadLastPhoto() {
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DISPLAY_NAME,};
        // All rows of the external images table are queried with no filter or sort order. Matching
        // happens in Java below.
        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (imageCursor == null) return;
        // This walks from the last row towards the first. With no matching row, it runs past the
        // first row and the exception ends the loop; then nothing is shown and lastImagePath
        // stays unset.
        imageCursor.moveToLast();
        boolean found = false;
        String realPath = "";

        try {
            while (!found) {
                realPath = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                // A path matches if app_name appears anywhere in it, in a folder or a file name
                // alike, because indexOf looks for a substring.
                if ((realPath.indexOf(getString(R.string.app_name))) != -1) found = true;
                // moveToPrevious still runs after a match, but realPath already holds the matched
                // path, so lastImagePath receives that path.
                imageCursor.moveToPrevious();
            }
            // Reached only when the loop ends by finding a match. An exception jumps past it to
            // the catch.
            lastImagePath = realPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            imageCursor.close();
        }

        // The image is loaded only when the loop found one.
        if (found) d_2.a().a("file://" + realPath, photoPreview, displayOptions);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached here. The fields were set by bindViews in onCreate, which the
        // lifecycle runs before the first onStart.
        changeCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        gridButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
    }

    private <T extends View> T findView(int id) {
        // The cast is unchecked. T is inferred from the field being assigned, and a mismatched
        // view type fails with ClassCastException at that assignment.
        return (T) super.findViewById(id);
    }

    private void bindViews() {

        topLayout = findView(R.id.rl_top);
        changeCameraButton = findView(R.id.ib_camera_change);
        flashButton = findView(R.id.ib_camera_flash);
        gridButton = findView(R.id.ib_camera_grid);
        takePictureButton = findView(R.id.ib_camera_take_picture);
        photoPreview = findView(R.id.ib_camera_photos);
        gridImage = findView(R.id.img_grid);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && cameraController != null) {

            cameraController.a();

            // Focus arrives after layout, so topLayout.getHeight() gives the real height rather
            // than the 0 it returns during onCreate.
            cameraController.b(topLayout.getHeight());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (cameraController != null) {
            cameraController.b();
        }

        // Only listening stops here. onResume starts it again with the same intent.
        speechRecognizer.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        speechRecognizer.startListening(recognizerIntent);

    }


    public void openImage(String path) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "image/*");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.ib_camera_change:
                cameraController.d();
                break;
            case R.id.ib_camera_flash:
                cameraController.c();
                break;
            case R.id.ib_camera_grid:

                // Hiding the overlay sets the normal icon, and showing it sets the pressed icon,
                // so the icon always mirrors the overlay's state.
                if (gridImage.getVisibility() == View.VISIBLE) {
                    gridImage.setVisibility(View.GONE);
                    gridButton.setBackgroundResource(R.drawable.camera_grid_normal);
                } else {
                    gridButton.setBackgroundResource(R.drawable.camera_grid_press);
                    gridImage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ib_camera_take_picture:
                cameraController.a(false);
                break;
        }
    }



    /**
     * Interface callback with no action in this activity, like b(int) below.
     */
    @Override
    public void c(int previewSize) {

    }



    public void scanMedia(String path) {

        // On KitKat and later, a scan request for the single file is broadcast. On older versions
        // a media-mounted broadcast with the file URI is sent instead. Either way, the photo can
        // enter the media store that loadLastPhoto queries.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else
        {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path)));
        }
    }


    @Override
    public void a(final boolean success, final String path) {


        // Posted to the UI thread, so the preview, the scan and the toast run there whichever
        // thread calls this method.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (success) {
                    lastImagePath = path;
                    scanMedia(path);
                    showImage(path);
                    if (toastEnabled) Toast.makeText(MainActivity.this, "Image Captured!", Toast.LENGTH_SHORT).show();
                }

                // Listening restarts whether or not success is true, which resumes the loop that a
                // keyword match left stopped.
                speechRecognizer.cancel();
                speechRecognizer.startListening(recognizerIntent);
            }
        });
    }

    /**
     * Sets the flash button icon for the reported mode. A mode other than 0, 1 or 2 leaves the
     * icon unchanged.
     */
    @Override
    public void a(int mode) {

        // 0 = off, 1 = on, 2 = auto
        switch (mode) {
            case 0:
                flashButton.setBackgroundResource(R.drawable.camera_flash_off);
                break;
            case 1:
                flashButton.setBackgroundResource(R.drawable.camera_flash_on);
                break;
            case 2:
                flashButton.setBackgroundResource(R.drawable.camera_flash_auto);
                break;
        }
    }

    @Override
    public void b(int displayOrientation) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer is released only here. onPause merely stops listening, so the recognizer
        // stays usable across pause and resume.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();

        }
    }


}
