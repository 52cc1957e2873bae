/*
 * Connects an activity's view fields to the views in its layout by resource id, and returns an
 * Unbinder for later release. bind is the entry point: it casts the target to the activity type
 * and calls bindViews. bindViews first creates the unbinder and then assigns each of the
 * activity's fourteen bound fields in turn. The text given with each id names the field, and
 * ButterKnife uses it in its error when a required view is not found. The unbinder holds only the
 * target reference and does not reset the bound fields.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.ralrivel.project.megrez.R;

/**
 * The type parameter lets subclasses of TutorPropositionHomeworkActivity be bound with the same
 * assignments.
 */
public class TutorPropositionHomeworkActivity$$ViewBinder<T extends TutorPropositionHomeworkActivity> implements ViewBinder {
  @CallSuper
  public Unbinder bindViews(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup. createUnbinder is protected, so a subclass binder
    // can return its own ActivityUnbinder subtype.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent from source. castView converts the found View
    // to the field's declared type, TextView here.
    target.mNoCommentNum = finder.castView(finder.findRequiredView(source, R.id.no_comment_count, "field 'mNoCommentNum'"), R.id.no_comment_count, "field 'mNoCommentNum'");
    target.mAlreadyCommentNum = finder.castView(finder.findRequiredView(source, R.id.already_comment_count, "field 'mAlreadyCommentNum'"), R.id.already_comment_count, "field 'mAlreadyCommentNum'");
    target.mNoSubmitNum = finder.castView(finder.findRequiredView(source, R.id.no_submit_count, "field 'mNoSubmitNum'"), R.id.no_submit_count, "field 'mNoSubmitNum'");
    target.mTutorHomeworkName = finder.castView(finder.findRequiredView(source, R.id.tutor_homework_name, "field 'mTutorHomeworkName'"), R.id.tutor_homework_name, "field 'mTutorHomeworkName'");
    target.mTutorHomeworkMode = finder.castView(finder.findRequiredView(source, R.id.tutor_homework_mode, "field 'mTutorHomeworkMode'"), R.id.tutor_homework_mode, "field 'mTutorHomeworkMode'");
    target.mTutorHomeworkIntroduction = finder.castView(finder.findRequiredView(source, R.id.tutor_homework_introduction_textview, "field 'mTutorHomeworkIntroduction'"), R.id.tutor_homework_introduction_textview, "field 'mTutorHomeworkIntroduction'");
    target.mUnCommentButton = finder.castView(finder.findRequiredView(source, R.id.un_comment_button, "field 'mUnCommentButton'"), R.id.un_comment_button, "field 'mUnCommentButton'");
    target.mAlreadyCommentButton = finder.castView(finder.findRequiredView(source, R.id.already_comment_button, "field 'mAlreadyCommentButton'"), R.id.already_comment_button, "field 'mAlreadyCommentButton'");
    target.mNoSubmitButton = finder.castView(finder.findRequiredView(source, R.id.no_submit_button, "field 'mNoSubmitButton'"), R.id.no_submit_button, "field 'mNoSubmitButton'");
    // The chart view is cast to PieChartView, which is the field's type in the activity.
    target.pieChart = finder.castView(finder.findRequiredView(source, R.id.pieChart, "field 'pieChart'"), R.id.pieChart, "field 'pieChart'");
    // The layout containers are cast to RelativeLayout, LinearLayout or ScrollView to match their
    // fields.
    target.mTutorPropositionHomeworkRely = finder.castView(finder.findRequiredView(source, R.id.tutor_proposition_homework_rely, "field 'mTutorPropositionHomeworkRely'"), R.id.tutor_proposition_homework_rely, "field 'mTutorPropositionHomeworkRely'");
    target.mTutorPropositionHomeworkNoDataLl = finder.castView(finder.findRequiredView(source, R.id.tutor_proposition_homework_no_data_linearlayout, "field 'mTutorPropositionHomeworkNoDataLl'"), R.id.tutor_proposition_homework_no_data_linearlayout, "field 'mTutorPropositionHomeworkNoDataLl'");
    target.mTutorHomeworkSl = finder.castView(finder.findRequiredView(source, R.id.tutor_homework_scorllview, "field 'mTutorHomeworkSl'"), R.id.tutor_homework_scorllview, "field 'mTutorHomeworkSl'");
    target.mCommentStateLl = finder.castView(finder.findRequiredView(source, R.id.comment_state_linearlayout, "field 'mCommentStateLl'"), R.id.comment_state_linearlayout, "field 'mCommentStateLl'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder(target);
  }

  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    // The cast to T is unchecked. A target that is not a TutorPropositionHomeworkActivity fails
    // with ClassCastException.
    return bindViews(finder, (T) target, source);
  }

  protected static class ActivityUnbinder<T extends TutorPropositionHomeworkActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @CallSuper
    @Override
    public void unbind() {
      // A second unbind throws IllegalStateException, because the first call already set target to
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Only this reference is dropped; the activity's view fields keep their values.
      target = null;
    }
  }
}
