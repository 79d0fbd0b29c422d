package com.ld.sport.http.bean;

import java.util.List;

/** The lucky roulette's rule and chances, or (from the record query) its draws. */
public class LuckyRuleBean {
    public String limitAmount;
    public String maxTimes;
    public Integer total;
    public Integer used;
    public List<RecordBean> record;

    public static class RecordBean {
        public String account;
        public String remark;
        public String createTime;
    }
}
