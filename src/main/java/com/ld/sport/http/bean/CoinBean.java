package com.ld.sport.http.bean;

public class CoinBean {
    public String name;
}
