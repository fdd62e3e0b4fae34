/*
 * Holds the main screen's state in one MainPageModel: the scene list kept as JSON in shared
 * preferences, the current scene index, the scene's devices taken from DeviceDataSource by network
 * id, and the current device or group. Pages call the update methods, which mutate that model in
 * place, send a command through ControlPackage unless the current scene is the demo scene, and
 * republish the model with setMainPageModel. Scene and group edits are also written back with
 * saveScenes. Smaller LiveData flags carry the drawer, the device-or-group choice, the list
 * positions and the fixtures and groups consoles. setPageInitData must run before anything else,
 * since every other method dereferences the model.
 */
package com.valmelor.greenbean.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;

import androidx.core.content.FileProvider;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.ble.advertiser.CommandManager;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.ble.queue.CommandQueue;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.LightConfigureModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.model.enumerate.LightConfigureModeType;
import com.valmelor.greenbean.utils.RandomUtil;
import com.valmelor.greenbean.utils.SpUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the main screen: the scenes with their groups, the current scene and its devices, and
 * the flags the pages share.
 */
public class MainViewModel extends NfcViewModel {

    /**
     * Preference key of the scene list JSON that loadScenes reads and saveScenes rewrites.
     */
    public static final String SP_SCENE_LIST = "sp_scene_list";
    /**
     * Preference key of the last opened scene index, which setPageInitData restores.
     */
    public static final String SP_SCENE_TAB_INDEX = "sp_scene_tab_index";

    private final MutableLiveData<MainPageModel> mainPageModel = new MutableLiveData<>();
    /**
     * The scene panel (the drawer) is open at start, so a scene and its lights are picked first.
     */
    private final MutableLiveData<Boolean> drawerState = new MutableLiveData<>(true);
    /**
     * Set to true by updateCurrentDevice and to false by updateCurrentGroup, and read by every
     * method that must choose between a device command and a group command.
     */
    private final MutableLiveData<Boolean> deviceOrGroup = new MutableLiveData<>(true);
    /**
     * Rows selected on the fixtures and groups lists. Both start at 0, so their unboxing getters
     * never meet null.
     */
    private final MutableLiveData<Integer> deviceListItemPosition = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> groupListItemPosition = new MutableLiveData<>(0);
    /**
     * Starts with an empty LightConfigureModel, so observers never receive null.
     */
    private final MutableLiveData<LightConfigureModel> lightConfigureModel = new MutableLiveData<>(new LightConfigureModel());

    public LiveData<MainPageModel> getMainPageModel() {
        return mainPageModel;
    }

    public MainPageModel getMainPageModelValue() {
        return mainPageModel.getValue();
    }

    /**
     * Devices report on the scan thread, so the model is posted when not on the main thread.
     */
    public void setMainPageModel(MainPageModel model) {
        // setValue is allowed only on the main thread, and postValue hands delivery to it. A read
        // right after a post may therefore still see the earlier object until the main thread
        // runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainPageModel.setValue(model);
        } else {
            mainPageModel.postValue(model);
        }
    }

    public LiveData<Boolean> getDrawerState() {
        return drawerState;
    }

    public void setDrawerState(boolean open) {
        drawerState.setValue(open);
    }

    /**
     * True while a single device is controlled, false for a group.
     */
    public boolean isDeviceOrGroupValue() {
        // Comparing with Boolean.TRUE makes a null value count as the group case.
        return Boolean.TRUE.equals(deviceOrGroup.getValue());
    }

    public int getDeviceListItemPositionValue() {
        return deviceListItemPosition.getValue();
    }

    public void setDeviceListItemPosition(int position) {
        deviceListItemPosition.setValue(position);
    }

    public int getGroupListItemPositionValue() {
        return groupListItemPosition.getValue();
    }

    public void setGroupListItemPosition(int position) {
        groupListItemPosition.setValue(position);
    }

    public LiveData<LightConfigureModel> getLightConfigureModel() {
        return lightConfigureModel;
    }

    public void setLightConfigureModel(LightConfigureModel model) {
        lightConfigureModel.setValue(model);
    }

    /**
     * Loads the kept scenes, or starts with the demo scene alone, and opens the scene index kept
     * under "sp_scene_tab_index".
     */
    public void setPageInitData(Context context) {
        MainPageModel model = new MainPageModel();
        List<SceneModel> scenes = loadScenes(context);
        // A first start, or a stored empty list, leaves just the demo scene, so there is always a
        // current scene.
        if (scenes.isEmpty()) {
            scenes.add(SceneModel.createDemoScene());
        }
        model.setSceneList(scenes);
        model.setDemoDeviceList(DeviceModel.createDemoDeviceList(context));
        int index = SpUtil.getInt(context, SP_SCENE_TAB_INDEX, 0);
        // A kept index beyond the list falls back to scene 0; for example, index 3 with two scenes
        // opens scene 0.
        model.setCurrentSceneIndex(index < scenes.size() ? index : 0);
        // Lists the devices known to DeviceDataSource whose network id equals the current scene's
        // id.
        model.setDeviceList(sceneDevices(model.getCurrentScene().getSceneId()));
        mainPageModel.setValue(model);
    }

    /**
     * Adds a scene and makes it current. A shared scene keeps the id and name it came with; a new
     * one gets a free network id and the next letter as its name.
     */
    public void insertScene(Context context, boolean isShare, int sceneId, String sceneName) {
        MainPageModel model = getMainPageModelValue();
        List<SceneModel> scenes = model.getSceneList();
        if (!isShare) {
            // Draws random ids until one matches no scene. The do-while always runs at least once,
            // so the sceneId passed in is discarded.
            do {
                sceneId = RandomUtil.getRandomNetworkId();
            } while (doesTheSceneListHaveTheSameScene(sceneId));
            // The letter comes from the scene count before the add, minus one, and wraps after Z.
            // With the demo scene alone the new scene is A, with three scenes it is C, and with 27
            // it is A again.
            sceneName = String.valueOf((char) ('A' + (scenes.size() - 1) % 26));
        }
        scenes.add(new SceneModel(sceneId, sceneName, isShare));
        // The list is saved first; then updateCurrentScene makes the appended last entry current
        // and stores its index.
        saveScenes(context, scenes);
        updateCurrentScene(context, scenes.size() - 1);
    }

    public boolean doesTheSceneListHaveTheSameScene(int sceneId) {
        return indexOfScene(sceneId) >= 0;
    }

    public void selectScene(Context context, int sceneId) {
        // The id must be in the list, since indexOfScene gives -1 otherwise and that index is
        // passed on as it is.
        updateCurrentScene(context, indexOfScene(sceneId));
    }

    /**
     * Switches to the scene at index, keeps the index and shows that scene's devices.
     */
    public void updateCurrentScene(Context context, int index) {
        MainPageModel model = getMainPageModelValue();
        // index must lie within the scene list. The device list is rebuilt for that scene, and the
        // index is kept for the next start.
        model.setCurrentSceneIndex(index);
        model.setDeviceList(sceneDevices(model.getCurrentScene().getSceneId()));
        SpUtil.putInt(context, SP_SCENE_TAB_INDEX, index);
        setMainPageModel(model);
    }

    /**
     * Shows the devices that report the given scene's network id.
     */
    public void refreshDeviceList(int sceneId) {
        MainPageModel model = getMainPageModelValue();
        // The scene id doubles as the network id that the devices report.
        model.setDeviceList(sceneDevices(sceneId));
        setMainPageModel(model);
    }

    /**
     * Renames the current scene.
     */
    public void updateScene(Context context, String sceneName) {
        MainPageModel model = getMainPageModelValue();
        // The rename is kept by writing the whole scene list back.
        model.getCurrentScene().setSceneName(sceneName);
        saveScenes(context, model.getSceneList());
        setMainPageModel(model);
    }

    public void deleteScene(Context context) {
        MainPageModel model = getMainPageModelValue();
        // Removes whichever scene is current.
        deleteScene(context, model.getCurrentSceneIndex(), model.getCurrentScene());
    }

    /**
     * Removes the scene and opens the one before it.
     */
    public void deleteScene(Context context, int index, SceneModel scene) {
        MainPageModel model = getMainPageModelValue();
        model.getSceneList().remove(index);
        saveScenes(context, model.getSceneList());
        int current = model.getCurrentSceneIndex();
        // Removing an earlier scene shifts the current one down, so it stays open (current 2,
        // index 1 gives 1). Removing the current scene opens the one before it (current 1 gives
        // 0), or the new first scene when it was at 0. Removing a later scene leaves the index
        // alone (current 1, index 2 stays 1).
        updateCurrentScene(context, current >= index && current > 0 ? current - 1 : current);
    }

    public void updateCurrentDevice(DeviceModel device) {
        MainPageModel model = getMainPageModelValue();
        model.setCurrentDevice(device);
        // From now on the device screen sends single-device commands.
        deviceOrGroup.setValue(true);
        setMainPageModel(model);
    }

    public void updateCurrentGroup(GroupModel group) {
        MainPageModel model = getMainPageModelValue();
        model.setCurrentGroup(group);
        // From now on the device screen sends group commands to this group's id.
        deviceOrGroup.setValue(false);
        setMainPageModel(model);
    }

    /**
     * Adds the lights returned by the scan screen to the current scene's list.
     */
    public void scanPageResultDataProcessing(Context context, Intent data) {
        MainPageModel model = getMainPageModelValue();
        // The extra is cast unchecked to a list of DeviceModel. When it is missing, the model is
        // only republished.
        List<DeviceModel> devices = (List<DeviceModel>) data.getSerializableExtra("DEVICE_LIST");
        // In the demo scene the lights go to the demo list, which is never rebuilt from
        // DeviceDataSource.
        List<DeviceModel> target = model.getCurrentScene().isDemoScene() ? model.getDemoDeviceList() : model.getDeviceList();
        if (devices != null) {
            for (DeviceModel device : devices) {
                // Lights already listed with the same key are skipped, so a rescan adds no
                // duplicates.
                if (!containsDevice(target, device)) target.add(device);
            }
        }
        setMainPageModel(model);
    }

    /**
     * Adds the group made on the new group screen to the current scene.
     */
    public void newGroupPageResultDataProcessing(Context context, Intent data) {
        MainPageModel model = getMainPageModelValue();
        GroupModel group = (GroupModel) data.getSerializableExtra("GROUP");
        if (group != null) {
            // Groups live inside their SceneModel, so saving the scene list is what keeps the new
            // group.
            model.getCurrentScene().getGroupList().add(group);
            saveScenes(context, model.getSceneList());
        }
        setMainPageModel(model);
    }

    public void saveScenes(Context context) {
        saveScenes(context, getMainPageModelValue().getSceneList());
    }

    // ---- Device and group menus (ModifyFixturesDialog / ModifyGroupDialog listeners) ----

    /**
     * Renames the device and keeps the name under its key, so later reports of it keep the name.
     */
    public void insertDevice(Context context, DeviceModel device, String deviceName) {
        device.setDeviceName(deviceName);
        new storage.DeviceListLoader().saveDevice(context, device);
        // The same model is republished so that the rows show the new name.
        setMainPageModel(getMainPageModelValue());
    }

    /**
     * Takes the device off the current scene's list (the row at position, else the one with its
     * key). Outside the demo scene the light is sent to no network (65535), so it leaves the scene
     * and is offered on the scan page again.
     */
    public void deleteDevice(DeviceModel device, int position) {
        MainPageModel model = getMainPageModelValue();
        SceneModel scene = model.getCurrentScene();
        List<DeviceModel> list = scene.isDemoScene() ? model.getDemoDeviceList() : model.getDeviceList();
        // The position is used only when its row has the same key. Otherwise the first row with
        // that key is removed, and nothing is removed when none matches.
        if (position >= 0 && position < list.size() && list.get(position).getKey().equals(device.getKey())) {
            list.remove(position);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getKey().equals(device.getKey())) {
                    list.remove(i);
                    break;
                }
            }
        }
        if (!scene.isDemoScene()) {
            com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                    .setSingleNetworkId(device.getNetworkID(), device.getAddress(), 65535);
        }
        setMainPageModel(model);
    }

    /**
     * Keeps the chosen fan mode's name on the device and, outside the demo scene, sends it.
     */
    public void updateDeviceFanMode(DeviceModel device, com.valmelor.greenbean.model.enumerate.FanModeType fanMode) {
        MainPageModel model = getMainPageModelValue();
        // Stores the enum constant's name, while the command takes its numeric value.
        device.setFanMode(fanMode.name());
        if (!model.getCurrentScene().isDemoScene()) {
            com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                    .setSingleFanMode(device.getNetworkID(), device.getAddress(), fanMode.getValue());
        }
        setMainPageModel(model);
    }

    /**
     * Removes the group from the current scene and keeps the scenes. Outside the demo scene each
     * of its lights is sent the leave-group command.
     */
    public void deleteGroup(Context context, GroupModel group, int position) {
        MainPageModel model = getMainPageModelValue();
        SceneModel scene = model.getCurrentScene();
        List<GroupModel> groups = scene.getGroupList();
        // Same lookup as deleteDevice, matching on group id instead of key.
        if (position >= 0 && position < groups.size() && groups.get(position).getGroupId() == group.getGroupId()) {
            groups.remove(position);
        } else {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getGroupId() == group.getGroupId()) {
                    groups.remove(i);
                    break;
                }
            }
        }
        if (!scene.isDemoScene()) {
            // The group has already left the list, but the lambda holds the group object, so its
            // device list is still walked. The per-device commands all run inside the one runnable
            // handed to CommandManager.executeAll.
            CommandManager.getInstance().executeAll(() -> {
                for (DeviceModel device : group.getDeviceList()) {
                    com.valmelor.greenbean.ble.agreement.ManagedPackage.getInstance()
                            .deleteSingleDevicesInTheGroup(group.getGroupId(), device.getAddress(), 0x01);
                }
            });
        }
        // The scenes are saved whether or not commands were sent.
        saveScenes(context, model.getSceneList());
        setMainPageModel(model);
    }

    /**
     * Renames the group in the scene with this id and keeps the scenes.
     */
    public void updateGroup(Context context, int sceneId, GroupModel group, String groupName) {
        MainPageModel model = getMainPageModelValue();
        // Both the passed object and every entry with the same id in that scene get the name, so
        // the rename holds even when they are different objects. An unknown sceneId renames only
        // the passed object, and the list is still saved.
        group.setGroupName(groupName);
        int index = indexOfScene(sceneId);
        if (index >= 0) {
            for (GroupModel item : model.getSceneList().get(index).getGroupList()) {
                if (item.getGroupId() == group.getGroupId()) {
                    item.setGroupName(groupName);
                }
            }
        }
        saveScenes(context, model.getSceneList());
        setMainPageModel(model);
    }

    /**
     * Keeps the chosen fan mode's name on the group and, unless the scene is the demo, sends it.
     */
    public void updateGroupFanMode(int sceneId, GroupModel group, com.valmelor.greenbean.model.enumerate.FanModeType fanMode) {
        MainPageModel model = getMainPageModelValue();
        group.setFanMode(fanMode.name());
        int index = indexOfScene(sceneId);
        // Nothing is sent when the scene id is not in the list or belongs to the demo scene.
        if (index >= 0 && !model.getSceneList().get(index).isDemoScene()) {
            com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                    .setGroupFanMode(sceneId, group.getGroupId(), fanMode.getValue());
        }
        setMainPageModel(model);
    }

    /**
     * Two devices count as the same light when their keys are equal.
     */
    private static boolean containsDevice(List<DeviceModel> list, DeviceModel device) {
        for (DeviceModel item : list) {
            if (item.getKey().equals(device.getKey())) return true;
        }
        return false;
    }

    private int indexOfScene(int sceneId) {
        // Linear search by scene id; returns -1 when no scene has it.
        List<SceneModel> scenes = getMainPageModelValue().getSceneList();
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i).getSceneId() == sceneId) return i;
        }
        return -1;
    }

    private static List<DeviceModel> sceneDevices(int sceneId) {
        List<DeviceModel> devices = new ArrayList<>();
        // A new list holding the same device objects, so adding or removing rows changes only this
        // list, not DeviceDataSource's.
        for (DeviceModel device : DeviceDataSource.getInstance().getDeviceList()) {
            if (device.getNetworkID() == sceneId) devices.add(device);
        }
        return devices;
    }

    private static List<SceneModel> loadScenes(Context context) {
        String json = SpUtil.getString(context, SP_SCENE_LIST, null);
        // No stored JSON gives an empty mutable list, and Gson builds an ArrayList as well, so
        // setPageInitData can add the demo scene either way.
        if (json == null) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<ArrayList<SceneModel>>() {
        }.getType());
    }

    private static void saveScenes(Context context, List<SceneModel> scenes) {
        // The whole list is serialised and rewritten on every save.
        SpUtil.putString(context, SP_SCENE_LIST, new Gson().toJson(scenes));
    }

    // Effects page: the CCT/HSI switch hides for effects without a colour mode (the police light)
    private final MutableLiveData<Boolean> showEffectModeSwitch = new MutableLiveData<>(true);

    public LiveData<Boolean> isShowEffectModeSwitch() {
        return showEffectModeSwitch;
    }

    public void setShowEffectModeSwitch(boolean show) {
        showEffectModeSwitch.setValue(show);
    }

    // Device screen: the gel view shows behind the gel page, and dragging the pager hides the bottom console
    private final MutableLiveData<Boolean> showGel = new MutableLiveData<>(false);
    /**
     * Starts shown; paging on the device screen turns it off.
     */
    private final MutableLiveData<Boolean> showBottomConsole = new MutableLiveData<>(true);

    public LiveData<Boolean> isShowGel() {
        return showGel;
    }

    public void setShowGel(boolean show) {
        showGel.setValue(show);
    }

    public LiveData<Boolean> isShowBottomConsole() {
        return showBottomConsole;
    }

    public void setShowBottomConsole(boolean show) {
        showBottomConsole.setValue(show);
    }

    /**
     * Switches the light or group on the device screen on or off; a long press is passed on to the
     * command. Nothing is sent in the demo scene.
     */
    public void updateSingDeviceOrGroupOnOffState(boolean on, boolean longPress) {
        MainPageModel model = getMainPageModelValue();
        int sceneId = model.getCurrentScene().getSceneId();
        // Local on/off state changes even in the demo scene; only the command is skipped.
        boolean send = !model.getCurrentScene().isDemoScene();
        if (isDeviceOrGroupValue()) {
            DeviceModel device = model.getCurrentDevice();
            device.setOnOffMachine(on);
            // The scene id is the network id; the long-press flag goes to the command unchanged.
            if (send) com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance().setSingleOnOff(sceneId, device.getAddress(), on, longPress);
        } else {
            GroupModel group = model.getCurrentGroup();
            group.setOnOffMachine(on);
            if (send) com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance().setGroupOnOff(sceneId, group.getGroupId(), on, longPress);
        }
        setMainPageModel(model);
    }

    // ---- Fixtures and groups lists (app.control.FixturesFragment / GroupFragment) ----
    // Board index: 0 up (the light above), 1 all, 2 down (the light below).

    private final MutableLiveData<String> operationBoardName = new MutableLiveData<>("");
    private final MutableLiveData<Integer> operationBoardIndex = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> allDeviceOnOffMachineState = new MutableLiveData<>(false);
    /**
     * Intensity shown by the fixtures console ruler. Each device intensity change writes it, so
     * the ruler follows the last row moved.
     */
    private final MutableLiveData<Integer> allDeviceInt = new MutableLiveData<>(0);
    /**
     * Group counterparts of the fixtures console fields above, driven by the group methods below.
     */
    private final MutableLiveData<Integer> groupOperationBoardIndex = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> allGroupOnOffMachineState = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> allGroupInt = new MutableLiveData<>(0);

    public LiveData<String> getOperationBoardName() {
        return operationBoardName;
    }

    public LiveData<Integer> getOperationBoardIndex() {
        return operationBoardIndex;
    }

    public int getOperationBoardIndexValue() {
        return operationBoardIndex.getValue();
    }

    public LiveData<Boolean> getAllDeviceOnOffMachineState() {
        return allDeviceOnOffMachineState;
    }

    public void setAllDeviceOnOffMachineState(boolean on) {
        allDeviceOnOffMachineState.setValue(on);
    }

    public LiveData<Integer> getAllDeviceInt() {
        return allDeviceInt;
    }

    public int getAllDeviceIntValue() {
        return allDeviceInt.getValue();
    }

    public void setAllDeviceInt(int intensity) {
        allDeviceInt.setValue(intensity);
    }

    public LiveData<Integer> getGroupOperationBoardIndex() {
        return groupOperationBoardIndex;
    }

    public int getGroupOperationBoardIndexValue() {
        return groupOperationBoardIndex.getValue();
    }

    public LiveData<Boolean> getAllGroupOnOffMachineState() {
        return allGroupOnOffMachineState;
    }

    public void setAllGroupOnOffMachineState(boolean on) {
        allGroupOnOffMachineState.setValue(on);
    }

    public LiveData<Integer> getAllGroupInt() {
        return allGroupInt;
    }

    public void setAllGroupInt(int intensity) {
        allGroupInt.setValue(intensity);
    }

    /**
     * The list the fixtures page shows: the demo lights in the demo scene, else the scene's lights.
     */
    private List<DeviceModel> listedDevices(MainPageModel model) {
        return model.getCurrentScene().isDemoScene() ? model.getDemoDeviceList() : model.getDeviceList();
    }

    /**
     * Sets the intensity of the light in that row, makes it the selected light (unless the board
     * selects all) and, outside the demo scene, sends it.
     */
    public void updateDeviceIntensity(int position, int value) {
        MainPageModel model = getMainPageModelValue();
        List<DeviceModel> devices = listedDevices(model);
        // A row outside the list does nothing, not even a republish.
        if (position < 0 || position >= devices.size()) return;
        DeviceModel device = devices.get(position);
        device.setIntensity(value);
        // With the board on all (1), the selection marks stay as they are, so every light remains
        // highlighted.
        if (getOperationBoardIndexValue() != 1) {
            for (int i = 0; i < devices.size(); i++) devices.get(i).setSelected(i == position);
            setDeviceListItemPosition(position);
        }
        // The console ruler follows the row just moved.
        allDeviceInt.setValue(value);
        if (!model.getCurrentScene().isDemoScene()) {
            // Uses the device's own network id rather than the scene id.
            com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                    .setSingleInt(device.getNetworkID(), device.getAddress(), value);
        }
        setMainPageModel(model);
    }

    /**
     * The row's switch turns the light over; a long press is passed on to the command.
     */
    public void updateDeviceOnOffMachineState(int position, boolean longPress) {
        MainPageModel model = getMainPageModelValue();
        List<DeviceModel> devices = listedDevices(model);
        if (position < 0 || position >= devices.size()) return;
        DeviceModel device = devices.get(position);
        // Toggles the stored state rather than taking a target state, so the row and the light
        // flip together.
        boolean on = !device.isOnOffMachine();
        device.setOnOffMachine(on);
        if (!model.getCurrentScene().isDemoScene()) {
            com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                    .setSingleOnOff(device.getNetworkID(), device.getAddress(), on, longPress);
        }
        setMainPageModel(model);
    }

    /**
     * All on / All off: every listed light; outside the demo scene one command reaches every light
     * of the scene's network.
     */
    public void updateAllDeviceOnOffMachineState(boolean on, boolean longPress) {
        MainPageModel model = getMainPageModelValue();
        for (DeviceModel device : listedDevices(model)) {
            device.setOnOffMachine(on);
        }
        if (!model.getCurrentScene().isDemoScene()) {
            // One command to the scene's network switches every light on it, rather than one
            // command per listed light.
            com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                    .setAllOnOff(model.getCurrentScene().getSceneId(), on, longPress);
        }
        allDeviceOnOffMachineState.setValue(on);
        setMainPageModel(model);
    }

    /**
     * Up and down move the selection to the light above or below (stopping at the ends); all
     * selects every light. The shared intensity becomes that of the selected light.
     */
    public void updateDeviceOperationBoardIndex(int index) {
        MainPageModel model = getMainPageModelValue();
        List<DeviceModel> devices = listedDevices(model);
        operationBoardIndex.setValue(index);
        if (!devices.isEmpty()) {
            // A stale position is first clamped to the list. Example with five lights at position
            // 3: up (0) gives 2 and down (2) gives 4; down at 4 stays 4; all (1) keeps 3 and marks
            // every light. With an empty list only the board index changes.
            int position = Math.min(getDeviceListItemPositionValue(), devices.size() - 1);
            if (index == 0) position = Math.max(position - 1, 0);
            if (index == 2) position = Math.min(position + 1, devices.size() - 1);
            for (int i = 0; i < devices.size(); i++) devices.get(i).setSelected(index == 1 || i == position);
            setDeviceListItemPosition(position);
            // The ruler shows the intensity of the light now at position, under all as well.
            allDeviceInt.setValue(devices.get(position).getIntensity());
        }
        setMainPageModel(model);
    }

    /**
     * The ruler sets the selected light, or with the board on all every light of the network by
     * one command.
     */
    public void updateDeviceRulerIntensity(int value) {
        MainPageModel model = getMainPageModelValue();
        List<DeviceModel> devices = listedDevices(model);
        boolean send = !model.getCurrentScene().isDemoScene();
        allDeviceInt.setValue(value);
        // On all, every listed light takes the value through one network-wide command. Otherwise
        // only the selected row changes, and a position past the list changes nothing.
        if (getOperationBoardIndexValue() == 1) {
            for (DeviceModel device : devices) device.setIntensity(value);
            if (send) {
                com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                        .setAllInt(model.getCurrentScene().getSceneId(), value);
            }
        } else if (getDeviceListItemPositionValue() < devices.size()) {
            DeviceModel device = devices.get(getDeviceListItemPositionValue());
            device.setIntensity(value);
            if (send) {
                com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                        .setSingleInt(device.getNetworkID(), device.getAddress(), value);
            }
        }
        setMainPageModel(model);
    }

    /**
     * The console names the selected light, or "All" while the board selects all.
     */
    public void updateDeviceOperationBoardName(Context context) {
        List<DeviceModel> devices = listedDevices(getMainPageModelValue());
        int position = getDeviceListItemPositionValue();
        if (getOperationBoardIndexValue() == 1) {
            operationBoardName.setValue(context.getString(app.ui.StringRes.allFixtures));
        } else {
            // A position past the list shows an empty name.
            operationBoardName.setValue(position < devices.size() ? devices.get(position).getDeviceName() : "");
        }
    }

    /**
     * White tab: every light of the current scene goes to 5600 K (nothing is sent in the demo).
     */
    public void send5600CctCommand() {
        SceneModel scene = getMainPageModelValue().getCurrentScene();
        if (!scene.isDemoScene()) {
            com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance().send5600CctCommand(scene.getSceneId());
        }
    }

    /**
     * Same rule as updateDeviceIntensity, over the current scene's groups. The command carries the
     * scene id and the group id, and a row outside the list does nothing.
     */
    public void updateGroupIntensity(int index, int value) {
        MainPageModel model = getMainPageModelValue();
        List<GroupModel> groups = model.getCurrentScene().getGroupList();
        if (index < 0 || index >= groups.size()) return;
        GroupModel group = groups.get(index);
        group.setIntensity(value);
        if (getGroupOperationBoardIndexValue() != 1) {
            for (int i = 0; i < groups.size(); i++) groups.get(i).setSelected(i == index);
            setGroupListItemPosition(index);
        }
        allGroupInt.setValue(value);
        if (!model.getCurrentScene().isDemoScene()) {
            com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                    .setGroupInt(model.getCurrentScene().getSceneId(), group.getGroupId(), value);
        }
        setMainPageModel(model);
    }

    /**
     * The group row's switch turns the group over; a long press is passed on to the command.
     */
    public void updateGroupOnOffMachineState(GroupModel group, int position, boolean longPress) {
        MainPageModel model = getMainPageModelValue();
        // Toggles the group's stored state, so the row and the group flip together; position plays
        // no part.
        boolean on = !group.isOnOffMachine();
        group.setOnOffMachine(on);
        if (!model.getCurrentScene().isDemoScene()) {
            com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                    .setGroupOnOff(model.getCurrentScene().getSceneId(), group.getGroupId(), on, longPress);
        }
        setMainPageModel(model);
    }

    public void updateAllGroupOnOffMachineState(boolean on, boolean longPress) {
        MainPageModel model = getMainPageModelValue();
        SceneModel scene = model.getCurrentScene();
        for (GroupModel group : scene.getGroupList()) {
            group.setOnOffMachine(on);
            // Unlike the all-devices switch, groups are switched by one command per group.
            if (!scene.isDemoScene()) {
                com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                        .setGroupOnOff(scene.getSceneId(), group.getGroupId(), on, longPress);
            }
        }
        allGroupOnOffMachineState.setValue(on);
        setMainPageModel(model);
    }

    /**
     * Same rule as updateDeviceOperationBoardIndex, over the scene's groups.
     */
    public void updateGroupOperationBoardIndex(int index) {
        MainPageModel model = getMainPageModelValue();
        List<GroupModel> groups = model.getCurrentScene().getGroupList();
        groupOperationBoardIndex.setValue(index);
        if (!groups.isEmpty()) {
            // The clamp and up/down/all rule is the same as for devices; for example, three groups
            // at position 0 with up stays at 0.
            int position = Math.min(getGroupListItemPositionValue(), groups.size() - 1);
            if (index == 0) position = Math.max(position - 1, 0);
            if (index == 2) position = Math.min(position + 1, groups.size() - 1);
            for (int i = 0; i < groups.size(); i++) groups.get(i).setSelected(index == 1 || i == position);
            setGroupListItemPosition(position);
            allGroupInt.setValue(groups.get(position).getIntensity());
        }
        setMainPageModel(model);
    }

    /**
     * The ruler sets the selected group, or with the board on all every group of the scene.
     */
    public void updateGroupRulerIntensity(int value) {
        MainPageModel model = getMainPageModelValue();
        SceneModel scene = model.getCurrentScene();
        List<GroupModel> groups = scene.getGroupList();
        allGroupInt.setValue(value);
        for (int i = 0; i < groups.size(); i++) {
            // Every group except the selected row is skipped unless the board is on all (1). A
            // selected position outside the list changes nothing.
            if (getGroupOperationBoardIndexValue() != 1 && i != getGroupListItemPositionValue()) continue;
            groups.get(i).setIntensity(value);
            if (!scene.isDemoScene()) {
                com.valmelor.greenbean.ble.agreement.ControlPackage.getInstance()
                        .setGroupInt(scene.getSceneId(), groups.get(i).getGroupId(), value);
            }
        }
        setMainPageModel(model);
    }

    /**
     * Lists a light read from its NFC tag in the current scene (NfcDialog has already sent it the
     * scene's network id).
     */
    public void addNfcDevice(DeviceModel device) {
        MainPageModel model = getMainPageModelValue();
        // Goes into the scene's device list, not the demo list, and only when no listed light has
        // the same key.
        if (!containsDevice(model.getDeviceList(), device)) model.getDeviceList().add(device);
        setMainPageModel(model);
    }

    /**
     * True when the current scene has lights whose configuration can be exported.
     */
    public boolean isSceneHasDevice() {
        // Looks only at the scene's device list, never at the demo lights.
        return !getMainPageModelValue().getDeviceList().isEmpty();
    }

    /**
     * Writes the current scene's lights' configurations to a JSON file and offers it through a
     * share chooser.
     */
    public void shareLightingProfile(Context context) {
        MainPageModel model = getMainPageModelValue();
        List<LightConfigureModel> profile = new ArrayList<>();
        for (DeviceModel device : model.getDeviceList()) {
            // Lights without a stored configuration are left out of the file.
            if (device.getLightConfigureModel() != null) profile.add(device.getLightConfigureModel());
        }
        File dir = new File(context.getCacheDir(), "profiles");
        dir.mkdirs();
        // The file is named after the scene, so a second export of the same scene replaces the
        // first.
        File file = new File(dir, model.getCurrentScene().getSceneName() + ".json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(new Gson().toJson(profile));
        } catch (IOException e) {
            // A failed write returns without offering the share chooser.
            return;
        }
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // The read grant lets the chosen app open the content URI.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/json")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, null));
    }

    /**
     * Reads a shared lighting profile and sends each configuration to the light of the current
     * scene with that name. Returns how many commands wait in the queue (a CCT configuration
     * sends two), so that the caller's 250 ms a count covers them all.
     */
    public int receiveLightingProfile(Intent intent, Context context) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) return 0;
        List<LightConfigureModel> profile;
        try (Reader reader = new InputStreamReader(context.getContentResolver().openInputStream(uri))) {
            profile = new Gson().fromJson(reader, new TypeToken<ArrayList<LightConfigureModel>>() {
            }.getType());
        } catch (Exception e) {
            // Any failure to open or parse the stream gives 0, and nothing is sent.
            return 0;
        }
        for (LightConfigureModel configure : profile) {
            for (DeviceModel device : getMainPageModelValue().getDeviceList()) {
                // Matches by device name. Only the first light with that name gets each
                // configuration, and a configuration with no matching light is dropped.
                if (device.getDeviceName().equals(configure.getPeripheralName())) {
                    sendLightConfigure(device, configure);
                    break;
                }
            }
        }
        // The size covers the whole queue, including commands queued before this call.
        return CommandQueue.getInstance().size();
    }

    private static void sendLightConfigure(DeviceModel device, LightConfigureModel c) {
        ControlPackage control = ControlPackage.getInstance();
        int networkId = device.getNetworkID();
        String address = device.getAddress();
        int mode = c.getConfigureMode();
        // Modes other than these four send nothing, but the configuration is still stored on the
        // device.
        if (mode == LightConfigureModeType.LightConfigureModeDIM.getValue()) {
            control.setSingleInt(networkId, address, c.getDim());
        } else if (mode == LightConfigureModeType.LightConfigureModeCCT.getValue()) {
            // The CCT command also carries the light's minimum CCT; a second command then sends
            // the configuration's gr value.
            control.setSingleCctAndInt(networkId, address, c.getCct(), device.getMinimumCctValue(), c.getDim());
            control.setSingleGm(networkId, address, c.getGr());
        } else if (mode == LightConfigureModeType.LightConfigureModeCCTEffect.getValue()) {
            control.setSingleCctEffect(networkId, address, c.getEffectType(), c.getSubmode(), c.getCct(), c.getDim(),
                    c.getRate(), c.isRandomCCT(), c.isRandomDIM(), c.isRandomRate());
        } else if (mode == LightConfigureModeType.LightConfigureModeHSIEffect.getValue()) {
            control.setSingleHsiEffect(networkId, address, c.getEffectType(), c.getSubmode(), c.getHue(), c.getSaturation(),
                    c.getDim(), c.getRate(), c.isRandomHUE(), c.isRandomSaturation(), c.isRandomDIM(), c.isRandomRate());
        }
        // Stored after sending, so a later shareLightingProfile exports this configuration.
        device.setLightConfigureModel(c);
    }

    /**
     * Stores the intensity on the current device or group, republishes the page, and sends it
     * unless the scene is the demo scene.
     */
    public void updateCurrentIntensity(int value) {
        MainPageModel model = getMainPageModelValue();
        // Both are read up front; only the one chosen by deviceOrGroup has to be non-null.
        DeviceModel deviceModel = model.getCurrentDevice();
        GroupModel groupModel = model.getCurrentGroup();
        if (isDeviceOrGroupValue()) {
            deviceModel.setIntensity(value);
        } else {
            groupModel.setIntensity(value);
        }
        // The model is republished before the demo check, so the demo scene still updates its
        // pages locally.
        setMainPageModel(model);
        if (model.getCurrentScene().isDemoScene()) {
            return;
        }
        if (isDeviceOrGroupValue()) {
            // The scene id serves as the network id for both the device command and the group
            // command.
            ControlPackage.getInstance().setSingleInt(model.getCurrentScene().getSceneId(),
                    deviceModel.getAddress(), value);
        } else {
            ControlPackage.getInstance().setGroupInt(model.getCurrentScene().getSceneId(),
                    groupModel.getGroupId(), value);
        }
    }
}
