/*
 * Describes a scene and its groups as a serializable bean. createDemoScene is the only code here
 * that sets isDemoScene, and it pairs the flag with DEMO_SCENE_ID, the name "Demo" and not shared.
 * Other scenes are built with the three-argument constructor, which leaves the demo flag false.
 * getGroupList replaces a null list in place, so callers may add groups to the list it returns.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene: the network id its lights share (the "ssid" of its QR code), its name (the tab shows
 * the first letter), whether it came from another phone (shared) and its groups.
 */
public class SceneModel implements Serializable {

    /**
     * Network id of the demo scene; real scenes get a random id (RandomUtil.getRandomNetworkId).
     */
    public static final int DEMO_SCENE_ID = 0;
    public static final String DEMO_SCENE_NAME = "Demo";

    private int sceneId;
    private String sceneName;
    private boolean isDemoScene;
    private boolean isShareScene;
    /**
     * Starts empty, but setGroupList(null) or JSON reading can leave it null; read it through
     * getGroupList.
     */
    private List<GroupModel> groupList = new ArrayList<>();

    public SceneModel() {
    }

    public SceneModel(int sceneId, String sceneName, boolean isShareScene) {
        this.sceneId = sceneId;
        this.sceneName = sceneName;
        this.isShareScene = isShareScene;
    }

    public static SceneModel createDemoScene() {
        SceneModel scene = new SceneModel(DEMO_SCENE_ID, DEMO_SCENE_NAME, false);
        scene.isDemoScene = true;
        return scene;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public boolean isDemoScene() {
        return isDemoScene;
    }

    public void setDemoScene(boolean demoScene) {
        isDemoScene = demoScene;
    }

    public boolean isShareScene() {
        return isShareScene;
    }

    public void setShareScene(boolean shareScene) {
        isShareScene = shareScene;
    }

    /**
     * Never null, also for scenes read back from JSON written without groups.
     */
    public List<GroupModel> getGroupList() {
        if (groupList == null) groupList = new ArrayList<>();
        return groupList;
    }

    public void setGroupList(List<GroupModel> groupList) {
        this.groupList = groupList;
    }

    @Override
    public String toString() {
        // Reads the field directly, so a null list prints as null rather than being replaced.
        return "SceneModel{sceneId=" + sceneId + ", sceneName=" + sceneName + ", demo=" + isDemoScene
                + ", share=" + isShareScene + ", groups=" + groupList + '}';
    }
}
