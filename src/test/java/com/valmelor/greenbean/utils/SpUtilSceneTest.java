package com.valmelor.greenbean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.SceneModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpUtilSceneTest {

    @Test
    public void scenesWithGroupsAndDevicesSurviveJsonInPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceModel device = new DeviceModel();
        device.setKey("1a2b10122");
        device.setDeviceName("Key light");
        device.setMaximumCctValue(10000);
        SceneModel scene = new SceneModel(0x1234, "B", true);
        scene.getGroupList().add(new GroupModel(7, "Stage", new ArrayList<>(Collections.singletonList(device))));
        List<SceneModel> scenes = new ArrayList<>();
        scenes.add(SceneModel.createDemoScene());
        scenes.add(scene);

        SpUtil.putString(context, "sp_scene_list", new Gson().toJson(scenes));
        List<SceneModel> read = new Gson().fromJson(SpUtil.getString(context, "sp_scene_list", null),
                new TypeToken<ArrayList<SceneModel>>() {}.getType());

        assertTrue(read.get(0).isDemoScene());
        SceneModel back = read.get(1);
        assertEquals(0x1234, back.getSceneId());
        assertTrue(back.isShareScene());
        GroupModel group = back.getGroupList().get(0);
        assertEquals("Stage", group.getGroupName());
        assertEquals(10000, group.getMaximumCctValue());
        assertEquals("Key light", group.getDeviceList().get(0).getDeviceName());
    }
}
