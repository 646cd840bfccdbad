/*
 * Carries a single long insertId, read through its getter and printed by toString.
 */
package com.velnenix.student.entity;

public class CommitTargetResultEntity {

    private long insertId;

    public long getInsertId() {
        return insertId;
    }

    @Override
    public String toString() {
        return "CommitResultEntity{" +
                "insertId=" + insertId +
                '}';
    }
}
