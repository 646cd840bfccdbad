/*
 * One environment check. Its id is fixed at construction, while name and status can be changed as
 * the check progresses.
 */
package com.velnenix.student.entity;

/**
 * 环境检测项
 */
public class EnvDetectionEntity {
    private String name;
    private int id;
    /**
     * 1 检测中，2 未通过，3 通过
     */
    private int status;

    public EnvDetectionEntity(String name, int id, int status) {
        this.name = name;
        this.id = id;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
