/*
 * Checks two helpers: how StoreDBItem turns its stored text into the type of the default passed to
 * getTypeValue, and how CheckInScreen finds a notch height for each manufacturer at xhdpi density.
 */
package com.velnero.cloud.basevideo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.velnero.cloud.basevideo.tools.storage.StoreDBItem;
import com.velnero.cloud.basevideo.touch.util.CheckInScreen;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void storeItemParsesItsTextByTheDefaultsType() {
        StoreDBItem item = new StoreDBItem();
        item.key = "k";
        // With a key but no value the item is invalid, and getTypeValue returns the default
        // itself.
        assertFalse(item.checkValid());
        assertEquals(Integer.valueOf(7), item.getTypeValue(7));
        item.value = "42";
        assertTrue(item.checkValid());
        // The same "42" yields 42, 42.0, the text itself, its first character, and false for a
        // boolean default.
        assertEquals(Integer.valueOf(42), item.getTypeValue(0));
        assertEquals(42.0, item.getTypeValue(0.0), 0);
        assertEquals("42", item.getTypeValue(""));
        assertEquals(Character.valueOf('4'), item.getTypeValue('x'));
        assertEquals(Boolean.FALSE, item.getTypeValue(true));
        item.value = "{\"a\":1}";
        // The text is parsed as JSON when the default is a map.
        assertEquals(Map.of("a", 1), item.getTypeValue(new HashMap<String, Integer>()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void notchHeightFollowsTheManufacturersCheck() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("OPPO");
        // For OPPO a notch counts only when the package manager reports the vendor's screen
        // feature; the height is then 80 at this density.
        assertEquals(0, CheckInScreen.getNotchHeightByHasNotchInScreen(app));
        shadowOf(app.getPackageManager())
                .setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(80, CheckInScreen.getNotchHeightByHasNotchInScreen(app));
        // Without the vendor classes the HUAWEI and vivo checks find no notch.
        ShadowBuild.setManufacturer("vivo");
        assertEquals(0, CheckInScreen.getNotchHeightByHasNotchInScreen(app));
        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals(0, CheckInScreen.getNotchHeightByHasNotchInScreen(app));
        // An empty manufacturer matches no vendor check and gives 0.
        ShadowBuild.setManufacturer("");
        assertEquals(0, CheckInScreen.getNotchHeightByHasNotchInScreen(app));
        // 32dp at density 2.
        assertEquals(64, CheckInScreen.getNotchSizeAtVivo(app));
    }
}
