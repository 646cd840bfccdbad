/*
 * Holds a practice session: a stage number, a level value, a duration and a list of questions. The
 * nested question type tracks each question's text, guide steps, target options, position counters
 * and answer state. The four status checks isRight, isError, isUnable and isCommitted all read one
 * int, correctStatus, so setting it decides which of them answers true. Only the nested question
 * type can go through a Parcel, and a copy rebuilt from one holds just the fields that
 * writeToParcel writes, read back in the same order.
 */
package com.velnenix.student.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PracticeEntity {

    private int diamond_island_level;

    private int question_step;
    private int duration;

    /**
     * getQuestions returns this same list object and setQuestions replaces it, so a caller editing
     * the returned list changes this entity.
     */
    private List<QuestionsBean> questions;

    /**
     * 表示当前处于哪个阶段，总阶段数，不代表这一题所在的层次
     */
    public int getQuestionStep() {
        return question_step;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDiamondIslandLevel() {
        return diamond_island_level;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    /**
     * One question inside a practice. It implements Parcelable through writeToParcel, the Parcel
     * constructor and CREATOR, and those three must change together.
     */
    public static class QuestionsBean implements Parcelable {

        /**
         * correct_times is not written to the Parcel, so a question rebuilt from one starts with 0
         * here.
         */
        private int correct_times;
        private List<ThinkEntity> guides;

        public int getCorrectTimes() {
            return correct_times;
        }

        public void setCorrectTimes(int correct_times) {
            this.correct_times = correct_times;
        }

        public int getCommitAnswerType() {
            return commitAnswerType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /**
         * Set to 1 by its initializer whichever constructor runs, because field initializers run
         * before a constructor body. It is not parceled, so a rebuilt copy always has 1.
         */
        private int commitAnswerType = 1;
        private int correctStatus;

        private String imageUrl;
        private long id;
        private String content;
        private int level;
        private String basic;
        /**
         * A question made with the no-argument constructor starts with no at 1000. The Parcel
         * constructor then overwrites it with the value that was written.
         */
        private int no = 1000;
        private int step;
        private int question_type;
        private int currentQuestionIndex;
        private int totalQuestionNumber;
        private boolean isOver;
        /**
         * Target options live here, while options belonging to a guide step sit in each
         * ThinkEntity of guides.
         */
        private List<OptionEntity> target_option;

        public void setCommitAnswerType(int commitAnswerType) {
            this.commitAnswerType = commitAnswerType;
        }

        public List<OptionEntity> getTargetOption() {
            return target_option;
        }

        public int getQuestionType() {
            return question_type;
        }


        /**
         * ANSWER_STATUS_NONE   = 0; // 初始状态
         * <p>
         * ANSWER_STATUS_FIRST_RIGHT   = 2; // 一次答对
         * <p>
         * ANSWER_STATUS_FIRST_WRONG   = 3; // 一次答错
         * <p>
         * ANSWER_STATUS_CANNOT   = 4; // 学员选择不做
         * <p>
         * ANSWER_STATUS_NOT_COMMIT   = 5; // 学生还未提交答案
         * <p>
         * ANSWER_STATUS_COMMITED   = 6; // 学生已经提交答案等待批改中
         */
        public int getCorrectStatus() {
            return correctStatus;
        }

        public boolean isRight() {
            // True only for status 2, answered right on the first try in the list above. Any other
            // code, 0 included, gives false.
            return this.correctStatus == 2;
        }

        public boolean isError() {
            return this.correctStatus == 3;
        }

        public boolean isUnable() {
            return this.correctStatus == 4;
        }

        public boolean isCommitted() {
            // Status 5 has no check of its own, so with 5 or 0 all four checks return false.
            return this.correctStatus == 6;
        }

        public void setCorrectStatus(int correctStatus) {
            this.correctStatus = correctStatus;
        }

        public boolean isSummary() {
            // Type 2 marks a summary. This depends on question_type only and not on correctStatus.
            return question_type == 2;// 总结
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public int getCurrentQuestionIndex() {
            return currentQuestionIndex;
        }

        public void setCurrentQuestionIndex(int currentQuestionIndex) {
            this.currentQuestionIndex = currentQuestionIndex;
        }

        public int getTotalQuestionNumber() {
            return totalQuestionNumber;
        }

        public void setTotalQuestionNumber(int totalQuestionNumber) {
            this.totalQuestionNumber = totalQuestionNumber;
        }

        public boolean isOver() {
            return isOver;
        }

        public void setOver(boolean over) {
            isOver = over;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * The question text is stored in content, and getQuestion and setQuestion are its only
         * accessors.
         */
        public String getQuestion() {
            return content;
        }

        public void setQuestion(String question) {
            this.content = question;
        }


        public void setQuestion_type(int question_type) {
            this.question_type = question_type;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * The guide steps are kept in guides and reached through getThink and setThink, which pass
         * the list itself without copying it.
         */
        public List<ThinkEntity> getThink() {
            return guides;
        }

        public void setThink(List<ThinkEntity> think) {
            this.guides = think;
        }


        public String getBasic() {
            return basic;
        }

        public void setBasic(String basic) {
            this.basic = basic;
        }

        @Override
        public String toString() {
            // Prints the fields that the Parcel carries, so commitAnswerType, correct_times and
            // imageUrl do not appear here.
            return "QuestionsBean{" +
                    "id=" + id +
                    ", content='" + content + '\'' +
                    ", level=" + level +
                    ", guides=" + guides +
                    ", basic='" + basic + '\'' +
                    ", no=" + no +
                    ", step=" + step +
                    ", question_type=" + question_type +
                    ", currentQuestionIndex=" + currentQuestionIndex +
                    ", totalQuestionNumber=" + totalQuestionNumber +
                    ", isOver=" + isOver +
                    ", correctStatus=" + correctStatus +
                    ", target_option=" + target_option +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the read order in QuestionsBean(Parcel). Adding, dropping or
            // moving a field on one side only shifts every later read. commitAnswerType,
            // correct_times and imageUrl are not written, so they come back as 1, 0 and null.
            dest.writeLong(this.id);
            dest.writeString(this.content);
            dest.writeInt(this.level);
            // writeList stores each guide with its type. The reader passes ThinkEntity's class
            // loader so that those Parcelable elements can be rebuilt.
            dest.writeList(this.guides);
            dest.writeString(this.basic);
            dest.writeInt(this.no);
            dest.writeInt(this.step);
            dest.writeInt(this.question_type);
            dest.writeInt(this.currentQuestionIndex);
            dest.writeInt(this.totalQuestionNumber);
            // The boolean goes as one byte, 1 for true and 0 for false, and the reader treats any
            // nonzero byte as true.
            dest.writeByte(this.isOver ? (byte) 1 : (byte) 0);
            dest.writeInt(this.correctStatus);
            dest.writeList(this.target_option);
        }

        public QuestionsBean() {
        }

        protected QuestionsBean(Parcel in) {
            this.id = in.readLong();
            this.content = in.readString();
            this.level = in.readInt();
            // A new list is created before readList fills it, so after unparceling guides and
            // target_option are never null.
            this.guides = new ArrayList<ThinkEntity>();
            in.readList(this.guides, ThinkEntity.class.getClassLoader());
            this.basic = in.readString();
            this.no = in.readInt();
            this.step = in.readInt();
            this.question_type = in.readInt();
            this.currentQuestionIndex = in.readInt();
            this.totalQuestionNumber = in.readInt();
            this.isOver = in.readByte() != 0;
            this.correctStatus = in.readInt();
            this.target_option = new ArrayList<OptionEntity>();
            in.readList(this.target_option, OptionEntity.class.getClassLoader());
        }

        /**
         * Android finds this static CREATOR field to unparcel a QuestionsBean, and it hands the
         * Parcel to the protected constructor.
         */
        public static final Parcelable.Creator<QuestionsBean> CREATOR = new Parcelable.Creator<QuestionsBean>() {
            @Override
            public QuestionsBean createFromParcel(Parcel source) {
                return new QuestionsBean(source);
            }

            @Override
            public QuestionsBean[] newArray(int size) {
                return new QuestionsBean[size];
            }
        };
    }
}
