/*
 * Walks the app's start-up path under Robolectric. The launcher intent is resolved through the
 * package manager, and the resolved intro screen is built and its clock run out. The activity it
 * starts is then built in turn, and its title, drawer text and drawn readings are printed and
 * checked.
 */
package kr.teltevex.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as the launcher does and prints what the level screen shows (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensTheLevelScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(Screens.context().getPackageName());
        ResolveInfo info = Screens.context().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(Intro.class.getName(), info.activityInfo.name);
        // Building from the resolved class name, rather than from Intro.class directly, ties the
        // screen that runs to what the manifest declares for the launcher.
        Intro intro = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Intro.class), launcher)
                .setup().get();
        // The clock is advanced 2150 ms so that the intro's delayed start of the level screen has
        // fired before it is looked up.
        Screens.idle(2150);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(SmartLevel.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        SmartLevel level = Robolectric.buildActivity(SmartLevel.class, next).setup().get();
        Screens.idle(0);
        Toolbar toolbar = level.findViewById(R.id.toolbar);
        TextView version = level.findViewById(R.id.drawer_text);
        System.out.println("Shown: " + level.getClass().getSimpleName() + " \"" + toolbar.getTitle() + "\"");
        System.out.println("Drawer: " + version.getText());
        System.out.println("Level view draws: " + Screens.drawn(level.levelView));
        assertTrue(Screens.drawn(level.levelView).contains("X = 0.0\u02da"));
    }
}
