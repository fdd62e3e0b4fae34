/*
 * Drives the device screen through its real views under Robolectric. setUp builds a Host activity,
 * switches the shadow Bluetooth adapter on, puts one light in the activity-scoped MainViewModel,
 * adds a NavHostFragment for nav_main and taps the first list row, so every test starts on a
 * DeviceFragment. Tests then act only through views: tab selection in page(), synthetic touches in
 * drag() and dragRuler(), and clicks on preset and effect rows. They check model values, view
 * text, or the commands seen by the shadow LE advertiser, which advertised() and assertSent()
 * collect by running the main looper.
 */
package com.valmelor.greenbean.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.google.android.material.tabs.TabLayout;
import com.valmelor.greenbean.ble.queue.CommandQueue;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.LightConfigureModel;
import com.valmelor.greenbean.model.LightPresetData;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.utils.BitmapUtil;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.binding.FragmentCctModeBinding;
import app.binding.FragmentEffectBinding;
import app.binding.IntensityBinding;
import app.control.CctModeFragment;
import app.control.DeviceActionListener;
import app.control.EffectFragment;
import app.control.GelFragment;
import app.control.GroupItemActionListener;
import app.control.IntensityFragment;
import app.ui.IdRes;
import app.ui.R;
import binding.FragmentDeviceBinding;
import camerafeed.ImageFeedCamera;
import preset.LightPresetLoader;

/**
 * Light a1b2 (2700..6500 K, intensity 40) in scene 0x1234, opened from the list: the device screen,
 * its intensity and CCT pages and the camera pick. Commands are read at the advertiser's shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DeviceScreenTest {

    /** Holds nav_host_main as MainActivity does. */
    public static class Host extends AppCompatActivity implements DeviceActionListener, GroupItemActionListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The content is a bare FrameLayout with the nav_host_main id, so setUp can add the
            // NavHostFragment into it, and deviceFragment() and Navigation.findNavController can
            // find it by that id.
            FrameLayout root = new FrameLayout(this);
            root.setId(IdRes.nav_host_main);
            setContentView(root);
        }

        @Override
        public void onDeviceMoreClick(DeviceModel deviceModel, int position) {
        }

        @Override
        public void onGroupAction(GroupModel item, int currentSceneId, int position) {
        }
    }

    /** Header of light a1b2 in network 1234, after the command data. */
    private static final String LIGHT = "A1B21303[0-9A-F]{2}1234[0-9A-F]{2}1E";

    /**
     * Kept so pagesComeBackWhenTheScreenIsRecreated can call recreate(), after which host has to
     * be read from it again.
     */
    private ActivityController<Host> controller;
    private Host host;
    private BluetoothAdapter adapter;
    private MainViewModel mainViewModel;
    /**
     * The same object placed in the page model's device list. Changes the screen makes (intensity
     * 50 after a preset) show here, and changes the test makes (CCT range, intensity 80) reach the
     * screen.
     */
    private DeviceModel light;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // before the nav host is added.
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        adapter = host.getSystemService(BluetoothManager.class).getAdapter();
        // The shadow adapter is switched on and enabled before any screen opens; advertised()
        // later reads the LE advertiser of this same adapter.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        light = new DeviceModel();
        light.setAddress("a1b2");
        light.setNetworkID(0x1234);
        light.setDeviceName("Tube a1b2");
        light.setIntensity(40);
        light.setOnOffMachine(true);
        light.setLightConfigureModel(new LightConfigureModel());
        MainPageModel page = new MainPageModel();
        // These are ArrayList copies because Arrays.asList is fixed-size and would throw on any
        // add or remove made to these lists.
        page.setSceneList(new ArrayList<>(Arrays.asList(new SceneModel(0x1234, "A", false))));
        page.setCurrentSceneIndex(0);
        page.setDeviceList(new ArrayList<>(Arrays.asList(light)));
        page.setDemoDeviceList(new ArrayList<>());
        // Scoped to the activity, so anything asking the activity's ViewModelProvider for
        // MainViewModel gets this instance, with the page model set below.
        mainViewModel = new ViewModelProvider(host).get(MainViewModel.class);
        mainViewModel.setMainPageModel(page);
        // The nav host is the activity's default one, as in activity_main
        NavHostFragment navHost = NavHostFragment.create(R.xml.nav_main);
        // commitNow adds the nav host at once. As primary navigation fragment it receives the back
        // presses that the tests send through the activity's dispatcher.
        host.getSupportFragmentManager().beginTransaction()
                .add(IdRes.nav_host_main, navHost).setPrimaryNavigationFragment(navHost).commitNow();
        // The list has to be laid out before openLight, since findViewHolderForAdapterPosition
        // returns null for a row that has no view holder yet.
        settle();
        openLight();
    }

    /** The user taps the light in the list. */
    private void openLight() {
        RecyclerView list = host.findViewById(IdRes.rv_fixtures);
        // Position 0 is the light, the only entry in the device list. The click navigates to the
        // device screen, which settle() then lets come up.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
    }

    @After
    public void tearDown() {
        // The CommandQueue singleton outlives the test, so it is emptied here to keep queued
        // commands from being advertised during the next test.
        CommandQueue.getInstance().clear();
    }

    private void settle() {
        // Eight steps of 40 ms advance the main looper by 320 ms of virtual time, running posted
        // work and delayed work that falls due in that window; a postDelayed of 500 ms would still
        // be pending after one call.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    /** What was advertised while the queue drained, as command hex. */
    private List<String> advertised() {
        List<String> out = new ArrayList<>();
        // Twelve steps of 100 ms give the command queue 1.2 s of looper time. After each step,
        // only the data being advertised at that moment is read.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AdvertiseData data = shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData();
            if (data != null) {
                // The first service UUID holds the payload: its string form, without dashes and
                // uppercased, is 32 hex digits.
                String hex = data.getServiceUuids().get(0).toString().replace("-", "").toUpperCase();
                // A payload repeated across steps is listed once, so a command held for several
                // steps counts as one entry; null data (nothing advertised yet) is skipped.
                if (out.isEmpty() || !out.get(out.size() - 1).equals(hex)) out.add(hex);
            }
        }
        return out;
    }

    private void assertSent(String command) {
        List<String> sent = advertised();
        for (String hex : sent) {
            // matches() needs all 32 digits: leading zeros, then the command, then the 18-digit
            // LIGHT header. For 1001F4 that is 8 zeros + 6 + 18, while a 14-digit command such as
            // 1A0415E002EE05 takes no zeros.
            if (hex.matches("0*" + command + LIGHT)) return;
        }
        // The message lists every distinct payload seen, so a failure shows what was sent instead.
        throw new AssertionError("no " + command + " in " + sent);
    }

    private DeviceFragment deviceFragment() {
        Fragment navHost = host.getSupportFragmentManager().findFragmentById(IdRes.nav_host_main);
        // The nav host's child manager has the current destination's fragment as its primary
        // navigation fragment. It is fetched anew on each call because navigation and recreation
        // replace it, and the cast fails while the list is showing.
        return (DeviceFragment) navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private <T extends Fragment> T page(int position) {
        // Selecting the tab moves the ViewPager2; four settles (about 1.3 s of looper time) let
        // the page fragment be created and laid out.
        TabLayout tabs = deviceFragment().binding.tabLayout;
        tabs.getTabAt(position).select();
        for (int i = 0; i < 4; i++) settle();
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which is the position
        // unless the adapter overrides getItemId. The result is null if that page was never
        // created.
        return (T) deviceFragment().getChildFragmentManager().findFragmentByTag("f" + position);
    }

    /** A finger drags the seek bar from its left end to the given fraction of its width. */
    private static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The target x is the left padding plus the given fraction of the track between the
        // paddings. For a 300 px bar with 16 px padding on each side, 0.5 gives 16 + 0.5 × 268 =
        // 150. The bar must be laid out, or its width is 0.
        float to = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Each row is {action, x}: a down at x = 1 near the left end, a move to the target and an
        // up there, all stamped with the same time.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A finger drags the ruler right by the given ticks (left when negative); a draw reads it. */
    private static void dragRuler(RulerView ruler, float ticks) {
        // The finger goes down at x = 0 and moves by ticks × scaleSpace pixels, with no up. In
        // these tests a positive count lowers the value (38 ticks take 100 to 62), and -200 drives
        // a ruler to its top value.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, ticks * ruler.scaleSpace}}) {
            MotionEvent event = MotionEvent.obtain(0, 0, (int) e[0], e[1], 10, 0);
            ruler.dispatchTouchEvent(event);
            event.recycle();
        }
        // The ruler is drawn into a throwaway 400 × 50 bitmap; nothing reads the pixels.
        ruler.draw(new Canvas(Bitmap.createBitmap(400, 50, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void deviceScreenShowsItsPagesAndGoesBack() {
        FragmentDeviceBinding binding = deviceFragment().binding;
        TabLayout tabs = binding.tabLayout;
        // The tabs are in the order Intensity, CCT, Gel, Effect; page(n) uses the same positions.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Intensity", tabs.getTabAt(0).getText());
        assertEquals("CCT", tabs.getTabAt(1).getText());
        assertEquals("Gel", tabs.getTabAt(2).getText());
        assertEquals("Effect", tabs.getTabAt(3).getText());

        // Dragging the pager hides the bottom console until the pager is idle again
        binding.viewPager.beginFakeDrag();
        // A 5 px fake drag to the left starts a pager drag, and isShowBottomConsole must already
        // be false while the drag is held.
        binding.viewPager.fakeDragBy(-5);
        assertFalse(mainViewModel.isShowBottomConsole().getValue());
        binding.viewPager.endFakeDrag();
        // Settling after endFakeDrag lets the pager become idle, which must show the console
        // again.
        settle();
        assertTrue(mainViewModel.isShowBottomConsole().getValue());

        // The CCT page shows its manual / camera switch
        page(1);
        assertEquals(View.VISIBLE, deviceFragment().binding.cctSwitchTab.getVisibility());

        // The flag is read before the click, so the test checks that it flips whatever its
        // starting value.
        boolean switched = mainViewModel.getMainPageModelValue().isSceneSwitchToDevice();
        deviceFragment().binding.switchToDevice.performClick();
        settle();
        // The one click must both leave the device screen for deviceListFragment and toggle
        // isSceneSwitchToDevice.
        assertEquals(IdRes.deviceListFragment, Navigation.findNavController(host, IdRes.nav_host_main)
                .getCurrentDestination().getId());
        assertEquals(!switched, mainViewModel.getMainPageModelValue().isSceneSwitchToDevice());

        // Back from the device screen returns to the list as well
        openLight();
        // The back press goes through the activity's dispatcher, and the primary nav host set in
        // setUp pops the device screen.
        host.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertEquals(IdRes.deviceListFragment, Navigation.findNavController(host, IdRes.nav_host_main)
                .getCurrentDestination().getId());
    }

    @Test
    public void intensityControlsSendTheIntensity() {
        IntensityFragment intensity = page(0);
        IntensityBinding binding = intensity.binding;
        // Preset chip 50 %: operator 10, 500 = 01F4
        binding.rvPresets.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertSent("1001F4");
        // The click also writes 50 into the shared light object.
        assertEquals(50, light.getIntensity());

        // The DIM row's seek bar dragged to its right end: 100 % = 03E8
        SeekBar bar = binding.rvFunctions.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.seek_bar);
        // A fraction of 1 puts the finger at the right end of the track, so the bar reaches its
        // maximum.
        drag(bar, 1f);
        assertSent("1003E8");

        // The ruler, now on 100, dragged 38 ticks to the right stays on 62 % and sends it (026C)
        RulerView ruler = binding.rulerView;
        // Starting from the 100 % the seek bar just set, the ruler moves down 38 ticks: 62 % is
        // 620 tenths, which is 0x26C.
        dragRuler(ruler, 38);
        assertSent("10026C");
        // The ruler scrolls one scaleSpace per unit of value, so 62 sits at 62 × scaleSpace,
        // within a pixel.
        assertEquals(62 * ruler.scaleSpace, ruler.getScrollX(), 1);

        // Long press on the shutdown button: operator 18, on, long press
        binding.ibShutdownButton.performLongClick();
        assertSent("180101");

        // A report of intensity 80 shows on the page
        light.setIntensity(80);
        // Setting the same page model again makes its observers run with intensity 80.
        mainViewModel.setMainPageModel(mainViewModel.getMainPageModelValue());
        settle();
        // The intensity page's view model rebuilds its DIM row title from the light's intensity.
        assertEquals("DIM 80%", intensity.intViewModel.getIntPageModelValue().getFunctionModels().get(0).getSeekBarModel().getTitle());
    }

    @Test
    public void cctRowsSendKelvinAndGr() {
        // For each model in the preset data, the CCT row dragged half way sends the kelvin it
        // stands for: the model's minimum + 50 x progress
        CctModeFragment cct = null;
        // Each model id in the shipped preset data gets its own pass. At least one id is needed,
        // since cct is used after the loop.
        for (int model : LightPresetLoader.getModelIds(host)) {
            LightPresetData.CctRange range = LightPresetLoader.loadPreset(host, model).getCctRange();
            light.setMinimumCctValue(range.getMinimumValue());
            light.setMaximumCctValue(range.getMaximumValue());
            // The test goes back to the list and in again, so the device screen is rebuilt with
            // the new CCT range set on the light.
            host.getOnBackPressedDispatcher().onBackPressed();
            settle();
            openLight();
            cct = page(1);
            SeekBar cctBar = cct.binding.operationBoard.rvFunction.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.seek_bar);
            drag(cctBar, 0.5f);
            // The expected kelvin uses the bar's actual progress, so the exact drop point does not
            // matter. A 2700 K minimum with progress 38 gives 2700 + 1900 = 4600 = 0x11F8, sent as
            // 1111F80190.
            assertSent("11" + String.format("%04X", range.getMinimumValue() + 50 * cctBar.getProgress()) + "0190");
        }
        // The checks below run on the page built for the last model.
        FragmentCctModeBinding binding = cct.binding;
        RecyclerView rows = binding.operationBoard.rvFunction;

        // CCT preset 5600 K = 15E0
        binding.operationBoard.rvPresetValue.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertSent("1115E00190");

        // GR row to its right end: R10 is encoded 0x40 | 10 = 4A
        SeekBar grBar = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(IdRes.seek_bar);
        drag(grBar, 1f);
        assertSent("124A");
    }

    @Test
    public void cameraPickShowsAndSendsTheCctOfTheFrame() {
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(255, 196, 137));
        // The measurement is taken up front with the light's 2700..6500 range and later compared
        // with the screen. The bounds only check that this warm colour lands between 3000 and 4000
        // K.
        int measured = BitmapUtil.getCctFromBitmap(frame, 2700, 6500);
        assertTrue(measured > 3000 && measured < 4000);
        // From here CameraX uses ImageFeedCamera, which hands this frame to the app's image
        // analyzer from a background thread.
        ImageFeedCamera.install(frame);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        CctModeFragment cct = page(1);
        settle();
        // Manual / camera switch: camera
        deviceFragment().binding.cctSwitchTab.getChildAt(1).performClick();
        FragmentCctModeBinding binding = cct.binding;
        // Frames come from a real thread every 30 ms, so each round runs the main looper and also
        // sleeps 10 ms of real time. There are up to 100 rounds, ending as soon as the text reads
        // the measured value followed by K.
        for (int i = 0; i < 100 && !binding.cameraBoard.tvCct.getText().toString().equals(measured + "K"); i++) {
            settle();
            SystemClock.sleep(10);
        }
        // The camera board must be visible once the switch has chosen the camera side.
        assertEquals(View.VISIBLE, binding.cameraBoard.root.getVisibility());
        assertEquals(measured + "K", binding.cameraBoard.tvCct.getText().toString());

        // Stopping the pick sends the measured CCT with the light's intensity (40 = 0190)
        binding.cameraBoard.btnPick.performClick();
        assertSent("11" + String.format("%04X", measured) + "0190");
    }

    @Test
    public void pagesComeBackWhenTheScreenIsRecreated() {
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(255, 196, 137));
        ImageFeedCamera.install(frame);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page(1);
        deviceFragment().binding.cctSwitchTab.getChildAt(1).performClick();
        settle();

        // Rotation: the pages are made again by the fragment manager, with the camera side on
        controller.recreate();
        // recreate() makes a new Host, and deviceFragment() and page() reach the screen through
        // host, so host must be refreshed.
        host = controller.get();
        // The camera side starts its preview once the camera is ready: the frame's CCT shows
        CctModeFragment cct = page(1);
        // This is the same measurement, made from the installed frame with the light's range, that
        // the rebuilt camera side must show.
        String measured = BitmapUtil.getCctFromBitmap(frame, 2700, 6500) + "K";
        for (int i = 0; i < 100 && !cct.binding.cameraBoard.tvCct.getText().toString().equals(measured); i++) {
            settle();
            SystemClock.sleep(10);
        }
        assertEquals(measured, cct.binding.cameraBoard.tvCct.getText().toString());
        IntensityFragment intensity = page(0);
        // The DIM title must still follow the light's intensity of 40 after recreation.
        assertEquals("DIM 40%", intensity.intViewModel.getIntPageModelValue().getFunctionModels().get(0).getSeekBarModel().getTitle());
        // The Gel and Effect pages must have their lists filled, not merely come back as empty
        // restored fragments.
        assertFalse(((GelFragment) page(2)).functionAdapter.getItems().isEmpty());
        assertFalse(effectsPage().rvEffect.getAdapter().getItemCount() == 0);
    }

    @Test
    public void rulersStopAtTheirEnd() {
        // Each ruler dragged far past its right end stops on its last value
        CctModeFragment cct = page(1);
        // -200 ticks goes far past the end; the CCT ruler must stop on 6500 K = 0x1964, the top of
        // the light's range.
        dragRuler(cct.binding.operationBoard.scaleSeekBar, -200);
        assertSent("1119640190");
        GelFragment gel = page(2);
        // The Gel page's ruler must stop on its top value: 100 % is 1000 tenths, which is 0x3E8.
        dragRuler(gel.binding.scaleView, -200);
        assertSent("1003E8");
        // The Effects page's ruler (CCT row) with the 100 % just set on the Gel page
        dragRuler(effectsPage().scaleSeekBar, -200);
        // Operator 1A carries effect 06, then 6500 K (1964), then the 100 % (03E8) just set on the
        // Gel page, then 05.
        assertSent("1A06196403E805");
    }

    /** The Effects page, opened from its tab. */
    private FragmentEffectBinding effectsPage() {
        return ((EffectFragment) page(3)).binding;
    }

    /** The Effects page's DIM row as shown. */
    private String effectsDimRow() {
        // Row 1 of the Effects page's function list is its DIM row, titled "Intensity N%".
        TextView title = effectsPage().rvFunction.findViewHolderForAdapterPosition(1).itemView.findViewById(IdRes.tv_title);
        return title.getText().toString();
    }

    /**
     * Selects the Intensity tab, taps the preset row at the given position (1 = 25 %, 2 = 50 %, 3
     * = 75 % in these tests) and settles.
     */
    private void intensityPreset(int position) {
        IntensityBinding binding = (IntensityBinding) ((IntensityFragment) page(0)).binding;
        binding.rvPresets.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @Test
    public void effectsPageFollowsIntensitySetOnOtherPages() {
        // Intensity preset 75 %, then Pulsing (4) on the Effects page carries it (02EE)
        intensityPreset(3);
        assertEquals("Intensity 75%", effectsDimRow());
        // 15E0 is 5600 K; only the intensity field differs between this command and the Fire
        // command below.
        effectsPage().rvEffect.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertSent("1A0415E002EE05");
        // After an effect was picked, preset 25 % shows there and Fire (3) carries it (00FA)
        intensityPreset(1);
        assertEquals("Intensity 25%", effectsDimRow());
        effectsPage().rvEffect.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertSent("1A0315E000FA05");
        // A visit without a pick leaves no stale skip: preset 50 % shows too
        intensityPreset(2);
        assertEquals("Intensity 50%", effectsDimRow());
    }

    @Test
    public void rulerOffZeroStopsAtItsEndAndDrawsItsRange() {
        // A 10..30 ruler (no initValue) dragged far past its right end stops on 30; it draws 21 ticks
        RulerView ruler = new RulerView(host, Robolectric.buildAttributeSet().addAttribute(R.attr.scaleStartValue, "10").build());
        new FrameLayout(host).addView(ruler);
        // got[0] holds the last value reported and got[1] counts drawLine calls. They live in an
        // array so that the lambda and the anonymous Canvas can write to them.
        int[] got = new int[2];
        ruler.setOnScaleChangeListener(value -> got[0] = value);
        dragRuler(ruler, -200);
        assertEquals(30, got[0]);
        // A Canvas with no bitmap whose drawLine only counts calls. 21 is one line per value from
        // 10 to 30 (30 - 10 + 1).
        ruler.draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                got[1]++;
            }
        });
        assertEquals(21, got[1]);
    }
}
