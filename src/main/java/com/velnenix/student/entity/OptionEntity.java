package com.velnenix.student.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：选项信息(传递参数)
 */
public class OptionEntity implements Parcelable {
    /**
     * Labels for indices 0 to 8. Any option_index outside that range makes each label getter throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] OPTION_LABEL = {"A", "B", "C", "D", "E", "F", "G", "H", "I"};
    private int id;
    private String option_name;
    private int explains;
    private int option_index;
    private String option;
    private String target_name;
    private String target_dir;

    public String getTargetDir() {
        return target_dir;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOption_name() {
        // Prefixes the label, e.g. index 2 and name "Apple" give "C.Apple". A null option_name
        // makes concat throw NullPointerException, and getTargetName works the same way with
        // target_name.
        return OPTION_LABEL[option_index].concat(".").concat(option_name);
    }

    public String getTargetName() {
        return OPTION_LABEL[option_index].concat(".").concat(target_name);
    }

    /**
     * Returns target_name without the letter prefix that getTargetName adds.
     */
    public String getTargetLabel() {
        return target_name;
    }

    /**
     * Returns the letter label, not the stored option field, which is used only by toString and
     * parcelling.
     */
    public String getOption() {
        return OPTION_LABEL[option_index];
    }

    public int getOption_index() {
        return option_index;
    }

    public void setOption_index(int option_index) {
        this.option_index = option_index;
    }

    public int getExplains() {
        return explains;
    }

    public void setExplains(int explains) {
        this.explains = explains;
    }

    /**
     * Only explains equal to 1 marks the option correct.
     */
    public boolean isRight() {
        return explains == 1;
    }

    @Override
    public String toString() {
        return "OptionEntity{" +
                "id=" + id +
                ", option_name='" + option_name + '\'' +
                ", explains=" + explains +
                ", option_index=" + option_index +
                ", option='" + option + '\'' +
                ", target_name='" + target_name + '\'' +
                ", target_dir='" + target_dir + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order id, option_name, explains, option_index, option, target_name,
        // target_dir. OptionEntity(Parcel) reads in exactly this order, so any change must be made
        // in both places.
        dest.writeInt(this.id);
        dest.writeString(this.option_name);
        dest.writeInt(this.explains);
        dest.writeInt(this.option_index);
        dest.writeString(this.option);
        dest.writeString(this.target_name);
        dest.writeString(this.target_dir);
    }

    public OptionEntity() {
    }

    protected OptionEntity(Parcel in) {
        this.id = in.readInt();
        this.option_name = in.readString();
        this.explains = in.readInt();
        this.option_index = in.readInt();
        this.option = in.readString();
        this.target_name = in.readString();
        this.target_dir = in.readString();
    }

    public static final Parcelable.Creator<OptionEntity> CREATOR = new Parcelable.Creator<OptionEntity>() {
        @Override
        public OptionEntity createFromParcel(Parcel source) {
            return new OptionEntity(source);
        }

        @Override
        public OptionEntity[] newArray(int size) {
            return new OptionEntity[size];
        }
    };
}
