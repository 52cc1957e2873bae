/*
 * Defines a base for question fragments: subclasses must implement updateScore, and the default
 * setOnQuestionSelectListener ignores the listener it is given.
 */
package net.ralrivel.project.megrez.function.study;

import android.support.v4.app.Fragment;

import net.ralrivel.project.megrez.entity.PaperQuestionEntity;

public abstract class WorkDoBaseFragment extends Fragment {

    public abstract void updateScore(float score);

    public void setOnQuestionSelectListener(OnQuestionSelectListener listener) {
    }

    public interface OnQuestionSelectListener {
        void onQuestionSelected(PaperQuestionEntity question, int wrongOption);
    }
}
