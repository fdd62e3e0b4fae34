/*
 * Drives the main screen's device and group lists under Robolectric and checks what is advertised
 * for each gesture. setUp puts a Host activity with a nav_host_main container on screen and turns
 * the shadow Bluetooth adapter on. It then gives MainViewModel one scene, group and light, and
 * attaches nav_main's NavHostFragment. Each test taps, drags or presses a key on a view, runs the
 * looper, and matches the last advertised service UUID, read as hex, against an operator prefix
 * followed by one of three header patterns. The UI holds the same model objects, so tests also
 * read the light and group directly.
 */
package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.ui.widget.OperationBoardView;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.IdRes;
import app.ui.R;

/**
 * The main screen's device list (nav_main's start destination) with one light of network 0x1234
 * (address a1b2) in a group 7. What the advertiser's shadow gets is what the light receives:
 * header a1b2 13 03 (one light), 0007 13 83 (group) or FFFF 13 83 (all), a random link byte,
 * the network id, length 0A and 1E.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListsTest {

    /** Holds nav_host_main and takes the rows' "more" taps, as MainActivity does. */
    public static class Host extends AppCompatActivity implements DeviceActionListener, GroupItemActionListener {
        /**
         * The last row model handed to a "more" callback, either a device or a group.
         */
        Object more;
        /**
         * -1 until a callback arrives, so "never called" can be told apart from row 0.
         */
        int morePosition = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The NavHostFragment is added into this container in setUp, and findNavController
            // looks it up by the same id.
            root.setId(IdRes.nav_host_main);
            setContentView(root);
        }

        @Override
        public void onDeviceMoreClick(DeviceModel deviceModel, int position) {
            // Recorded so lightRowSeekBarSwitchAndMore can check which model and position the row
            // reported.
            more = deviceModel;
            morePosition = position;
        }

        @Override
        public void onGroupAction(GroupModel item, int currentSceneId, int position) {
            more = item;
            morePosition = position;
        }
    }

    /**
     * The last three hex digit pairs before [0-9A-F]{2} name the target. [0-9A-F]{2} accepts any
     * link byte, since that byte is random.
     */
    private static final String LIGHT = "A1B21303[0-9A-F]{2}12340A1E";
    private static final String GROUP = "00071383[0-9A-F]{2}12340A1E";
    private static final String ALL = "FFFF1383[0-9A-F]{2}12340A1E";

    private BluetoothAdapter adapter;
    private Host host;
    private DeviceModel light;
    private GroupModel group;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        adapter = host.getSystemService(BluetoothManager.class).getAdapter();
        // A BluetoothAdapter hands out an LE advertiser only while it is on, so both shadow
        // settings are made before anything is sent.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);

        light = new DeviceModel();
        light.setAddress("a1b2");
        light.setNetworkID(0x1234);
        light.setDeviceName("Tube a1b2");
        light.setIntensity(40);
        light.setOnOffMachine(true);
        // The group holds the same light instance, so changes made through either row show on that
        // one object.
        group = new GroupModel(7, "Stage", new ArrayList<>(Arrays.asList(light)));
        group.setIntensity(30);
        group.setOnOffMachine(true);
        // The scene id 0x1234 equals the light's network id and the 1234 in every header.
        SceneModel scene = new SceneModel(0x1234, "A", false);
        scene.getGroupList().add(group);
        MainPageModel page = new MainPageModel();
        page.setSceneList(new ArrayList<>(Arrays.asList(scene)));
        page.setCurrentSceneIndex(0);
        page.setDeviceList(new ArrayList<>(Arrays.asList(light)));
        page.setDemoDeviceList(new ArrayList<>());
        // The page is set before the NavHostFragment is added, so the list fragments find it in
        // place when they first bind.
        new ViewModelProvider(host).get(MainViewModel.class).setMainPageModel(page);

        host.getSupportFragmentManager().beginTransaction()
                .add(IdRes.nav_host_main, NavHostFragment.create(R.xml.nav_main)).commitNow();
        settle();
    }

    /** Runs frames and lets each queued command have its time on air. */
    private void settle() {
        // Eight steps of 40 ms advance the main looper's clock by 320 ms in all, running every
        // delayed post due within that time.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    private String advertised() {
        AdvertiseData data = shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData();
        // The command travels as the first service UUID; without dashes and in upper case it is 32
        // hex digits. No data at all gives "", which demoSceneChangesTheRowButSendsNothing relies
        // on.
        return data == null ? "" : data.getServiceUuids().get(0).toString().replace("-", "").toUpperCase();
    }

    private void assertAdvertised(String regex) {
        settle();
        // Settles first, so callers need not. "0*" absorbs the zeros that pad a short command to
        // 32 digits; for example 10019A plus the 18-digit header is 24 digits, so 8 zeros lead.
        // The failure message shows the hex actually sent.
        assertTrue(advertised(), advertised().matches("0*" + regex));
    }

    private View row(int listId, int childId) {
        RecyclerView list = host.findViewById(listId);
        // Reads adapter position 0 only, which is the one light or the one group. The row must
        // already be laid out, because a null holder throws here.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(childId);
    }

    private void touch(View view, int action, float x, float y) {
        // The coordinates are local to the view, since the event is dispatched to the view itself.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void showGroups() {
        BottomNavigationView navigation = host.findViewById(IdRes.navigationView);
        // Selecting the groupFragment item navigates to the page whose list is rv_group.
        navigation.setSelectedItemId(IdRes.groupFragment);
        settle();
    }

    @Test
    public void lightRowSeekBarSwitchAndMore() {
        SeekBar seekBar = (SeekBar) row(IdRes.rv_fixtures, IdRes.seekBar);
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // One key step: 41% is sent as 410 = 0x019A.
        assertAdvertised("10019A" + LIGHT);
        assertEquals(41, light.getIntensity());

        // A click turns the light off and sends 18 with 0000; the long press below turns it back
        // on with 0101.
        row(IdRes.rv_fixtures, IdRes.img_btn_switch).performClick();
        assertAdvertised("180000" + LIGHT);
        assertTrue(!light.isOnOffMachine());
        row(IdRes.rv_fixtures, IdRes.img_btn_switch).performLongClick();
        assertAdvertised("180101" + LIGHT);
        assertTrue(light.isOnOffMachine());

        row(IdRes.rv_fixtures, IdRes.img_btn_more).performClick();
        // assertSame proves the row passes the very model instance, not a copy.
        assertSame(light, host.more);
        assertEquals(0, host.morePosition);
    }

    @Test
    public void locateBlinksTheLightThenRestoresItsIntensity() throws Exception {
        row(IdRes.rv_fixtures, IdRes.iv_fixtures_locate).performClick();
        List<String> sent = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        // Each round sleeps 50 ms of real time and advances the main looper by 260 ms. A value is
        // kept only when it differs from the previous one, so a command on air over several rounds
        // counts once. The 5 s wall-clock limit ends the loop if fewer than five values ever show
        // up.
        while (sent.size() < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(260));
            String hex = advertised();
            if (!hex.isEmpty() && (sent.isEmpty() || !sent.get(sent.size() - 1).equals(hex))) sent.add(hex);
        }
        // 100, 0, 100, 0, then its own 40 (0x0190).
        String[] values = {"03E8", "0000", "03E8", "0000", "0190"};
        assertEquals(sent.toString(), 5, sent.size());
        for (int i = 0; i < 5; i++) {
            // 03E8 is 1000, that is 100 times 10, and 0190 is 400, the light's 40 from setUp times
            // 10.
            assertTrue(sent.get(i), sent.get(i).matches("0*10" + values[i] + LIGHT));
        }
    }

    @Test
    public void boardAllThenRulerSetsEveryLight() {
        // The board lies outside rv_fixtures, so the search starts at the window's root view.
        OperationBoardView board = findBoard(host.findViewById(IdRes.rv_fixtures).getRootView());
        // The board's right quarter is "all" (up is on top, down at the bottom).
        float x = board.getWidth() * 0.85f, y = board.getHeight() / 2f;
        touch(board, MotionEvent.ACTION_DOWN, x, y);
        touch(board, MotionEvent.ACTION_UP, x, y);
        settle();
        // Option 1 is what the right-quarter tap selects. Choosing "all" also marks the light
        // selected.
        assertEquals(1, board.getOption());
        assertTrue(light.isSelected());
        // The console names the selection "All".
        ArrayList<View> named = new ArrayList<>();
        board.getRootView().findViewsWithText(named, "All", View.FIND_VIEWS_WITH_TEXT);
        boolean shown = false;
        // The check runs over every match, since other views may carry "All". At least one shown
        // view must read exactly "All", and every match is cast to TextView.
        for (View v : named) shown |= v.isShown() && "All".contentEquals(((TextView) v).getText());
        assertTrue(shown);

        // The ruler stands on 40; a drag of ten ticks to the left gives 50, for every light.
        RulerView ruler = host.findViewById(IdRes.rulerView);
        // The scroll offset holds the value: 40 ticks times scaleSpace pixels, within one pixel.
        assertEquals(40 * ruler.scaleSpace, ruler.getScrollX(), 1);
        touch(ruler, MotionEvent.ACTION_DOWN, 200, 10);
        // Dragging left by 10 times scaleSpace is ten ticks, from 40 to 50.
        touch(ruler, MotionEvent.ACTION_MOVE, 200 - 10 * ruler.scaleSpace, 10);
        ruler.draw(new Canvas(Bitmap.createBitmap(400, 50, Bitmap.Config.ARGB_8888)));
        // 50% is 500 = 0x01F4, sent once to the whole network.
        assertAdvertised("1001F4" + ALL);
        assertEquals(50, light.getIntensity());
    }

    private static OperationBoardView findBoard(View view) {
        if (view instanceof OperationBoardView) return (OperationBoardView) view;
        // Depth-first search. The view it starts from is returned without a visibility check, but
        // any board found below it that is not shown is skipped and the search goes on.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                OperationBoardView found = findBoard(group.getChildAt(i));
                if (found != null && found.isShown()) return found;
            }
        }
        return null;
    }

    @Test
    public void allOffThenAllOnWithLongPress() {
        // Found by content description through findButton, not by visible text.
        View allOff = findButton(host.findViewById(IdRes.rv_fixtures).getRootView(), R.string.allOff);
        allOff.performClick();
        assertAdvertised("180000" + ALL);
        assertTrue(!light.isOnOffMachine());

        // With every light off the console offers All on instead.
        View allOn = findButton(host.findViewById(IdRes.rv_fixtures).getRootView(), R.string.allOn);
        assertTrue(allOn.isShown());
        // As on the light row, the long press is the gesture that turns the lights on.
        allOn.performLongClick();
        assertAdvertised("180101" + ALL);
        assertTrue(light.isOnOffMachine());
    }

    private View findButton(View view, int description) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, host.getString(description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : found) if (v.isShown()) return v;
        // Falls back to the first match when none is shown, and throws IndexOutOfBoundsException
        // when nothing matches.
        return found.get(0);
    }

    @Test
    public void groupRowSeekBarAndSwitch() {
        showGroups();
        SeekBar seekBar = (SeekBar) row(IdRes.rv_group, IdRes.seekBar);
        // The group starts at 30; one step left gives 29, sent as 290.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // One key step: 29% is 290 = 0x0122.
        assertAdvertised("100122" + GROUP);
        assertEquals(29, group.getIntensity());

        row(IdRes.rv_group, IdRes.img_btn_switch).performClick();
        // The same 180000 as on the light row, but with the group header 0007 13 83.
        assertAdvertised("180000" + GROUP);
        assertTrue(!group.isOnOffMachine());
    }

    @Test
    public void demoSceneChangesTheRowButSendsNothing() {
        MainPageModel page = new ViewModelProvider(host).get(MainViewModel.class).getMainPageModelValue();
        // The current scene becomes a demo scene after setUp, and the demo list is given the same
        // light. The click therefore changes that instance, while "" from advertised() shows
        // nothing was ever sent.
        page.getCurrentScene().setDemoScene(true);
        page.setDemoDeviceList(page.getDeviceList());
        row(IdRes.rv_fixtures, IdRes.img_btn_switch).performClick();
        settle();
        assertTrue(!light.isOnOffMachine());
        assertEquals("", advertised());
    }

    @Test
    public void whiteTabSends5600K() {
        TabLayout tabs = host.findViewById(IdRes.tabLayout);
        // Selecting tab 1 is enough, because assertAdvertised settles before reading.
        tabs.getTabAt(1).select();
        // Operator 13 with 5600 = 0x15E0 to every light of the network.
        assertAdvertised("1315E0" + ALL);
    }

    @Test
    public void tappingALightOpensTheDeviceScreen() {
        RecyclerView list = host.findViewById(IdRes.rv_fixtures);
        // A click on the whole row, not on one of its buttons, opens the device screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        // The controller is found through nav_host_main, the container that holds the
        // NavHostFragment.
        assertEquals(IdRes.deviceFragment, Navigation.findNavController(host, IdRes.nav_host_main)
                .getCurrentDestination().getId());
        MainViewModel viewModel = new ViewModelProvider(host).get(MainViewModel.class);
        // The same light instance becomes the page's current device.
        assertSame(light, viewModel.getMainPageModelValue().getCurrentDevice());
    }
}
