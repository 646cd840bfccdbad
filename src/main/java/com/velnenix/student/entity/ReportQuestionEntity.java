/*
 * Identifies one question in a report by id, step, level, number and type, together with a
 * finished flag and a status code, and carries all of them through a Parcel. The two constructors
 * set everything except status, which only setStatus or unparceling fills. The five-argument
 * constructor leaves is_finish false. writeToParcel and the Parcel constructor must keep the same
 * order.
 */
package com.velnenix.student.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportQuestionEntity implements Parcelable {

    private long id;
    private int step;
    private int level;
    private int no;
    private int type;

    /**
     * Set only by the six-argument constructor or read from a Parcel. There is no setter, so
     * otherwise isFinish returns false.
     */
    private boolean is_finish;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ReportQuestionEntity(long id, int step, int level, int no, int type) {
        this.id = id;
        this.step = step;
        this.level = level;
        this.no = no;
        this.type = type;
    }

    public ReportQuestionEntity(long id, int step, int level, int no, int type, boolean is_finish) {
        this.id = id;
        this.step = step;
        this.level = level;
        this.no = no;
        this.type = type;
        this.is_finish = is_finish;
    }

    public int getNo() {
        return no;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match ReportQuestionEntity(Parcel): the long id, four ints, the finish
        // byte, and then status last. status is written last even though the class declares it
        // further down.
        dest.writeLong(this.id);
        dest.writeInt(this.step);
        dest.writeInt(this.level);
        dest.writeInt(this.no);
        dest.writeInt(this.type);
        dest.writeByte(this.is_finish ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
    }

    protected ReportQuestionEntity(Parcel in) {
        this.id = in.readLong();
        this.step = in.readInt();
        this.level = in.readInt();
        this.no = in.readInt();
        this.type = in.readInt();
        this.is_finish = in.readByte() != 0;
        this.status = in.readInt();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Defaults to 0 and changes only through setStatus or when it is read back from a Parcel.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFinish() {
        return is_finish;
    }

    @Override
    public String toString() {
        return "ReportQuestionEntity{" +
                "id=" + id +
                ", step=" + step +
                ", level=" + level +
                ", no=" + no +
                ", type=" + type +
                ", is_finish=" + is_finish +
                ", status=" + status +
                '}';
    }

    public static final Parcelable.Creator<ReportQuestionEntity> CREATOR = new Parcelable.Creator<ReportQuestionEntity>() {
        @Override
        public ReportQuestionEntity createFromParcel(Parcel source) {
            return new ReportQuestionEntity(source);
        }

        @Override
        public ReportQuestionEntity[] newArray(int size) {
            return new ReportQuestionEntity[size];
        }
    };
}
