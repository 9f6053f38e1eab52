/*
 * Robolectric check that a splash screen built with no intent and nothing set up beforehand starts
 * AccesscodeActivity next.
 */
package in.velrania.ess.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.velrania.ess.ServerSupport;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void freshInstallOpensAccessCode() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(AccesscodeActivity.class.getName(),
                ServerSupport.nextActivity(splash).getComponent().getClassName());
    }
}
