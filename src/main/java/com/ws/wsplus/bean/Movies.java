package com.ws.wsplus.bean;

/** A movie list reply; MovieAdapter shows its subjects. */
public class Movies {
    public static class SubjectsBean {
    }
}
