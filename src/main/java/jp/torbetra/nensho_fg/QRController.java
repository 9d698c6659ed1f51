/*
 * Runs a capture-and-decode round trip. On first create it asks a camera app for a photo; the
 * photo's pixels are then binarized and passed to zxing's QR reader. The result path always
 * finishes. RESULT_OK with the text is set only when decoding succeeds; otherwise the activity's
 * default canceled result remains.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QRコード読み取り: takes a picture with the camera and decodes it with zxing. The text goes back
 * to the caller in the "BarCode" extra; without a readable code it finishes with no data.
 */
public class QRController extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on re-creation, so a restored activity waits for the pending camera result
        // instead of launching a second capture.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the small Bitmap in the data extra is used, since no output file is requested;
        // anything else skips decoding.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            Bitmap picture = (Bitmap) data.getExtras().get("data");
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("BarCode", text));
            } catch (Exception e) {
                // 読み取れない画像
                e.printStackTrace();
            }
        }
        finish();
    }
}
