package com.ws.wsplus.ui.publish;

/** One pay channel row of PlayStyleActivity: its icon, title, description and whether it is chosen. */
public class RedBModel {
    private int id;
    private String title;
    private String des;
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
