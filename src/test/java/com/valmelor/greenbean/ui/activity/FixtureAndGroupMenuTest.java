/*
 * Drives MainActivity's device and group menus by calling its callbacks and clicking views inside
 * the dialogs they show. click and rename idle the main looper before looking a dialog up by tag,
 * because show() commits its fragment only when the looper runs. The assertions read back the same
 * demo devices and hand-added groups that the dialogs changed. The last test recreates the
 * activity and checks that the fragment manager restores the open dialogs.
 */
package com.valmelor.greenbean.ui.activity;

import static com.valmelor.greenbean.ui.activity.LightTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import app.ui.R;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.ui.dialog.EditDialog;
import com.valmelor.greenbean.ui.dialog.FanModeDialog;
import com.valmelor.greenbean.ui.dialog.ModifyFixturesDialog;
import com.valmelor.greenbean.ui.dialog.ModifyGroupDialog;
import com.valmelor.greenbean.ui.dialog.ModifySceneDialog;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class FixtureAndGroupMenuTest {

    /**
     * The controller is kept so that a test can recreate the activity it drives.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Permissions and an empty device list must be in place before the activity is built and
        // reads them.
        LightTestSupport.bluetoothOn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Clicks a view of the dialog shown under the tag, then lets it close. */
    private View click(String tag, int id) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Runs any pending show() commit so the dialog can be found under its tag.
        idle();
        View view = ((DialogFragment) fm.findFragmentByTag(tag)).getDialog().findViewById(id);
        view.performClick();
        // Lets the click's dismissal and any dialog it opens commit before the caller goes on.
        idle();
        return view;
    }

    private void rename(String name) {
        FragmentManager fm = activity.getSupportFragmentManager();
        idle();
        ((EditText) ((DialogFragment) fm.findFragmentByTag(EditDialog.TAG)).getDialog().findViewById(R.id.et_content)).setText(name);
        // The positive button applies the text typed into the edit dialog.
        click(EditDialog.TAG, R.id.tv_positive);
    }

    @Test
    public void deviceMenuRenamesSetsFanModeAndDeletes() {
        // This is the live list, so the delete below shows up in it directly.
        List<DeviceModel> devices = activity.viewModel.getMainPageModelValue().getDemoDeviceList();
        int count = devices.size();
        DeviceModel device = devices.get(0);

        activity.onDeviceMoreClick(device, 0);
        // The device menu is shown under ModifySceneDialog's tag.
        click(ModifySceneDialog.TAG, R.id.tv_rename);
        rename("Key light");
        assertEquals("Key light", device.getDeviceName());

        activity.onDeviceMoreClick(device, 0);
        click(ModifySceneDialog.TAG, R.id.ll_fan_mode);
        click(FanModeDialog.TAG, R.id.tv_quiet_mode);
        // Choosing quiet mode stores the string "QuietMode" on the device.
        assertEquals("QuietMode", device.getFanMode());

        activity.onDeviceMoreClick(device, 0);
        click(ModifySceneDialog.TAG, R.id.tv_delete);
        // The confirmation is shown under EditDialog's tag.
        click(EditDialog.TAG, R.id.tv_positive);
        assertEquals(count - 1, devices.size());
        assertFalse(devices.contains(device));
    }

    @Test
    public void groupMenuRenamesAndDeletes() {
        SceneModel scene = activity.viewModel.getMainPageModelValue().getCurrentScene();
        // Group id 3 with no members, appended as the scene's last group.
        GroupModel group = new GroupModel(3, "Group 3", new ArrayList<>());
        scene.getGroupList().add(group);

        // The index passed is the group's position, the end of the list.
        activity.onGroupAction(group, scene.getSceneId(), scene.getGroupList().size() - 1);
        click(ModifySceneDialog.TAG, R.id.tv_rename);
        rename("Back row");
        assertEquals("Back row", group.getGroupName());

        activity.onGroupAction(group, scene.getSceneId(), scene.getGroupList().size() - 1);
        click(ModifySceneDialog.TAG, R.id.tv_delete);
        click(EditDialog.TAG, R.id.tv_positive);
        // Passes when the delete either emptied the list or removed just this group.
        assertTrue(scene.getGroupList().isEmpty() || !scene.getGroupList().contains(group));
    }

    @Test
    public void lightGroupAndFanMenusOutliveRecreation() {
        SceneModel scene = activity.viewModel.getMainPageModelValue().getCurrentScene();
        GroupModel group = new GroupModel(3, "Group 3", new ArrayList<>());
        scene.getGroupList().add(group);
        // Opens the group menu, the fan-mode dialog from a device menu, and then the device menu
        // again, so three dialog types are showing before recreation.
        activity.onGroupAction(group, scene.getSceneId(), scene.getGroupList().size() - 1);
        activity.onDeviceMoreClick(activity.viewModel.getMainPageModelValue().getDemoDeviceList().get(0), 0);
        click(ModifySceneDialog.TAG, R.id.ll_fan_mode);
        activity.onDeviceMoreClick(activity.viewModel.getMainPageModelValue().getDemoDeviceList().get(0), 0);
        idle();
        // recreate destroys the activity and builds a new one, and the fragment manager restores
        // the dialogs into it from saved state.
        controller.recreate();
        idle();
        List<Class<?>> shown = new ArrayList<>();
        // controller.get() now returns the new activity instance.
        controller.get().getSupportFragmentManager().getFragments().forEach(f -> shown.add(f.getClass()));
        // containsAll checks only that each class is present, not the order or how many of each.
        assertTrue(shown.containsAll(List.of(ModifyGroupDialog.class, FanModeDialog.class, ModifyFixturesDialog.class)));
    }
}
