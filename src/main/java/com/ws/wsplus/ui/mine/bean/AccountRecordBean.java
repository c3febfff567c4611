/*
 * Holds one page of account records as parsed from a response. The paging fields all arrive as
 * strings. results groups the records by month, and each Results carries its month, a sumMoney
 * total and a list of MList rows.
 */
package com.ws.wsplus.ui.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户纪录
 */
public class AccountRecordBean implements Serializable {
    public String condition;
    public Object params;
    public String hasNextPage;
    public String lastPage;
    public String hasPreviousPage;
    public String pageNo;
    public String start;
    public String totalRecord;
    public String firstPage;
    public String totalPage;
    public String pageSize;
    public String result;

    public ArrayList<Results> results;
    public class Results{
        public String month;
        public String sumMoney;
        public List<MList>list;

    }

    /**
     * Each record keeps money and type both as raw values and as the moneyStr and typeStr strings,
     * along with balance and last_balance.
     */
    public class MList{
        public String balance;
        public String create_time;
        public String last_balance;
        public String money;
        public String moneyStr;
        public String type;
        public String typeStr;
        public String user_id;
    }


}
