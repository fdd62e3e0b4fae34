package app.ui.util;

import android.widget.RadioGroup;

public abstract class RadioGroupUtils {

    /**
     * Sets the checked radio button of the group. Does nothing if it is the currently checked radio button.
     *
     * @param radioGroup The group of radio buttons to be updated.
     * @param id The id of the radio button to select in the group.
     */
    public static void setCheckedIfChanged(RadioGroup radioGroup, int id) {
        // An id of -1 matches a group with nothing checked, so clearing an empty group does
        // nothing.
        if (id != radioGroup.getCheckedRadioButtonId()) {
            radioGroup.check(id);
        }
    }
}
