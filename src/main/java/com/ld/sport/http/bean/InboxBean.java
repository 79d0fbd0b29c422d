package com.ld.sport.http.bean;

public class InboxBean {
    public String title;
    public String brief;
}
