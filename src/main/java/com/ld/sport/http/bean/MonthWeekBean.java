package com.ld.sport.http.bean;

import java.util.List;

/** The week and month VIP cards. */
public class MonthWeekBean {
    public MonthCardDTO weekCard;
    public MonthCardDTO monthCard;
    public String flowMultiple;

    public static class MonthCardDTO {
        /** "1" not bought, "2" bought. */
        public String isBuy;
        public String cardAmount;
        public List<SignListDTO> signList;
        public List<RecordListDTO> receiveRecordList;

        public static class SignListDTO {
            public int day;
            public String amount;
            /** "1" open, "2" claimed, "3" missed. */
            public String isSign;
        }

        public static class RecordListDTO {
            public int day;
            public String amount;
            public String createTime;
        }
    }
}
