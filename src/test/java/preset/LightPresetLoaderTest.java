/*
 * Reads the presets shipped with the app through LightPresetLoader.loadPreset. Checks one model's
 * fields, the set and unset states of the GR flag, and the null result for an id with no preset.
 */
package preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.valmelor.greenbean.model.LightPresetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs with a plain Application, so none of the app's own Application setup runs before the
 * loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightPresetLoaderTest {

    @Test
    public void shippedPresetGivesModelDataAndUnknownModelNone() {
        Context context = RuntimeEnvironment.getApplication();
        LightPresetData panel = LightPresetLoader.loadPreset(context, 10122);
        assertEquals("Panel P10122", panel.getName());
        assertEquals(2500, panel.getCctRange().getMinimumValue());
        assertEquals(10000, panel.getCctRange().getMaximumValue());
        assertTrue(panel.isOtaEnable());
        assertEquals(2, panel.getFanModeVersion());
        // 40409 leaves GR to the product's colour count
        assertNull(LightPresetLoader.loadPreset(context, 40409).isHasGR());
        // Null means unset and false means set off, so the two are told apart with assertNull and
        // assertFalse.
        assertFalse(LightPresetLoader.loadPreset(context, 40411).isHasGR());
        assertNull(LightPresetLoader.loadPreset(context, 12345));
    }
}
