/*
 * Works in place on one file. onSaveClicked takes the bitmap decoded in onCreate and computes the
 * largest centred rectangle of the requested ratio. It scales that rectangle, overwrites the same
 * path as JPEG and returns the path with RESULT_OK; a missing bitmap or a write error returns
 * RESULT_CANCELED.
 */
package org.cocos2dx.extension.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galdaro.pandaddz.uc.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at "image-path"; Save crops it to aspectX:aspectY around its centre, scales
 * it to outputX by outputY and writes it back there; Discard leaves it.
 */
public class CropImage extends Activity {
    private String imagePath;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        imagePath = getIntent().getStringExtra("image-path");
        // decodeFile gives null for a missing or undecodable file; the view then shows nothing and
        // Save cancels.
        bitmap = BitmapFactory.decodeFile(imagePath);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSaveClicked();
            }
        });
    }

    private void onSaveClicked() {
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent extras = getIntent();
        // Both ratios default to 1, giving a square. An aspectX or aspectY of 0 would throw
        // ArithmeticException in the integer division below.
        int aspectX = extras.getIntExtra("aspectX", 1);
        int aspectY = extras.getIntExtra("aspectY", 1);
        int width = bitmap.getWidth();
        // The crop starts from full width and shrinks to full height if the ratio needs more
        // height than exists. For an 800x600 bitmap at 1:1, height 800 > 600, so it becomes
        // 600x600 at x offset (800-600)/2 = 100, y 0. At 4:3 on 1000x1000, height is 750, with y
        // offset 125.
        int height = width * aspectY / aspectX;
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        // Without outputX or outputY the crop keeps its own size, so nothing is scaled; true turns
        // on filtering when it is scaled.
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, extras.getIntExtra("outputX", width), extras.getIntExtra("outputY", height), true);
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            // Always written as JPEG at quality 90, whatever format and extension the original
            // file had.
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        finish();
    }
}
