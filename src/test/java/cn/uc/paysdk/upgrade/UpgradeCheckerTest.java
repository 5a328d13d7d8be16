/*
 * Tests UpgradeChecker against a real files dir. sdk() lays out an entry.xml naming a version plus
 * an empty <version>.jar under dir/UCPaySDK/jars. Each test then checks whether checkUpgrade moves
 * the temp copy into place, updates CommonVars.SDK_VERSION and removes temp. setUp resets the
 * private static upgradeChecked flag and the version, so no state leaks between tests.
 */
package cn.uc.paysdk.upgrade;

import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.common.CommonVars;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {
    private AppActivity activity;
    private File files;

    @Before
    public void setUp() throws Exception {
        // Once the flag is set, a later checkUpgrade leaves the installed version alone, as the
        // second half of the first test shows. It is reset through reflection because it is
        // private.
        resetChecked();
        CommonVars.SDK_VERSION = "1.0.0";
        activity = launch(null).get();
        files = activity.getFilesDir();
    }

    private static void resetChecked() throws Exception {
        Field checked = UpgradeChecker.class.getDeclaredField("upgradeChecked");
        checked.setAccessible(true);
        checked.setBoolean(null, false);
    }

    private File sdk(String dir, String version) throws IOException {
        // A dir of "" gives the installed location files/UCPaySDK/jars; "temp" gives
        // files/temp/UCPaySDK/jars.
        File jars = new File(files, dir + "/UCPaySDK/jars");
        jars.mkdirs();
        write(new File(jars, "entry.xml"), "<entry version=\"" + version + "\"/>");
        write(new File(jars, version + ".jar"), "");
        return jars;
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    @Test
    public void newerTempVersionReplacesTheInstalledSdkOnce() throws Exception {
        // Compared as strings, 2.10.0 would sort before 2.3.1. Replacing it proves the comparison
        // is numeric per part: 10 > 3.
        sdk("", "2.3.1");
        sdk("temp", "2.10.0");

        new UpgradeChecker(activity).checkUpgrade();

        File jars = new File(files, "UCPaySDK/jars");
        assertTrue(new File(jars, "2.10.0.jar").exists());
        assertFalse(new File(jars, "2.3.1.jar").exists());
        assertEquals("2.10.0", CommonVars.SDK_VERSION);
        assertFalse(new File(files, "temp").exists());

        // The flag is now set, so 2.11.0 is not installed, yet temp is still removed.
        sdk("temp", "2.11.0");
        new UpgradeChecker(activity).checkUpgrade();
        assertEquals("2.10.0", new UpgradeChecker(activity).getVersion());
        assertFalse(new File(files, "temp").exists());
    }

    @Test
    public void tempVersionIsInstalledWhenNoSdkIsInstalledYet() throws Exception {
        sdk("temp", "1.5.0");

        new UpgradeChecker(activity).checkUpgrade();

        assertTrue(new File(files, "UCPaySDK/jars/1.5.0.jar").exists());
        assertEquals("1.5.0", CommonVars.SDK_VERSION);
    }

    @Test
    public void equalTempVersionKeepsTheInstalledSdk() throws Exception {
        sdk("", "1.2.0");
        File temp = sdk("temp", "1.2.0");
        // The marker exists only in temp. Its absence afterwards shows the temp tree was not
        // copied over when the versions are equal.
        write(new File(temp, "marker"), "");

        new UpgradeChecker(activity).checkUpgrade();

        assertFalse(new File(files, "UCPaySDK/jars/marker").exists());
        assertTrue(new File(files, "UCPaySDK/jars/1.2.0.jar").exists());
        assertFalse(new File(files, "temp").exists());
    }

    @Test
    public void versionComesFromTheInstalledEntryOrFallsBack() throws Exception {
        // No installed entry.xml yet, so the version matches the 1.0.0 put into
        // CommonVars.SDK_VERSION in setUp.
        assertEquals("1.0.0", new UpgradeChecker(activity).getVersion());

        File jars = sdk("", "1.4.0");
        assertEquals("1.4.0", new UpgradeChecker(activity).getVersion());

        // The tag is left unclosed, so the XML is malformed; readEntryVersion then yields an empty
        // string rather than throwing.
        write(new File(jars, "entry.xml"), "<entry version=\"1.4.0\">");
        assertEquals("", UpgradeChecker.readEntryVersion(new File(jars, "entry.xml").getPath()));
    }
}
