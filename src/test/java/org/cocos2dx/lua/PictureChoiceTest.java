/*
 * Drives AppActivity's picture flows end to end. It covers choosing an icon from the album or the
 * camera, cropping it in CropImage to a 300×300 MyIcon.png and the native IconSelectReturn call.
 * It also covers the photo picker, which scales to fit 800×480 and hands the file name to Lua, and
 * the album path that turns a content Uri into a FileProvider Uri for the system crop. The tests
 * play the framework's part: they read each started intent and request code from the shadow
 * activity, register picture bytes for picked Uris and feed results back with receiveResult. Every
 * picture is a PNG built in memory by picture().
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.luaCalls;
import static org.cocos2dx.lua.AppTestSupport.nativeCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galdaro.pandaddz.uc.R;

import org.cocos2dx.extension.cropImage.CropImage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PictureChoiceTest {
    /**
     * This is the app's FileProvider authority; its Uris carry a root name and then a relative
     * path, e.g. files/temp.jpg.
     */
    private static final String PROVIDER = "content://com.galdaro.pandaddz.uc.provider/";

    @Test
    public void iconFromAlbumIsCroppedTo300AndReturnedAsMyIcon() throws Exception {
        AppActivity app = launch(null).get();
        AppActivity.ToSelectIcon();
        idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("选择图片", dialog.getTitle().toString());
        // The items are chosen by index: 0 is the album, 1 the camera and 2 cancel.
        assertArrayEquals(new CharSequence[]{"手机相册", "手机拍照", "取消"}, dialog.getItems());
        dialog.clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The test expects request code 11 for the icon album pick, 12 for the camera capture and
        // 13 for the crop.
        assertEquals(11, pick.requestCode);

        // This is 600×400 with sides: columns 0–99 are red, 500–599 blue and 100–499 green.
        byte[] picture = picture(600, 400, true);
        Uri picked = Uri.parse("content://media.test/images/1");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        // Returning the picked Uri makes the activity copy its bytes to a temp file and start
        // CropImage, passing that file's path as "image-path".
        shadowOf(app).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(13, crop.requestCode);
        String temp = crop.intent.getStringExtra("image-path");
        // The temp file holds the picked bytes unchanged, so the copy is made before any cropping.
        assertArrayEquals(picture, Files.readAllBytes(new File(temp).toPath()));

        // Save writes the cropped square back over the same temp path that was passed in.
        Intent cropped = runCrop(crop.intent, R.id.save);
        assertEquals(temp, cropped.getStringExtra("image-path"));
        Bitmap square = BitmapFactory.decodeFile(temp);
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        // A centred square of the full 400 height spans columns 100–499, which is exactly the
        // green band. Green at both edges after scaling to 300 therefore shows that no red or blue
        // side was kept.
        assertTrue(isGreen(square.getPixel(2, 150)) && isGreen(square.getPixel(297, 150)));

        // MyIcon.png and the native call appear only when the crop result is delivered with
        // RESULT_OK.
        shadowOf(app).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        Bitmap icon = BitmapFactory.decodeFile(new File(app.getFilesDir(), "MyIcon.png").getPath());
        assertEquals(300, icon.getWidth());
        assertTrue(nativeCalls().contains("IconSelectReturn(MyIcon.png)"));
    }

    @Test
    public void cameraWritesThroughProviderUriThenCropsToMyIconAndCancelOrDiscardLeavesNone() throws Exception {
        AppActivity app = launch(null).get();
        // Both the camera permission and the camera feature are set before the chooser is used.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        ShadowActivity.IntentForResult capture = chooseCamera(app);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(12, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // External storage is not mounted yet, so the temp file lies under the files root and its
        // Uri uses files/temp.jpg.
        assertEquals(Uri.parse(PROVIDER + "files/temp.jpg"), output);
        // The test writes through the content resolver into the provider's file, doing the camera
        // app's part.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(picture(400, 400, false));
        }
        // The capture result carries no data intent, so the activity must take the picture from
        // its own temp file.
        shadowOf(app).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());

        // Discard gives RESULT_CANCELED, after which no MyIcon.png is written and no native call
        // is made.
        Intent discarded = runCrop(crop.intent, R.id.discard);
        shadowOf(app).receiveResult(crop.intent, Activity.RESULT_CANCELED, discarded);
        assertFalse(new File(app.getFilesDir(), "MyIcon.png").exists());
        assertFalse(nativeCalls().contains("IconSelectReturn(MyIcon.png)"));

        // The same crop request is run again, and this time Save yields the 300-wide icon from the
        // 400×400 capture.
        shadowOf(app).receiveResult(crop.intent, Activity.RESULT_OK, runCrop(crop.intent, R.id.save));
        assertEquals(300, BitmapFactory.decodeFile(new File(app.getFilesDir(), "MyIcon.png").getPath()).getWidth());
        assertTrue(nativeCalls().contains("IconSelectReturn(MyIcon.png)"));

        capture = chooseCamera(app);
        // A cancelled capture starts no crop activity.
        shadowOf(app).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedActivityForResult());

        // Mounting external storage, granting the storage permissions and calling initFileTemp
        // again moves the temp file under the external-path root, so the output Uri becomes
        // external/temp.jpg.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.initFileTemp();
        assertEquals(Uri.parse(PROVIDER + "external/temp.jpg"), chooseCamera(app).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void photoIsScaledToFit800x480AndItsNameGoesToLuaNonPictureGivesEmpty() throws Exception {
        AppActivity app = launch(null).get();
        AppActivity.setSeclectPhotoCallback(5);
        // With invalid image data refused, the text payload below fails to decode instead of
        // giving a shadow bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri picked = Uri.parse("content://media.test/images/2");
        // 1600×960 has the same 5:3 ratio as 800×480, so fitting halves both sides and gives
        // exactly 800×480.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture(1600, 960, false)));
        choosePhoto(app, picked);
        List<String> calls = luaCalls();
        // Lua receives "call 5 " followed by the saved name, which must be 36 hex-digit-or-dash
        // characters plus ".png" and names a file in the files dir.
        String name = calls.get(calls.size() - 1).substring("call 5 ".length());
        assertTrue(name, Pattern.matches("[0-9a-f-]{36}\\.png", name));
        Bitmap photo = BitmapFactory.decodeFile(new File(app.getFilesDir(), name).getPath());
        assertEquals(800, photo.getWidth());
        assertEquals(480, photo.getHeight());

        Uri text = Uri.parse("content://media.test/files/3");
        shadowOf(app.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("no picture".getBytes()));
        choosePhoto(app, text);
        // A stream that is not a picture still reaches Lua, but with an empty name.
        assertEquals("call 5 ", luaCalls().get(luaCalls().size() - 1));
        // nSelectCallback is static, so it is reset to -1 to keep handle 5 out of later tests in
        // the same run.
        AppActivity.nSelectCallback = -1;
    }

    @Test
    public void albumResultResolvesTheContentUriToTheFileForSystemCrop() throws Exception {
        AppActivity app = launch(null).get();
        File file = new File(app.getFilesDir(), "pic.jpg");
        Files.write(file.toPath(), picture(100, 100, false));
        // The provider is registered under media.data so the album Uri resolves through it; data
        // points at a real file in the files dir.
        Robolectric.setupContentProvider(MediaProvider.class, "media.data");
        MediaProvider.data = file.getPath();

        Uri uri = Uri.parse("content://media.data/images/4");
        // Request code 0 takes the album result for the system crop: the Uri's DATA column gives
        // the file path, which becomes a FileProvider Uri.
        shadowOf(app).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowActivity.IntentForResult crop = shadowOf(app).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // pic.jpg sits directly in the files dir, so it maps to files/pic.jpg.
        assertEquals(Uri.parse(PROVIDER + "files/pic.jpg"), crop.intent.getData());
    }

    /**
     * Every query gets one row whose DATA column is the static data path, whatever the Uri or
     * projection; the other operations change nothing.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * The field is static because Robolectric builds the provider instance, and the test sets
         * the path on the class.
         */
        static String data;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{data});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Opens the chooser and picks item 1 (camera), then returns the next activity started for a
     * result, which is the capture request.
     */
    private static ShadowActivity.IntentForResult chooseCamera(AppActivity app) {
        AppActivity.ToSelectIcon();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return shadowOf(app).getNextStartedActivityForResult();
    }

    /**
     * Runs the photo picker with request code 14, returns the picked Uri and idles again so that
     * the work reaching Lua has run.
     */
    private static void choosePhoto(AppActivity app, Uri picked) {
        AppActivity.ToSelectPhoto();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(14, pick.requestCode);
        shadowOf(app).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    /** Runs CropImage on the request, clicks the button and returns its result (RESULT_OK only for Save). */
    private static Intent runCrop(Intent request, int button) {
        // setup() takes CropImage through create, start and resume with the request intent, so it
        // reads "image-path" as it would in the app.
        CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
        crop.findViewById(button).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(button == R.id.save ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    /** A PNG; with sides, its outer sixths are red and blue around a green middle. */
    private static byte[] picture(int width, int height, boolean sides) {
        // Pixels are in row-major order, so x is the column of index i; for width 600, width/6 is
        // 100 and width*5/6 is 500.
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width;
            pixels[i] = sides && x < width / 6 ? Color.RED : sides && x >= width * 5 / 6 ? Color.BLUE : Color.GREEN;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the exact colours survive for isGreen to test after decoding.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static boolean isGreen(int pixel) {
        // Thresholds instead of equality allow for colours blended by scaling, while a red or blue
        // pixel still fails.
        return Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60;
    }
}
