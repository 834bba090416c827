/*
 * The host's part of the start command (README): not the app's code. Robolectric plays the phone: it
 * starts the stand-in server, points the app at it through the proxy setting, starts LauncherActivity
 * under the application class of the manifest, follows it to the next screen, prints that screen's class
 * name and saves a screenshot of it to target/start-screen.png. With -Dstart.login=<company>,<phone>,<password>
 * it then logs in on the login screen the way a user does and goes on to the main screen. Left out of the
 * normal test run; run by name with -Dtest=StartApp.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.widget.EditText;

import com.ellelor.csms.R;
import com.ellelor.csms.ui.activity.login.LauncherActivity;
import com.ellelor.csms.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = waitForNext(launcher);
        if (next == null) {
            throw new AssertionError("LauncherActivity opened no screen");
        }
        Activity screen = show(next);
        String login = System.getProperty("start.login");
        if (login != null && screen instanceof LoginActivity) {
            String[] fields = login.split(",");
            ((EditText) screen.findViewById(R.id.et_company_code)).setText(fields[0]);
            ((EditText) screen.findViewById(R.id.et_phone)).setText(fields[1]);
            ((EditText) screen.findViewById(R.id.et_password)).setText(fields[2]);
            screen.findViewById(R.id.btn_login).performClick();
            next = waitForNext(screen);
            if (next != null) {
                screen = show(next);
            }
        }
        saveScreenshot(screen);
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen in front: " + screenClass.getName());
        return screen;
    }

    private static void saveScreenshot(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
