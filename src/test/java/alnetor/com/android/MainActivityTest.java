/*
 * Runs the camera screen end to end under Robolectric, with faked cameras, click sound, speech
 * recognition and device gallery, and opens MainActivity from the launch screen's button. The
 * @Before hook registers a back and a front camera and records each MediaPlayer created. hear()
 * feeds recognition results to the activity's recognizer, and the asserts then read the photo
 * folder, toasts, broadcasts, and the controller's camera and view state. Gallery answers
 * MediaStore queries with the rows a test puts in its static paths. The image loader singleton is
 * torn down after each test.
 */
package alnetor.com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The gallery: rows of image paths, oldest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Set before registering the provider. Rows come back in array order, one DATA column
         * each, whatever projection, selection or sort order was asked for.
         */
        static String[] paths = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ShadowSpeechRecognizer recognizer;
    /**
     * Photos are saved directly under external storage, in a folder named after the app's label;
     * photos() counts the entries here.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Spoken Word Camera");
    /**
     * Holds every MediaPlayer the activity creates, in creation order, so clicks.get(0) is the
     * first click sound.
     */
    private final List<ShadowMediaPlayer> clicks = new ArrayList<>();

    @Before
    public void addCamerasAndSound() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 faces back and camera 1 faces front, so the switch button alternates between
        // ids 0 and 1.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // Every sound source reports a 100 ms length and no preparation delay, so idling the main
        // looper for 100 ms lets a click finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> clicks.add(shadow));
    }

    @After
    public void stopImageLoader() {
        // ImageLoader is a process-wide singleton. Destroying it lets the next test's activity
        // initialize it again with its own configuration.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    /** Opens the camera screen from the launch screen's button, as a user does. */
    private void startCamera() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.btnlaunchCam).performClick();
        // The camera screen gets exactly the intent the launch screen's button started.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity());
        // Window focus is delivered after setup because the tests expect the camera to open and
        // preview on focus.
        main = controller.setup().windowFocusChanged(true).get();
        recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Clears the recognizer intent recorded at startup, so listening() later reports only a
        // restart caused by what the test does.
        forgetListening();
    }

    private void forgetListening() {
        // The shadow keeps the last recognizer intent in an internal state object. Setting it to
        // null makes getLastRecognizerIntent() return null until listening starts again.
        ReflectionHelpers.setField(ReflectionHelpers.getField(recognizer, "state"), "recognizerIntent", null);
    }

    private boolean listening() {
        return recognizer.getLastRecognizerIntent() != null;
    }

    private void hear(String... candidates) {
        Bundle results = new Bundle();
        // Candidates are given best first, so the first string is the top candidate.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(candidates)));
        recognizer.triggerOnResults(results);
        // Idling runs the work the results posted to the main thread, such as toasts and
        // restarting listening, before any assert looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Camera camera() {
        // Reads the controller's open Camera, which is null while released.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "cameraController"), "camera");
    }

    private int photos() {
        String[] names = folder.list();
        // list() returns null while the folder does not exist, which counts as no photos.
        return names == null ? 0 : names.length;
    }

    private static int background(View view) {
        // The resource id a background was created from tells which flash or grid image is
        // showing.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private ImageView waitForThumbnail() throws InterruptedException {
        ImageView thumbnail = (ImageView) main.findViewById(R.id.ib_camera_photos);
        // The image loader decodes on its own threads and posts the result to the main thread. So
        // this idles and sleeps up to 100 times 20 ms, about two seconds, and returns the view
        // whether or not a drawable arrived.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return thumbnail;
    }

    @Test
    public void sayingTheKeywordTakesAPhoto() throws Exception {
        startCamera();
        // The default keyword is "click". Outside strict mode the second candidate, "click it",
        // takes the picture even though it is not the top one and not an exact match.
        hear("well", "click it");
        assertEquals(1, photos());
        // The controller names the file IMG_ followed by the capture time in milliseconds, and
        // lastImagePath must point at it.
        assertTrue(main.lastImagePath.startsWith(folder.getPath() + "/IMG_"));
        assertEquals("Image Captured!", ShadowToast.getTextOfLatestToast());
        assertTrue(listening());
        // The first broadcast asks the media scanner to index exactly the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(main.lastImagePath, scan.getData().getPath());
        assertNotNull(waitForThumbnail().getDrawable());
        // The click sound is playing right after the capture and reaches END once its 100 ms have
        // run.
        assertEquals(ShadowMediaPlayer.State.STARTED, clicks.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ShadowMediaPlayer.State.END, clicks.get(0).getState());
    }

    @Test
    public void aMissOrAnErrorListensAgain() {
        startCamera();
        // Neither candidate matches "click", so no photo is taken, "Try Again" shows and listening
        // restarts.
        hear("lick", "");
        assertEquals(0, photos());
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(listening());
        forgetListening();
        // A recognition error must restart listening too. This is checked after clearing the
        // intent the miss recorded.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(listening());
    }

    @Test
    public void strictModeTakesOnlyATopCandidateEqualToTheKeyword() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("spstrictmode", true).putBoolean("sphint", true).putString("spkeyword", "Cheese").commit();
        startCamera();
        assertEquals("Say 'Cheese'", ((TextView) main.findViewById(R.id.tvHint)).getText().toString());
        // The top candidate is not the keyword, so no picture is taken even though the second
        // candidate is: only the top one counts.
        hear("cheese please", "cheese");
        assertEquals(0, photos());
        // A lowercase top candidate matches "Cheese", so the strict comparison ignores case.
        hear("cheese", "please");
        assertEquals(1, photos());
        assertEquals(ShadowMediaPlayer.State.STARTED, clicks.get(0).getState());
    }

    @Test
    public void flashButtonCyclesOffOnAuto() {
        startCamera();
        View flash = main.findViewById(R.id.ib_camera_flash);
        String[] modes = {"on", "auto", "off"};
        int[] images = {R.drawable.camera_flash_on, R.drawable.camera_flash_auto, R.drawable.camera_flash_off};
        // The controller cycles the flash as (mode + 1) % 3 starting from off. Three clicks
        // therefore give on, auto and off again, each with its matching image.
        for (int i = 0; i < 3; i++) {
            flash.performClick();
            assertEquals(modes[i], camera().getParameters().getFlashMode());
            assertEquals(images[i], background(flash));
        }
    }

    @Test
    public void gridButtonShowsAndHidesTheGrid() {
        startCamera();
        View grid = main.findViewById(R.id.ib_camera_grid);
        View overlay = main.findViewById(R.id.img_grid);
        // The grid overlay starts hidden. Each click toggles it and swaps the button image between
        // pressed and normal.
        assertEquals(View.GONE, overlay.getVisibility());
        grid.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(R.drawable.camera_grid_press, background(grid));
        grid.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(R.drawable.camera_grid_normal, background(grid));
    }

    @Test
    public void switchButtonOpensTheOtherCamera() {
        startCamera();
        Camera back = camera();
        main.findViewById(R.id.ib_camera_change).performClick();
        // Switching releases the back camera, then opens id (0 + 1) % 2 = 1 and starts its
        // preview. A second click wraps back to 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isReleased());
        assertTrue(shadowOf(camera()).isPreviewing());
        main.findViewById(R.id.ib_camera_change).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void pauseReleasesTheCameraAndFocusOpensItAgain() {
        startCamera();
        Camera camera = camera();
        // Pausing releases the camera. Resuming restarts listening at once, while the preview
        // returns only when the window regains focus.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        assertTrue(listening());
        controller.windowFocusChanged(true);
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void lastPhotoInTheAppFolderShowsAndOpens() throws Exception {
        folder.mkdirs();
        File photo = new File(folder, "IMG_2.jpg");
        assertTrue(photo.createNewFile());
        // Rows run oldest first. Only IMG_1 and IMG_2 lie in the app folder, and only IMG_2 exists
        // on disk. The screen must pick IMG_2, the last of them, over b.jpg, which is listed after
        // it but lies elsewhere.
        Gallery.paths = new String[]{"/sdcard/DCIM/a.jpg", folder + "/IMG_1.jpg", photo.getPath(), "/sdcard/DCIM/b.jpg"};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        startCamera();
        assertEquals(photo.getPath(), main.lastImagePath);
        ImageView thumbnail = waitForThumbnail();
        assertNotNull(thumbnail.getDrawable());
        thumbnail.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("file://" + photo.getPath(), view.getDataString());
    }

    @Test
    public void noThumbnailWithoutTheAppFolder() throws Exception {
        // This path contains the folder's name but lies under DCIM, not in the app folder. So no
        // last photo is found, and tapping the thumbnail starts nothing.
        Gallery.paths = new String[]{"/sdcard/DCIM/Spoken Word Camera/IMG_1.jpg"};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        startCamera();
        assertNull(main.lastImagePath);
        main.findViewById(R.id.ib_camera_photos).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
