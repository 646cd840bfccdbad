/*
 * Describes one guide step under a parent question: its title, content, options and an optional
 * video, plus counters and timestamps such as view counts, click times, wrong count and
 * first-visible time. The nested VideoEntity carries the video fields and is Parcelable too, so a
 * whole guide, options included, can be written to a Parcel and rebuilt from it. writeToParcel and
 * the Parcel constructor must keep the same field order. Some accessors do more than read: getSort
 * adds one, setFirstVisibleTime keeps only the first positive time, and reading the video URL
 * converts and stores it.
 */
package com.velnenix.student.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnenix.utils.CommonUtils;

import java.util.List;

public class ThinkEntity implements Parcelable {

    /**
     * Not written to the Parcel, so a rebuilt copy reports false from haveClickCheckPointBtn until
     * this is set again.
     */
    private boolean haveClickCheckPointBtn;
    private String answer;
    /**
     * isRight and wrongCount are public and changed directly by callers, and both are parceled.
     */
    public boolean isRight;
    public int wrongCount;
    private long id;
    private long parent_qid;
    private String title;
    private String content;
    private VideoEntity videos;
    private String parent_content;
    private int viewVideoTimes;

    public boolean haveClickCheckPointBtn() {
        return haveClickCheckPointBtn;
    }

    public void setHaveClickCheckPointBtn(boolean haveClickCheckPointBtn) {
        this.haveClickCheckPointBtn = haveClickCheckPointBtn;
    }

    public int getViewVideoTimes() {
        return viewVideoTimes;
    }

    public int getViewExplainTimes() {
        return viewExplainTimes;
    }

    /**
     * 查看目标点答案的次数
     */
    private int viewExplainTimes;

    /**
     * Both view counters start at 0 and go up by one per call. No method here lowers them, and
     * both survive parceling.
     */
    public void increaseViewExplainTimes() {
        this.viewExplainTimes++;
    }

    public void increaseViewVideoTimes() {
        this.viewVideoTimes++;
    }

    public boolean isEnableClick() {
        return enableClick;
    }

    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
    }

    /**
     * 是否能够点击，因为有的目标点，要根据用户是否会选这个目标点进行决定是否能点击查看
     */
    private boolean enableClick;

    public long getParent_qid() {
        return parent_qid;
    }

    public long getId() {
        return id;
    }

    public String getParent_content() {
        return parent_content;
    }

    public void setParent_content(String parent_content) {
        this.parent_content = parent_content;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getClickTimes() {
        return click_times;
    }

    public void setClick_times(int click_times) {
        this.click_times = click_times;
    }

    private int click_times;
    // 加上标记便于判断一次性内容是哪些
    private int sort;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<OptionEntity> getOptions() {
        return options;
    }

    public void setOptions(List<OptionEntity> options) {
        this.options = options;
    }

    private List<OptionEntity> options;

    public VideoEntity getVideos() {
        return videos;
    }

    public void setVideos(VideoEntity videos) {
        this.videos = videos;
    }

    /**
     * The video attached to a guide. Its id, url, course id, lesson id and duration are parceled
     * in that order, and VideoEntity(Parcel) must read them the same way.
     */
    public static class VideoEntity implements Parcelable {

        private int id;
        private String url;
        private int course_id;
        private int lesson_id;
        private int duration;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            // Passes url through CommonUtils.toHttpUrl and stores the result back in the field.
            // Each read therefore rewrites url, and a later writeToParcel sends the converted
            // value instead of what setUrl was given.
            url = CommonUtils.toHttpUrl(url);
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getCourse_id() {
            return course_id;
        }

        public void setCourse_id(int course_id) {
            this.course_id = course_id;
        }

        public int getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(int lesson_id) {
            this.lesson_id = lesson_id;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.url);
            dest.writeInt(this.course_id);
            dest.writeInt(this.lesson_id);
            dest.writeInt(this.duration);
        }

        public VideoEntity() {
        }

        protected VideoEntity(Parcel in) {
            this.id = in.readInt();
            this.url = in.readString();
            this.course_id = in.readInt();
            this.lesson_id = in.readInt();
            this.duration = in.readInt();
        }

        public static final Parcelable.Creator<VideoEntity> CREATOR = new Parcelable.Creator<VideoEntity>() {
            @Override
            public VideoEntity createFromParcel(Parcel source) {
                return new VideoEntity(source);
            }

            @Override
            public VideoEntity[] newArray(int size) {
                return new VideoEntity[size];
            }
        };
    }

    public int getSort() {
        // sort is stored counting from zero but read back counting from one, so setSort(0)
        // followed by getSort() gives 1. Parceling writes the raw field, so the offset is added
        // only once.
        return sort + 1;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getWrongTime() {
        return wrongTime;
    }

    public void setWrongTime(long wrongTime) {
        this.wrongTime = wrongTime;
    }

    private long wrongTime;

    public long getFirstVisibleTime() {
        return firstVisibleTime;
    }

    /**
     * 在zp被允许可见的第一次可见时间
     */
    public void setFirstVisibleTime(long firstVisibleTime) {
        // Keeps only the first positive time. After setFirstVisibleTime(1000), a later
        // setFirstVisibleTime(2000) is ignored. A zero or negative value leaves the field open, so
        // a later call can still replace it.
        if (this.firstVisibleTime > 0) {
            return;
        }
        this.firstVisibleTime = firstVisibleTime;
    }

    private long firstVisibleTime;

    @Override
    public String toString() {
        return "ThinkEntity{" +
                "answer='" + answer + '\'' +
                ", isRight=" + isRight +
                ", wrongCount=" + wrongCount +
                ", id=" + id +
                ", parent_qid=" + parent_qid +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", options=" + options +
                ", videos=" + videos +
                ", parent_content='" + parent_content + '\'' +
                ", click_times=" + click_times +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ThinkEntity(Parcel) mirrors this order exactly. haveClickCheckPointBtn is not written.
        dest.writeString(this.answer);
        dest.writeByte(this.isRight ? (byte) 1 : (byte) 0);
        dest.writeInt(this.wrongCount);
        dest.writeLong(this.id);
        dest.writeLong(this.parent_qid);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // options go out as a typed list and come back through OptionEntity.CREATOR with
        // createTypedArrayList, so these two calls must change together.
        dest.writeTypedList(this.options);
        // videos is written along with its class name and read back with VideoEntity's class
        // loader. A null video comes back as null.
        dest.writeParcelable(this.videos, flags);
        dest.writeString(this.parent_content);
        dest.writeInt(this.viewVideoTimes);
        dest.writeInt(this.viewExplainTimes);
        dest.writeByte(this.enableClick ? (byte) 1 : (byte) 0);
        dest.writeInt(this.click_times);
        dest.writeInt(this.sort);
        dest.writeLong(this.firstVisibleTime);
        dest.writeLong(this.wrongTime);
    }

    public ThinkEntity() {
    }

    protected ThinkEntity(Parcel in) {
        this.answer = in.readString();
        this.isRight = in.readByte() != 0;
        this.wrongCount = in.readInt();
        this.id = in.readLong();
        this.parent_qid = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.options = in.createTypedArrayList(OptionEntity.CREATOR);
        this.videos = in.readParcelable(VideoEntity.class.getClassLoader());
        this.parent_content = in.readString();
        this.viewVideoTimes = in.readInt();
        this.viewExplainTimes = in.readInt();
        this.enableClick = in.readByte() != 0;
        this.click_times = in.readInt();
        this.sort = in.readInt();
        this.firstVisibleTime = in.readLong();
        this.wrongTime = in.readLong();
    }

    public static final Parcelable.Creator<ThinkEntity> CREATOR = new Parcelable.Creator<ThinkEntity>() {
        @Override
        public ThinkEntity createFromParcel(Parcel source) {
            return new ThinkEntity(source);
        }

        @Override
        public ThinkEntity[] newArray(int size) {
            return new ThinkEntity[size];
        }
    };
}
