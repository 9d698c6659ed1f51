/*
 * Robolectric tests of KZBackupActivity, with AsyncTasks run at once. The first test stores
 * points, a voice switch and a goal count, sends a backup and takes the QR picture from the
 * dialog. It then changes all three values and receives by scanning that picture through
 * QRController, checking that the sent values return to the files and the database with a
 * completion message. The second checks that a short password raises an alert, that a refused
 * camera permission is not asked again, and that a QR result from another app leaves the ID
 * unchanged.
 */
package jp.torbetra.nensho_fg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Online backup: send, then receive by the QR code through QRController; the code checks. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private KZBackupActivity activity;

    @Before
    public void setUp() {
        // AsyncTasks run inline on the calling thread, so their work is done before the looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        A_DB.setDatabase(app);
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(KZBackupActivity.class).setup().get();
    }

    @Test
    public void sendThenReceiveByQrCodeRestoresTheData() {
        A_NenshoUtil.save_point_system(app, "1000", "5");
        A_NenshoUtil.save_voice_collection(app, "0", "on_off", "1", "-1");   // a line switched off
        A_Data.saveStringData(app, "goal_count_0", "120");   // a text value of the base file
        activity.on_click_send(null);
        // Runs the work posted to the main looper, so the send result dialog is shown.
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();   // "QCODE"
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.imageView);
        // This bitmap is later handed back as the camera's result.
        Bitmap picture = ((BitmapDrawable) qr.getDrawable()).getBitmap();

        // The values are changed after sending, so a restore can be seen in the asserts.
        A_NenshoUtil.save_point_system(app, "1000", "99");
        A_NenshoUtil.save_voice_collection(app, "0", "on_off", "1", "0");
        A_Data.saveStringData(app, "goal_count_0", "135");

        activity.on_click_recieve(null);
        // The permission is granted before the button is clicked, so the scanner starts instead of
        // a permission request.
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        activity.findViewById(R.id.qrcode_button).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // QRController is built from the scan intent the backup screen started, and it starts the
        // camera itself.
        QRController scanner = Robolectric.buildActivity(QRController.class, scan).setup().get();
        ShadowActivity camera = shadowOf(scanner);
        // The camera result carries the picture under "data". The scanner must then decode it and
        // finish.
        camera.receiveResult(camera.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", picture));
        assertTrue(scanner.isFinishing());
        // The scanner's result is returned as the answer to the scan request. The ID and password
        // fields are never typed here, so this result must fill them before the input button
        // restores.
        shadowOf(activity).receiveResult(scan, camera.getResultCode(), camera.getResultIntent());
        activity.findViewById(R.id.input_button).performClick();
        shadowOf(getMainLooper()).idle();

        // Point 5 must be back both in the plist value and in the point_system row 1000.
        assertEquals("5", A_NenshoUtil.loadStringData(app, "point_system.plist", "1000"));
        assertEquals("5", A_DB.return_sql_result(app, "point_system", "point", "point_system = 1000"));
        assertEquals("-1", A_NenshoUtil.loadStringData(app, "voicecollection_0_on_off.plist", "1"));
        // The plain text value from the base file is restored as well.
        assertEquals("120", A_Data.loadStringData(app, "goal_count_0", ""));
        assertEquals(app.getString(R.string.backup_complete),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void shortCodeAlertsAndForeignQrIsIgnored() {
        activity.on_click_recieve(null);
        EditText id = (EditText) activity.findViewById(R.id.secret_id);
        // An 18-character ID with a 7-character password must give the backup_pass_fail alert.
        id.setText("ABCDEFGHJKLMNPQRST");
        ((EditText) activity.findViewById(R.id.password)).setText("ABCDEFG");
        activity.findViewById(R.id.input_button).performClick();
        assertEquals(app.getString(R.string.backup_pass_fail),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

        activity.findViewById(R.id.qrcode_button).performClick();   // the camera is not allowed yet
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{ PackageManager.PERMISSION_DENIED });
        // The same request object shows that no new permission request was made after the refusal.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());   // a refusal is not asked again

        shadowOf(app).grantPermissions("android.permission.CAMERA");
        activity.findViewById(R.id.qrcode_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("BarCode", "otherapp#X#Y"));
        assertEquals("ABCDEFGHJKLMNPQRST", id.getText().toString());
    }
}
