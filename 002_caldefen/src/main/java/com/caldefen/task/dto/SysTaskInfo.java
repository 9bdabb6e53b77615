package com.caldefen.task.dto;

/**
 * A scheduled task as ThreadPoolUtil.createTask reads it. type is the value of a Scheduled*Type;
 * configure is JSON in seconds: {"period":s} for 1, {"initialDelay":s,"period":s} for 2,
 * {"everyTime":"HH:mm:ss"} for 3. data is JSON handed to the task's setData, or null.
 */
public class SysTaskInfo {
    private Integer id;
    private String title;
    private String classPath;
    private Integer type;
    private String configure;
    private String data;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getConfigure() {
        return configure;
    }

    public void setConfigure(String configure) {
        this.configure = configure;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
