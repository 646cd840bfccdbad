/*
 * Presenter for the practice detail view that prepares a practice's questions before showing them.
 * loadPractice groups the questions by level, keeping their order within each level. Each group
 * numbers its questions from 1, gives every question the group's size, and marks the last question
 * of a level-5 group as over. The beans are changed in place and the same entity is then passed to
 * the view.
 */
package com.velnenix.student.ui.presenter;

import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.view.PracticeDetailView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PracticePresenter extends CorrectionPresenter<PracticeDetailView> {

    public PracticePresenter() {
    }

    /**
     * 按题型showPractice，每种题型不允许换顺序
     */
    public void loadPractice(PracticeEntity entity) {
        List<PracticeEntity.QuestionsBean> list = entity.getQuestions();
        // A null or empty question list throws at once, before any asynchronous work starts.
        if (list == null || list.size() == 0) {
            throw new IllegalArgumentException("practice question is empty");
        }
        Observable.fromIterable(list)
        .groupBy(new Function<PracticeEntity.QuestionsBean, Integer>(){
            @Override
            public Integer apply(PracticeEntity.QuestionsBean questionsBean) throws Exception {
                // The level is the group key; each new level opens a group, and a group keeps its
                // questions in list order.
                return questionsBean.getLevel();
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Observer<GroupedObservable<Integer, PracticeEntity.QuestionsBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupedObservable<Integer, PracticeEntity.QuestionsBean> integerQuestionsBeanGroupedObservable) {
                //show similar question one by one
                integerQuestionsBeanGroupedObservable
                    .subscribe(new Observer<PracticeEntity.QuestionsBean>() {

                        private List<PracticeEntity.QuestionsBean> items = new ArrayList<>();
                        // Each group gets its own counter from 1. Example: levels [1, 5, 1, 5]
                        // number the level-1 questions 1, 2 and the level-5 questions 1, 2.
                        private int index = 1;

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PracticeEntity.QuestionsBean questionsBean) {
                            items.add(questionsBean);
                            questionsBean.setCurrentQuestionIndex(index++);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        // In the example both groups get a total of 2, and only the second level-5
                        // question is set over; other levels are never marked over.
                        private void mark() {
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).getLevel() == 5) {
                                    if (i == items.size() - 1) {
                                        items.get(i).setOver(true);
                                    }
                                }
                                items.get(i).setTotalQuestionNumber(items.size());
                            }
                        }

                        @Override
                        public void onComplete() {
                            mark();
                        }
                    });
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (view == null) return;
                // The view receives the entity whose question beans were numbered and marked in
                // place.
                view.showPractice(entity);
            }
        });
    }
}
