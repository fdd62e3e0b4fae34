/*
 * Checks NewGroupActivity's group setup and the empty-scene guard on the main screen's
 * add-fixtures dialog. setUp turns Bluetooth on, and tearDown stops the light reports started
 * through LightTestSupport so one test's light does not show up in the next. The first test
 * reports a light for SCENE and passes the scene and a copy of the shared device list to the
 * activity by intent. It then selects the single row, sets up the group, and reads both the last
 * command sent and the result the activity returns.
 */
package com.valmelor.greenbean.ui.activity;

import static com.valmelor.greenbean.ui.activity.LightTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import app.binding.NewGroupBinding;
import app.ui.R;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.ui.dialog.AddFixturesDialog;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class NewGroupActivityTest {

    @Before
    public void setUp() {
        bluetoothOn();
    }

    @After
    public void tearDown() {
        stopReporting();
    }

    @Test
    public void setupGroupSendsAddToGroupAndReturnsTheGroup() {
        report(SCENE);
        SceneModel scene = new SceneModel(SCENE, "Stage", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGroupActivity.class)
                .putExtra("SCENE", scene)
                .putExtra("DEVICE_LIST", new ArrayList<>(DeviceDataSource.getInstance().getDeviceList()));
        NewGroupActivity activity = Robolectric.buildActivity(NewGroupActivity.class, intent).setup().get();
        idle();
        NewGroupBinding binding = (NewGroupBinding) activity.binding;
        assertEquals(1, activity.adapter.getItemCount());

        clickRow(activity, binding.recyclerView, 0, 0);
        binding.btnSetupGroup.performClick();
        // The looper is advanced 300 ms so the command is sent and the activity sets its result
        // and finishes before the checks.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // Cluster 01, operator 03, light 1234, group 01.
        String command = lastCommand();
        assertTrue(command, command.contains("010312341303"));
        assertTrue(command, command.endsWith("01081E"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        GroupModel group = (GroupModel) shadowOf(activity).getResultIntent().getSerializableExtra("GROUP");
        // The first group created gets id 1 and the default name "Group 1", and holds the one
        // selected light.
        assertEquals(1, group.getGroupId());
        assertEquals("Group 1", group.getGroupName());
        assertEquals("1234", group.getDeviceList().get(0).getAddress());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newGroupInAnEmptySceneShowsTheTip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The inserted scene has no lights, so the new-group entry must answer with the tip toast
        // and start no activity.
        main.viewModel.insertScene(main, false, 0, null);
        main.openAddFixturesDialog();
        idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(AddFixturesDialog.TAG))
                .getDialog().findViewById(R.id.ll_new_group).performClick();
        idle();
        assertEquals(main.getString(R.string.newGroupTip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
