package com.mobile.bean;

import android.content.Context;

import com.mobile.R;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

/**
 * The result of a Resquest_APIS request: resultCode 1001 ok, 1002 refused (status holds the
 * server's code, or the base station's bak 1 to 6), 1008 not allowed, 1009 network or reply error;
 * the labels that failed (dataList), the goods found (dialoglist) and the labels in error
 * (err_Fm_List).
 */
public class RootBean {
    private int resultCode;
    private int status;
    private ArrayList<PriceBind_Bean> dataList;
    private ArrayList<PriceBind_Bean> dialoglist;
    private ArrayList<Err_Fm_Price_Bean> err_Fm_List;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * The detail code; when none was set, the result code itself (callers that only set the
     * server's code as resultCode read it back here).
     */
    public int getStatus() {
        return status != 0 ? status : resultCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<PriceBind_Bean> getDataList() {
        return dataList;
    }

    @SuppressWarnings("unchecked")
    public void setDataList(ArrayList<? extends PriceBind_Bean> dataList) {
        this.dataList = (ArrayList<PriceBind_Bean>) dataList;
    }

    public ArrayList<PriceBind_Bean> getDialoglist() {
        return dialoglist;
    }

    @SuppressWarnings("unchecked")
    public void setDialoglist(ArrayList<? extends PriceBind_Bean> dialoglist) {
        this.dialoglist = (ArrayList<PriceBind_Bean>) dialoglist;
    }

    public ArrayList<Err_Fm_Price_Bean> getErr_Fm_List() {
        return err_Fm_List;
    }

    public void setErr_Fm_List(ArrayList<Err_Fm_Price_Bean> err_Fm_List) {
        this.err_Fm_List = err_Fm_List;
    }

    /**
     * Shows the text for a status: the base station's errors 1 to 6, else the server codes as
     * ToastUtil.ToastMessage shows them.
     */
    public void ToastMessage(Context context, int status) {
        int[] bakTexts = {R.string.sql_err, R.string.eslid_err, R.string.goodsnumber_err,
                R.string.busy, R.string.btsid_err, R.string.goodsnumber_stay_query};
        if (status >= 1 && status <= 6) {
            ToastUtil.makeShortText(context, context.getString(bakTexts[status - 1]));
        } else {
            ToastUtil.ToastMessage(context, status);
        }
    }
}
