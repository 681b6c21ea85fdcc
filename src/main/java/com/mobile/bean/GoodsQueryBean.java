/*
 * A mutable result holder for one lookup round. The caller sets the result code, the goods list,
 * and the paging and rule fields, then reads them back between requests. No field checks or
 * derives any other.
 */
package com.mobile.bean;

import java.util.ArrayList;

/**
 * The result of a goods lookup: resultCode (1001 found, 1005 none, other codes errors), the goods
 * found, and the paging and rule state of a search that runs over several requests.
 */
public class GoodsQueryBean {
    /**
     * Reads 0 until set, which matches neither 1001 nor 1005, so an unset result counts as neither
     * found nor none.
     */
    private int resultCode;
    /**
     * Null until setDataList is called, because nothing here creates a list.
     */
    private ArrayList<GoodsBean> dataList;
    /**
     * No relation among start, count and total is enforced here, so a caller must keep them
     * consistent itself.
     */
    private int start;
    private int count;
    private int total;
    private String queryGoodsNumber;
    /**
     * ruleStr and rule are set on their own; rule can be true while ruleStr is null, and the
     * reverse.
     */
    private String ruleStr;
    /**
     * Stored and returned as given with no processing.
     */
    private String duplicateSeed;
    private boolean rule;
    private boolean one;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public ArrayList<GoodsBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<GoodsBean> dataList) {
        this.dataList = dataList;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getQueryGoodsNumber() {
        return queryGoodsNumber;
    }

    public void setQueryGoodsNumber(String queryGoodsNumber) {
        this.queryGoodsNumber = queryGoodsNumber;
    }

    public String getRuleStr() {
        return ruleStr;
    }

    public void setRuleStr(String ruleStr) {
        this.ruleStr = ruleStr;
    }

    public String getDuplicateSeed() {
        return duplicateSeed;
    }

    public void setDuplicateSeed(String duplicateSeed) {
        this.duplicateSeed = duplicateSeed;
    }

    public boolean isRule() {
        return rule;
    }

    public void setRule(boolean rule) {
        this.rule = rule;
    }

    public void setOne(boolean one) {
        this.one = one;
    }
}
