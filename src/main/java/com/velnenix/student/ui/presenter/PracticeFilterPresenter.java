/*
 * Filters the explore lesson's questions down to one level on an IO thread and gives the matching
 * list to the PracticeListView on the main thread. It also inherits the full answer-correction
 * flow.
 */
package com.velnenix.student.ui.presenter;

import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.view.PracticeListView;
import com.velnenix.student.util.LessonManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PracticeFilterPresenter extends CorrectionPresenter<PracticeListView> {

  private Disposable subscription;

  @Override public void attachView(PracticeListView view) {
    super.attachView(view);
  }

  public void loadExploreQuestions(int level) {
    // Keeps the questions whose level matches exactly; null entries are dropped. Each call
    // disposes the filter still running from the call before, and detachView the last one.
    if (subscription != null) {
      subscription.dispose();
    }
    // The question list is read when this line runs, and the filtering runs on the IO scheduler.
    subscription = io.reactivex.Observable.fromIterable(LessonManager.getExplore().getQuestions())
        .filter(questions -> isLevelMatch(level, questions))
        .toList()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showQuestions);
  }

  private static boolean isLevelMatch(int level, PracticeEntity.QuestionsBean questionsBean)
      throws Exception {
    // For example, level 3 keeps only questions whose level is exactly 3.
    return questionsBean != null && questionsBean.getLevel() == level;
  }

  private void showQuestions(List questionsBeans) throws Exception {
    // When nothing matches, the view still receives an empty list.
    view.showQuestionList(questionsBeans);
  }

  @Override public void detachView() {
    super.detachView();
    // The last filter is disposed if it is still running, so its result cannot reach a detached
    // view.
    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
    }
  }
}
