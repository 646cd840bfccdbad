/*
 * Describes an available app update: a version code and name, a force flag, a description, a
 * package URL and a signature, plus status, channel and time fields that only toString shows. Only
 * id has a setter, and the other values are read through getters.
 */
package com.velnenix.student.entity;

public class UpdateEntity {

    private int id;
    private int version_code;
    private String version_name;
    private int is_force;
    private String descr;
    private String channel;
    private String package_url;
    private String package_sign;
    private int status;
    private int create_time;
    private int update_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    /**
     * is_force is an int flag, and only the value 1 means forced, so 0, 2 or any other number
     * gives false.
     */
    public boolean getIs_force() {
        return is_force == 1;
    }

    public String getDescr() {
        return descr;
    }

    public String getPackage_url() {
        return package_url;
    }

    public String getPackage_sign() {
        return package_sign;
    }

    @Override
    public String toString() {
        return "UpdateEntity{" +
                "id=" + id +
                ", version_code=" + version_code +
                ", version_name='" + version_name + '\'' +
                ", is_force=" + is_force +
                ", descr='" + descr + '\'' +
                ", channel='" + channel + '\'' +
                ", package_url='" + package_url + '\'' +
                ", package_sign='" + package_sign + '\'' +
                ", status=" + status +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                '}';
    }
}
