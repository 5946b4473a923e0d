/*
 * Before any activity starts, it registers a provider for each authority and gives the data
 * directory storage figures in 4096-byte blocks, taken from the disk under the working directory.
 * The splash screen is then built, and the test polls until it starts another activity. That
 * activity is built from the component class name and the same intent, and the main looper is
 * idled. The home screen's view tree is laid out at a fixed pixel size, its visible texts are
 * printed depth-first, and it is drawn into an ARGB bitmap saved as PNG.
 */
package dev.env.backupmaster.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.SystemDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import dev.env.backupmaster.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, with Robolectric as the host: the launcher's SplashActivity,
 * then the activity it starts. It prints the texts the home screen shows and writes a picture of
 * it to target/start/home.png. The host's part: the stand-in system-data provider and the storage
 * figures of this machine's disk. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        for (String authority : SystemDataProvider.AUTHORITIES) {
            // Each authority gets its own provider instance, so every table set lives in that
            // instance's database.
            Robolectric.setupContentProvider(SystemDataProvider.class, authority);
        }
        File disk = new File(System.getProperty("user.dir"));
        // Usable bytes become 4096-byte blocks; for example, 100 GiB usable is 26,214,400 blocks.
        int free = (int) (disk.getUsableSpace() / 4096);
        // The arguments are total, free and available blocks; free and available get the same
        // count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096), free, free);

        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main;
        // Sleeps 100 ms between checks until the splash screen has started its successor.
        while ((main = shadowOf(screen).getNextStartedActivity()) == null) {
            Thread.sleep(100);
        }
        // Passing the intent that was started lets the next activity receive its extras.
        screen = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        // 720 by 1280 pixels is 360 by 640 dp at xhdpi's 2x density, matching the qualifiers in
        // Config.
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Measure and layout must run before printing and drawing, or the views have zero size and
        // isShown sees no layout.
        root.layout(0, 0, width, height);
        System.out.println(screen.getClass().getSimpleName() + ":");
        print(root);

        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start/home.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Skips a view that is not shown, together with its whole subtree. It prints the text of any
     * non-empty TextView, subclasses included, indented two spaces, then recurses into the
     * children of a ViewGroup in child order.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
