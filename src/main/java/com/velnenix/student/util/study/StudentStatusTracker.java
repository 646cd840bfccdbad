/*
 * Keeps the latest status for each student activity type, taken from EventBus events on the main
 * thread, and reports which type is currently underway. onUpdateStatus stores or removes entries
 * in an insertion-ordered map. getActiveStatus scans that map from the end, and the guiding
 * subtypes are reported as the general guiding type. The constructor registers with EventBus, and
 * unregister stops the events and clears the map.
 */
package com.velnenix.student.util.study;

import com.velnenix.eventbus.events.status.EventUpdateStudentStatus;
import com.velnenix.eventbus.events.status.StudentStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 跟踪学生各类型的状态，按类型保存最新的状态值
* */
public class StudentStatusTracker {
    //类型 -> 状态，按加入顺序保存
    private LinkedHashMap<Integer, Integer> statusMap;

    public StudentStatusTracker() {
        EventBus.getDefault().register(this);
        statusMap = new LinkedHashMap<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatus(EventUpdateStudentStatus statusInfo) {

        int status = statusInfo.getStatus();
        int type = statusInfo.getType();

        // A WRITING status that is underway is dropped unless getActiveStatus returns ANALYZING.
        // Its -1 result for nothing underway also counts as non-zero.
        if (getActiveStatus() != StudentStatus.Type.ANALYZING &&
                type == StudentStatus.Type.WRITING &&
                isUnderway(status)) {
            return;
        }

        //状态为结束且已记录该类型时移除该类型，否则保存该类型的最新状态
        if (isFinished(status) && statusMap.containsKey(type)) {
            statusMap.remove(type);
        } else {
            // Updating an existing type keeps its original position, because LinkedHashMap orders
            // by first insertion; only a removal followed by a later put moves a type to the end.
            statusMap.put(type, status);
        }
    }

    /**
     * 返回最近一个处于进行中状态的类型（类型21~24归为2），没有则返回-1
     */
    public int getActiveStatus() {

        // The entries are copied into a list so they can be walked from the newest insertion
        // backward; the first one underway wins.
        List<Map.Entry<Integer, Integer>> items = new ArrayList<>(statusMap.entrySet());

        // Starting the iterator at size places it after the last entry. An empty map skips the
        // loop and returns NONE.
        ListIterator<Map.Entry<Integer, Integer>> iterator = items.listIterator(statusMap.size());

        int type = StudentStatus.Type.NONE;

        while (iterator.hasPrevious()) {
            Map.Entry<Integer, Integer> element = iterator.previous();
            if (isUnderway(element.getValue())) {
                type = element.getKey();
                break;
            }
        }

        return normalizeStatus(type);
    }

    private int normalizeStatus(int type) {

        //类型21~24统一归为2
        if (type == StudentStatus.Type.GUIDING_VIDEO || type == StudentStatus.Type.GUIDING_PICTURE ||
                type == StudentStatus.Type.GUIDING_LOOK_BACK || type == StudentStatus.Type.GUIDING_ALL) {
            type = StudentStatus.Type.GUIDING;
        }

        return type;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        // Clearing after unregistering means no later event can refill the map.
        statusMap.clear();
    }


    private boolean isFinished(int status) {
        return status == StudentStatus.Status.FINISH;
    }

    private boolean isUnderway(int status) {
        return status == StudentStatus.Status.UNDERWAY;
    }


}
