/*
 * Serializable holder for one task-list entry. It carries the task's id, name, type, times and
 * last status, an argument class name, the label size, colour and freezer flag, plus four JSON
 * payloads for single-key binds, multi-key binds, label info and refresh data. Every member is a
 * plain getter or setter, with no checks or copying.
 */
package com.mobile.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 任务列表
 */
public class TaskBean implements Serializable {


    /**
     * The id is a long and stays 0 until set; nothing here keeps ids unique.
     */
    private long taskId;
    /**
     * name and argClass start as empty strings rather than null, so callers can use them before
     * any setter runs.
     */
    private String name = "";// 任务名称
    /**
     * taskType defaults to 0 when no type is assigned.
     */
    private int taskType = 0;// 任务类型
    /**
     * Both times are raw longs with no unit enforced here, and they stay 0 until set.
     */
    private long createTime;// 创建时间
    private long lastExecTime;// 最后执行时间
    /**
     * lastExecStatus is 0 until set, so an unset status is indistinguishable from a stored 0.
     */
    private int lastExecStatus;// 最后执行状态
    private String argClass = "";// 任务参数类
    /**
     * An int size code; nothing here limits its range.
     */
    private int screenSize;// 说明是什么尺寸的价签任务
    private boolean freezer;// 是否为冰箱版
    /**
     * Unlike name, screenColor has no default and is null until setScreenColor is called.
     */
    private String screenColor; //价签颜色

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastExecTime() {
        return lastExecTime;
    }

    public void setLastExecTime(long lastExecTime) {
        this.lastExecTime = lastExecTime;
    }

    public int getLastExecStatus() {
        return lastExecStatus;
    }

    public void setLastExecStatus(int lastExecStatus) {
        this.lastExecStatus = lastExecStatus;
    }


    public String getArgClass() {
        return argClass;
    }

    public void setArgClass(String argClass) {
        this.argClass = argClass;
    }


    public int getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(int screenSize) {
        this.screenSize = screenSize;
    }

    public boolean isFreezer() {
        return freezer;
    }

    public void setFreezer(boolean freezer) {
        this.freezer = freezer;
    }

    public String getScreenColor() {
        return screenColor;
    }

    public void setScreenColor(String screenColor) {
        this.screenColor = screenColor;
    }

    /**
     * These four JSON fields are null until set, and the getters hand back the same object, so a
     * caller's edits to it change this bean's data.
     */
    private JSONObject BINDS_AND_GOODS_INFO;//实体类中单键图
    private JSONObject BINDS_AND_GOODS_EXTRA;//实体类中多键图
    private JSONObject ESL_INFO;//实体类中esl
    private JSONObject businessData;//价签刷新传数据的


    public JSONObject getBINDS_AND_GOODS_INFO() {
        return BINDS_AND_GOODS_INFO;
    }

    public void setBINDS_AND_GOODS_INFO(JSONObject BINDS_AND_GOODS_INFO) {
        this.BINDS_AND_GOODS_INFO = BINDS_AND_GOODS_INFO;
    }

    public JSONObject getBINDS_AND_GOODS_EXTRA() {
        return BINDS_AND_GOODS_EXTRA;
    }

    public void setBINDS_AND_GOODS_EXTRA(JSONObject BINDS_AND_GOODS_EXTRA) {
        this.BINDS_AND_GOODS_EXTRA = BINDS_AND_GOODS_EXTRA;
    }

    public JSONObject getESL_INFO() {
        return ESL_INFO;
    }

    public void setESL_INFO(JSONObject ESL_INFO) {
        this.ESL_INFO = ESL_INFO;
    }

    public JSONObject getBusinessData() {
        return businessData;
    }

    public void setBusinessData(JSONObject businessData) {
        this.businessData = businessData;
    }
}
