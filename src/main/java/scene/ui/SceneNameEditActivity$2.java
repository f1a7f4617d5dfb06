package scene.ui;

import android.text.Editable;
import android.text.TextWatcher;

import scene.utils.StringUtils;

class SceneNameEditActivity$2 implements TextWatcher {
    final SceneNameEditActivity activity;
    private int textLength;
    int selectionEnd;

    SceneNameEditActivity$2(SceneNameEditActivity scenenameeditactivity) {
        super();
        activity = scenenameeditactivity;
        textLength = 0;
        selectionEnd = 0;
    }

    /**
     * Cuts text from maxNameLength up to the cursor; textLength holds the field's full length, set
     * in onTextChanged.
     */
    public void afterTextChanged(Editable s) {
        if (textLength > activity.maxNameLength) {
            selectionEnd = activity.nameEdit.getSelectionEnd();
            s.delete(activity.maxNameLength, selectionEnd);
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    /**
     * Strips characters rejected by StringUtils.filterInput. setText re-enters this watcher, and
     * the equality check ends the loop once the text is clean. The cursor always moves to the end.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textLength = before + count;
        String s1 = activity.nameEdit.getText().toString();
        String s2 = StringUtils.filterInput(s1);
        if (!s1.equals(s2)) activity.nameEdit.setText(s2);
        activity.nameEdit.setSelection(activity.nameEdit.length());
        textLength = activity.nameEdit.length();
    }
}
