/*
 * Host activity callback for a group row's more button, with scene id and position.
 */
package app.control;

import com.valmelor.greenbean.model.GroupModel;

public interface GroupItemActionListener {
    void onGroupAction(GroupModel item, int currentSceneId, int position);
}
