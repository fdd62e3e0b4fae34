/*
 * Reads light_presets.json once per process into a map keyed by model id, and answers lookups from
 * that map. loadPreset and getModelIds both go through the synchronized load, which parses with
 * Gson on the first call and caches the result in a static field. A missing or malformed asset is
 * logged and cached as an empty map, so later calls never retry the read.
 */
package preset;

import android.content.Context;

import com.google.gson.Gson;
import com.valmelor.greenbean.model.LightPresetData;
import com.valmelor.greenbean.utils.LogUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed data of the light models (name, CCT range, GR, OTA/NFC, fan mode and effect-random
 * versions), read once from the asset light_presets.json shipped with the app.
 */
public class LightPresetLoader {

    public static final String ASSET_NAME = "light_presets.json";

    /**
     * Null until the first load; after that it is shared by every caller and never reset.
     */
    private static Map<Integer, LightPresetData> presets;

    private LightPresetLoader() {
    }

    /**
     * Mirrors the JSON's top level, an object with a presets array.
     */
    private static class PresetFile {
        List<LightPresetData> presets;
    }

    /**
     * The preset of the model, or null for a model the app does not know.
     */
    public static LightPresetData loadPreset(Context context, int modelId) {
        return load(context).get(modelId);
    }

    /**
     * The model ids that have a preset, in file order.
     */
    public static int[] getModelIds(Context context) {
        Map<Integer, LightPresetData> map = load(context);
        int[] ids = new int[map.size()];
        int i = 0;
        // The map is a LinkedHashMap, so the ids come out in insertion order, which is file order.
        for (Integer id : map.keySet()) ids[i++] = id;
        return ids;
    }

    private static synchronized Map<Integer, LightPresetData> load(Context context) {
        // Because load is synchronized, two callers arriving first at the same time still parse
        // the file only once.
        if (presets != null) return presets;
        Map<Integer, LightPresetData> map = new LinkedHashMap<>();
        try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET_NAME), StandardCharsets.UTF_8)) {
            PresetFile file = new Gson().fromJson(reader, PresetFile.class);
            if (file != null && file.presets != null) {
                // With a duplicate model id, the later entry replaces the value but keeps the
                // first entry's position. A null array entry throws NullPointerException, which is
                // caught below and leaves only the entries read so far.
                for (LightPresetData data : file.presets) map.put(data.getModelId(), data);
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.e("Cannot read " + ASSET_NAME + ": " + e);
        }
        // Cached even when empty or partial, so the app runs on without the asset.
        presets = map;
        return presets;
    }
}
