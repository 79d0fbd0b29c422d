package com.ld.sport.http.bean;

/** A promotion; key tells PromotionsKey which screen opens it. */
public class PromotionBean {
    public String id;
    public String title;
    public String brief;
    public String carouselUrl;
    public String nightCarouselUrl;
    public String key;
    public String startTime;
    public String endTime;
}
