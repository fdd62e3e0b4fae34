/*
 * Checks under Robolectric that taps, drags and dialog choices on the gel and effects pages come
 * out as the right advertised commands. setUp turns the shadow Bluetooth adapter on, starts a bare
 * AppCompatActivity and gives its MainViewModel a page with one scene and a current light. Each
 * test adds GelFragment directly, or EffectFragment inside a HostFragment, then collects the
 * advertised UUIDs over several looper steps and looks for a match with assertSent. tearDown
 * empties the shared CommandQueue. The last three tests build single widgets on their own, without
 * a page.
 */
package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.ble.queue.CommandQueue;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.EffectPageModel;
import com.valmelor.greenbean.model.GelPageModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.ui.dialog.EffectAllDialog;
import com.valmelor.greenbean.ui.dialog.EffectHsiDialog;
import com.valmelor.greenbean.ui.widget.ColorPickerView;
import com.valmelor.greenbean.ui.widget.GelView;
import com.valmelor.greenbean.ui.widget.ImageGrabColorView;
import com.valmelor.greenbean.ui.widget.seekbar.RangeSeekBar;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.binding.FragmentEffectBinding;
import app.binding.GelFragmentBinding;
import app.ui.IdRes;

/**
 * The gel and effects pages of light a1b2 in scene 0x1234 (intensity 50): each choice made on the
 * page is advertised as the command built from it (the advertiser's shadow is the light).
 */
@RunWith(RobolectricTestRunner.class)
public class GelEffectPagesTest {

    private AppCompatActivity activity;
    private BluetoothAdapter adapter;

    /** Hosts the effects page as the device screen does (it reads its parent's view model). */
    public static class HostFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            // openEffects adds EffectFragment into this frame by the generated id, which needs to
            // be unique in the hierarchy.
            frame.setId(View.generateViewId());
            return frame;
        }
    }

    @Before
    public void setUp() {
        // The adapter is turned on before the activity starts, so it is already on when a page
        // sends its first command.
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DeviceModel light = new DeviceModel();
        light.setAddress("a1b2");
        light.setIntensity(50);
        MainPageModel page = new MainPageModel();
        // The light's network id is never set; the 1234 in the expected headers is this scene's id
        // 0x1234.
        page.setSceneList(new ArrayList<>(Collections.singletonList(new SceneModel(0x1234, "Stage", false))));
        // As the current device, the light is what the pages address, with header a1b2 13 03.
        page.setCurrentDevice(light);
        new ViewModelProvider(activity).get(MainViewModel.class).setMainPageModel(page);
    }

    @After
    public void tearDown() {
        // CommandQueue.getInstance() is process-wide, so clearing it keeps one test's pending
        // commands out of the next test.
        CommandQueue.getInstance().clear();
    }


    private void idle() {
        // Runs only tasks that are already due; it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Everything advertised from now on, in order, as command hex. */
    private List<String> advertised() {
        List<String> out = new ArrayList<>();
        // Eight rounds of idling and then moving 250 ms cover 2 s of simulated time. Only the last
        // data of each round is read, so a command that is replaced within a round is missed.
        // Back-to-back repeats are dropped.
        for (int i = 0; i < 8; i++) {
            idle();
            AdvertiseData data = shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData();
            if (data != null) {
                String hex = data.getServiceUuids().get(0).toString().replace("-", "").toUpperCase();
                if (out.isEmpty() || !out.get(out.size() - 1).equals(hex)) out.add(hex);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return out;
    }

    private static void assertSent(List<String> sent, String regex) {
        for (String hex : sent) {
            // Any match in the list passes, not only the last, so a later command does not fail
            // the check. The patterns have no "0*": each fills all 32 digits, 14 digits of payload
            // plus the 18-digit header.
            if (hex.matches(regex)) return;
        }
        throw new AssertionError("no " + regex + " in " + sent);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both the current uptime; the event comes from
        // MotionEvent's pool, so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private FragmentEffectBinding openEffects() {
        HostFragment host = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        EffectFragment effects = EffectFragment.newInstance(new EffectPageModel());
        host.getChildFragmentManager().beginTransaction().add(host.getView().getId(), effects).commitNow();
        idle();
        // Runs the commands sent while the page opened through 2 s of simulated time and throws
        // them away, leaving the tests to look only at later traffic.
        advertised();
        return effects.binding;
    }

    /** A dialog the effects page (child of the host) has shown. */
    private <T extends DialogFragment> T shownDialog(Class<T> cls) {
        // Follows the order openEffects used: the activity's first fragment is the HostFragment,
        // its first child is EffectFragment, and the dialogs are children of EffectFragment.
        Fragment effects = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(0);
        for (Fragment f : effects.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName() + " shown");
    }

    @Test
    public void gelDialChoiceSendsTheGelCommand() {
        GelFragment gel = GelFragment.newInstance(new GelPageModel());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gel).commitNow();
        idle();
        GelFragmentBinding binding = gel.binding;
        // The gel row's button opens the dial
        binding.rvFunction.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.btn_color).performClick();
        idle();
        GelView dial = binding.gelView;
        assertEquals(View.VISIBLE, dial.getVisibility());

        // Lift a finger on the CTO side (315..360 degrees), third ring: "CTO 1/2", 3700 K
        float r = (dial.radii.get(2) + dial.radii.get(3)) / 2;
        double a = Math.toRadians(337.5);
        float x = dial.centerX + (float) (r * Math.cos(a));
        float y = dial.centerY + (float) (r * Math.sin(a));
        touch(dial, MotionEvent.ACTION_DOWN, x, y);
        touch(dial, MotionEvent.ACTION_UP, x, y);

        // operator 1C, 3700 K = 0E74, intensity 50 x 10 = 01F4, header a1b2 13 03 <link> 1234
        assertSent(advertised(), "00001C0E7401F4A1B21303[0-9A-F]{2}12340C1E");
        // Choosing a gel also closes the dial.
        assertEquals(View.GONE, dial.getVisibility());
        assertEquals("CTO 1/2", gel.gelViewModel.getGelPageModelValue().getFunctionModels().get(0).getColorModel().getTitle());

        // A report of intensity 70 from the light moves the page's DIM row
        MainViewModel mainViewModel = new ViewModelProvider(activity).get(MainViewModel.class);
        // Changes the same current-device object and sets the same page again, so observers run;
        // DIM is function row 1.
        mainViewModel.getMainPageModelValue().getCurrentDevice().setIntensity(70);
        mainViewModel.setMainPageModel(mainViewModel.getMainPageModelValue());
        idle();
        assertEquals(70, gel.gelViewModel.getGelPageModelValue().getFunctionModels().get(1).getSeekBarModel().getValue());
    }

    @Test
    public void effectPickFromTheStripSendsTheCctEffect() {
        FragmentEffectBinding binding = openEffects();
        // Strip position 1 is Pulsing. The other bytes are the page's starting 5600 K and rate 5,
        // and the light's 50 times 10.
        binding.rvEffect.findViewHolderForAdapterPosition(1).itemView.performClick();
        // operator 1A, Pulsing (4), 5600 K = 15E0, intensity 01F4, rate 5
        assertSent(advertised(), "1A0415E001F405A1B21303[0-9A-F]{2}12340E1E");
    }

    @Test
    public void rateBarSendsTheRate() {
        FragmentEffectBinding binding = openEffects();
        // The board's third icon is the Rate row; its console has the rate bar
        binding.operationBoard.optionChangeListener.onOptionSelected(2);
        idle();
        RangeSeekBar rate = binding.rateSeekBar;
        assertEquals(View.VISIBLE, binding.layoutRateConsole.getVisibility());
        // The test takes the thumb radius as height/4, so the track runs from r to width minus r
        // and x sits 80 % along it. No effect was picked, so the starting effect 06 goes out with
        // rate 8.
        float r = rate.getHeight() / 4f;
        float x = r + 0.8f * (rate.getWidth() - 2 * r);
        touch(rate, MotionEvent.ACTION_DOWN, x, rate.getHeight() / 2f);
        touch(rate, MotionEvent.ACTION_UP, x, rate.getHeight() / 2f);
        // Strobe (6) at rate 8
        assertSent(advertised(), "1A0615E001F408A1B21303[0-9A-F]{2}12340E1E");
    }

    @Test
    public void hsiDialogColourSendsTheHsiEffect() {
        FragmentEffectBinding binding = openEffects();
        // The CCT effect's DIM row dragged to its right end: 100 % = 03E8, for the HSI effects too
        SeekBar dim = binding.rvFunction.findViewHolderForAdapterPosition(1).itemView.findViewById(IdRes.seek_bar);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN at x = 1, then MOVE and UP at the right edge, drive the bar to its maximum.
            touch(dim, action, action == MotionEvent.ACTION_DOWN ? 1 : dim.getWidth(), dim.getHeight() / 2f);
        }
        assertSent(advertised(), "1A0615E003E805A1B21303[0-9A-F]{2}12340E1E");
        binding.btnEffectSwitch.performClick();
        // The switch to HSI sends Strobe in HSI mode: red (hue 0, sat 100)
        assertSent(advertised(), "1B06006403E805A1B21303[0-9A-F]{2}12340E1E");
        binding.btnColor.performClick();
        idle();
        ColorPickerView wheel = shownDialog(EffectHsiDialog.class).getDialog().findViewById(IdRes.color_picker_view);
        // Straight up from the centre, half way to the rim: hue 270, saturation 50
        float half = (wheel.getWidth() * 0.5f - wheel.padding) / 2;
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.center.x, wheel.center.y - half);
        touch(wheel, MotionEvent.ACTION_MOVE, wheel.center.x, wheel.center.y - half);
        // hue 270 << 7 | 50 = 8732
        assertSent(advertised(), "1B06873203E805A1B21303[0-9A-F]{2}12340E1E");
    }

    @Test
    public void allEffectsDialogPickSendsTheEffect() {
        FragmentEffectBinding binding = openEffects();
        binding.ibEffectExpand.performClick();
        idle();
        EffectAllDialog dialog = shownDialog(EffectAllDialog.class);
        RecyclerView grid = dialog.getDialog().findViewById(IdRes.rv_effect_all);
        // The dialog lists all 12 effects; the pick goes out with the same defaults as a strip
        // pick.
        assertEquals(12, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Faulty bulb (5)
        assertSent(advertised(), "1A0515E001F405A1B21303[0-9A-F]{2}12340E1E");
        idle();
        // Passes whether the dismissed fragment has dropped its Dialog or only hidden it.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void policeLightChoiceSendsItsColours() {
        FragmentEffectBinding binding = openEffects();
        // findViewHolderForAdapterPosition returns null for rows that are not bound, so position 4
        // is scrolled in and laid out first.
        binding.rvEffect.scrollToPosition(4);
        idle();
        binding.rvEffect.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Police light (12) with red-blue (3): 3 << 5 | 12 = 6C; it has no CCT/HSI switch
        assertSent(advertised(), "1A6C000001F405A1B21303[0-9A-F]{2}12340E1E");
        // Police light hides the CCT/HSI switch and shows the colour-pair radio group in its
        // place; its two colour bytes are 0000.
        assertEquals(View.GONE, binding.btnEffectSwitch.getVisibility());
        assertEquals(View.VISIBLE, binding.rgPoliceLight.getVisibility());
        // RadioGroup.check fires the change listener the same way a tap does, which is how the new
        // pair reaches the light.
        binding.rgPoliceLight.check(IdRes.rb_control_blue_white);
        // blue-white (2): 2 << 5 | 12 = 4C
        assertSent(advertised(), "1A4C000001F405A1B21303[0-9A-F]{2}12340E1E");
    }

    @Test
    public void wheelKeepsTheDraggedColour() {
        // Straight up from the centre, half way to the rim: hue 270, saturation 50
        ColorPickerView wheel = new ColorPickerView(activity, null);
        // Laid out as 300 by 300 with no parent, so the centre is (150, 150) and the rim radius is
        // 150 minus padding.
        wheel.layout(0, 0, 300, 300);
        // A MOVE with no DOWN before it still sets the colour.
        touch(wheel, MotionEvent.ACTION_MOVE, 150, 150 - (150 - wheel.padding) / 2f);
        assertEquals(270, wheel.getHue(), 0.5);
        assertEquals(50, wheel.getSaturation(), 0.5);
    }

    @Test
    public void gelDialShowsAndHidesBeforeItsListenerIsSet() {
        GelView dial = new GelView(activity, null);
        // Showing and hiding the dial must work before any listener is attached.
        dial.setVisibility(View.VISIBLE);
        dial.setVisibility(View.GONE);
        assertEquals(View.GONE, dial.getVisibility());
    }

    @Test
    public void pictureColourIsReadAtTheMarkerCentreOnceAPictureShows() {
        ImageGrabColorView view = new ImageGrabColorView(activity, null);
        int[] hue = {-1};
        // hue[0] stays -1 until the listener is called, which marks "never reported".
        view.setOnPictureColorListener((rgb, h, s) -> hue[0] = h);
        view.layout(0, 0, 200, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Drawn before a picture is set: nothing to read yet
        view.draw(canvas);
        assertEquals(-1, hue[0]);
        // Red, green, blue side by side: the marker's centre is on blue (240)
        view.setImageBitmap(Bitmap.createBitmap(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF}, 3, 1, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Pure blue 0xFF0000FF has hue 240 in HSV.
        assertEquals(240, hue[0]);
    }
}
