/*
 * Exercises MainActivity's scene tabs, scene menu, drawer and demo scene through clicks, synthetic
 * touches and key events under Robolectric. Each test builds the activity through start(), which
 * keeps its controller in a field. A test can then destroy or recreate that same activity and
 * build a fresh one to check what was stored. The helpers idle the main looper for 500 ms after
 * each action so posted work and fragment transactions finish, read page state from the activity's
 * view model, and find dialog views by fragment tag. Scene counts start from one because a fresh
 * start shows only the demo scene.
 */
package com.valmelor.greenbean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.angcyo.tablayout.DslTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.ui.dialog.EditDialog;
import com.valmelor.greenbean.ui.dialog.ModifySceneDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ui.R;

/**
 * The main screen's scene jobs, done on its views as a user does them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScenesTest {

    /**
     * Holds the controller of the most recent start(); the restart tests destroy it and call
     * start() again, which overwrites it.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static MainPageModel page(MainActivity activity) {
        return activity.viewModel.getMainPageModelValue();
    }

    private static DslTabLayout tabs(MainActivity activity) {
        return activity.binding.content.sceneTabs;
    }

    /**
     * Sends one touch at (x, 10) with down time and event time both set to now and no meta state.
     * The event goes straight to the view, so the view's own touch handling decides what it means.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    private static void tap(View view) {
        // A down and an up at the same point with no move between them reads as a click on the
        // tab.
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_UP, 10);
        idle();
    }

    /** Drags a tab sideways off itself and lets go. */
    private static void dragOff(View tab) {
        touch(tab, MotionEvent.ACTION_DOWN, 10);
        // x = 5000 lies far outside any tab, so the move and the release land off the tab that
        // received the down.
        touch(tab, MotionEvent.ACTION_MOVE, 5000);
        touch(tab, MotionEvent.ACTION_UP, 5000);
        idle();
    }

    /**
     * Idles first so the dialog's show transaction has been committed. The cast and getDialog()
     * assume the dialog exists, so a wrong tag fails the test with an exception.
     */
    private static View dialogView(MainActivity activity, String tag, int id) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void mainScreenLoadsWithDemoScene() {
        MainActivity activity = start();
        // A fresh start has exactly one tab, and it shows a single letter of the scene name, as
        // the rename test's "Kitchen" becoming "K" also shows.
        assertEquals(1, tabs(activity).getChildCount());
        assertEquals("D", ((TextView) tabs(activity).getChildAt(0)).getText().toString());
        assertTrue(page(activity).getCurrentScene().isDemoScene());
        assertFalse(page(activity).getDemoDeviceList().isEmpty());
        TabLayout pages = activity.binding.content.tabLayout;
        // The pager has two pages, Fixtures and Group, and the tab titles are checked against the
        // English strings.
        assertEquals(2, activity.binding.content.viewPager.getAdapter().getItemCount());
        assertEquals("Fixtures", pages.getTabAt(0).getText().toString());
        assertEquals("Group", pages.getTabAt(1).getText().toString());
    }

    @Test
    public void newAndSwitchedScenesSurviveRestart() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_new_scene).performClick();
        idle();
        assertEquals(2, tabs(activity).getChildCount());
        // A new scene is appended after the demo scene at index 1 and becomes current.
        assertEquals(1, page(activity).getCurrentSceneIndex());
        int sceneId = page(activity).getCurrentScene().getSceneId();

        tap(tabs(activity).getChildAt(0));
        assertEquals(0, page(activity).getCurrentSceneIndex());
        tap(tabs(activity).getChildAt(1));
        assertEquals(1, page(activity).getCurrentSceneIndex());

        // Destroying the activity and building a new one shows that the scene list, the selected
        // index and the scene id come back from storage, not from the old activity.
        controller.pause().stop().destroy();
        MainActivity again = start();
        assertEquals(2, tabs(again).getChildCount());
        assertEquals(1, page(again).getCurrentSceneIndex());
        assertEquals(sceneId, page(again).getCurrentScene().getSceneId());
    }

    @Test
    public void renameAndDeleteFromSceneMenu() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_new_scene).performClick();
        idle();
        activity.findViewById(R.id.btn_edit_scene).performClick();
        dialogView(activity, ModifySceneDialog.TAG, R.id.tv_rename_scene).performClick();
        ((EditText) dialogView(activity, EditDialog.TAG, R.id.et_content)).setText("Kitchen");
        dialogView(activity, EditDialog.TAG, R.id.tv_positive).performClick();
        assertEquals("Kitchen", page(activity).getCurrentScene().getSceneName());
        idle();
        // The model changed as soon as the positive button was clicked; the tab text follows only
        // after the looper runs, hence the idle before this check.
        assertEquals("K", ((TextView) tabs(activity).getChildAt(1)).getText().toString());

        // An emptied name is not applied: the scene keeps its name, now and at the next start.
        activity.findViewById(R.id.btn_edit_scene).performClick();
        dialogView(activity, ModifySceneDialog.TAG, R.id.tv_rename_scene).performClick();
        ((EditText) dialogView(activity, EditDialog.TAG, R.id.et_content)).setText("");
        dialogView(activity, EditDialog.TAG, R.id.tv_positive).performClick();
        assertEquals("Kitchen", page(activity).getCurrentScene().getSceneName());

        // The restart shows that the rejected empty name was not written to storage either.
        controller.pause().stop().destroy();
        activity = start();
        assertEquals("Kitchen", page(activity).getCurrentScene().getSceneName());

        activity.findViewById(R.id.btn_edit_scene).performClick();
        dialogView(activity, ModifySceneDialog.TAG, R.id.tv_delete_scene).performClick();
        // Delete asks for confirmation in an EditDialog; its positive button removes the scene,
        // leaving only the demo scene and one tab.
        dialogView(activity, EditDialog.TAG, R.id.tv_positive).performClick();
        idle();
        assertEquals(1, page(activity).getSceneList().size());
        assertEquals(1, tabs(activity).getChildCount());
    }

    @Test
    public void draggingATabOffDeletesItsScene() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_new_scene).performClick();
        idle();
        dragOff(tabs(activity).getChildAt(1));
        // Dropping a tab off the strip opens the same confirmation dialog as the menu's delete.
        dialogView(activity, EditDialog.TAG, R.id.tv_positive).performClick();
        idle();
        assertEquals(1, page(activity).getSceneList().size());
    }

    @Test
    public void demoSceneRefusesEditAndDelete() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_edit_scene).performClick();
        // The demo scene is refused with a toast both from the edit button and from a drag, and
        // the scene list keeps its single entry.
        assertEquals("The demo scene cannot be edited", ShadowToast.getTextOfLatestToast());
        dragOff(tabs(activity).getChildAt(0));
        assertEquals("The demo scene cannot be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, page(activity).getSceneList().size());
    }

    /** Lets the drawer's slide finish; nothing draws here, so its scroll is stepped by hand. */
    private static void settle(DrawerLayout drawer) {
        // Ten rounds of a 500 ms idle followed by computeScroll give the drawer's scroller both
        // time and calls to reach its end position.
        for (int i = 0; i < 10; i++) {
            idle();
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensAndBackClosesIt() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.binding.drawerLayout;
        activity.findViewById(R.id.btn_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back is sent straight to onKeyDown, and with the drawer open it closes the drawer.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void sceneMenuOutlivesRecreation() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_new_scene).performClick();
        idle();
        activity.findViewById(R.id.btn_edit_scene).performClick();
        idle();
        // recreate() tears down and rebuilds the activity as on a configuration change. The
        // fragment manager restores the menu, so the new instance from controller.get() finds it
        // under the same tag.
        controller.recreate();
        idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag(ModifySceneDialog.TAG) instanceof ModifySceneDialog);
    }
}
