package com.ld.sport.http.bean;

/** A prize on the lucky wheel. */
public class LuckyBean {
    public String id;
    public String name;
}
