/*
 * Supplies shared behaviour for the app's activities: keyboard and progress-dialog helpers, goods
 * lookups against the store back end, result-code toasts with sound and vibration, locale
 * switching, light payloads and UPC/EAN check-digit handling. onCreate reads the server address,
 * model and store codes from preferences. The query methods add the session id stored under
 * "data", send through HS_HttpUtils and report by filling the caller's GoodsQueryBean and posting
 * an empty message to the caller's Handler, which must then read the bean. The rule search started
 * by goodsQuery walks a chain of lookup fields across asynchronous callbacks, gathering results in
 * the dataList field until it holds a page of count records or the chain ends. Field names for the
 * rules come from the ProductSearch and Transcodage objects of app.UiJson.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.infterfaces.MyOnItemClickListener;
import com.mobile.ui.Login_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.util.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class BaseMyActivity extends AppCompatActivity{
    private static String TAG = BaseMyActivity.class.getSimpleName();
    public MyApplication app;
    protected Activity mActivity;
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * One dialog instance is kept per activity: ShowProgressDialog creates it on first use and
     * reuses it, and closeProgressDialog clears it only when it is showing, so a hidden dialog
     * stays cached and is shown again by the next request.
     */
    private ProgressDialog progressDialog;
    /**
     * Decides which lookup path is taken: "allstar" sends eanOrSkuQuery to the allstar article
     * index, adds "proxy/prismart/" to URL, and makes getDataList read each record's nested
     * "attribute" object; any other value uses the session-based endpoints with flat records.
     */
    public String model = "allstar";
    /**
     * Page size of the rule search; the request bodies ask for 20 records, and newxtHttpReq treats
     * a page shorter than this as the end of the current rule and moves on to the next one.
     */
    public static final int count = 20;
    /**
     * Base address from the "shopweb_python_ip" preference, with "proxy/prismart/" appended in
     * allstar mode; the query methods read that preference again themselves rather than using this
     * field.
     */
    public String URL = "";
    /**
     * Both store codes are read once in onCreate and used in the allstar article URLs, so a
     * preference change is only seen by activities created afterwards.
     */
    public String CUSTOMERSTORECODE = "";
    public String STORECODE = "";
    /**
     * Results gathered by the rule search across several asynchronous requests; goodsQuery
     * replaces it at the start of a search and newxtHttpReq replaces it after reporting a full
     * page, so one search chain at a time owns it.
     */
    ArrayList<GoodsBean> dataList = new ArrayList<>();//数据集合
    /**
     * Orders goods by name with String.compareTo, which is case-sensitive (uppercase letters sort
     * before lowercase) and throws if a name is null.
     */
    Comparator<GoodsBean> comparator = new Comparator<GoodsBean>() {
        public int compare(GoodsBean s1, GoodsBean s2) {
            return s1.getName().compareTo(s2.getName());//比较名称
        }
    };

    /**
     * Reads the settings once per activity creation; subclasses must call super.onCreate before
     * using app, model or the store-code fields, because they are only filled here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
        mActivity = this;
        // The default "allstar" is also used when the preference was never written, so a fresh
        // install takes the allstar paths.
        model = PreferenceUtils.getPrefString(this, "model", "allstar");
        URL = PreferenceUtils.getPrefString(BaseMyActivity.this, "shopweb_python_ip", "");
        if (model.equals("allstar")) {
            URL += "proxy/prismart/";
        }
        CUSTOMERSTORECODE = PreferenceUtils.getPrefString(BaseMyActivity.this, "customerStoreCode", "");
        STORECODE = PreferenceUtils.getPrefString(BaseMyActivity.this, "storeCode", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    //隐藏输入法，要是输入法没有开则不会弹出。
    public void Hint() {
        // Only the unspecified soft-input state is switched to hidden, so an activity that
        // declares its own soft-input mode keeps it.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    //隐藏软键盘
    public static void hideKeyboard(View view) {
        // Uses the view's own context, so it works from static code; hiding needs the view to be
        // attached, since the window token comes from it.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //弹出键盘
    public void showInput(final EditText et) {
        // Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT
        // lets the system decline when the user did not ask for the keyboard.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    //隐藏输入法
    public void HintWindow() {
        // Needs a focused view with a live window token; with nothing focused, or the view
        // detached, the keyboard is left as it is.
        View view = getCurrentFocus();
        if (view != null) {
            if (view.getWindowToken() != null) {
                InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imgr.isActive()) {
                    imgr.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }


    //关闭当前界面
    public void back() {
        // The keyboard is hidden before finish() while the focused view's window token is still
        // valid.
        HintWindow();
        finish();
    }

    //显示加载窗
    public void ShowProgressDialog(Activity context, String s) {
        // A finishing activity is skipped, because showing a dialog on it would fail with a
        // window-token error.
        if (!context.isFinishing()) {
            // The first caller's context is baked into the cached dialog, so later calls with
            // another activity show the same dialog until closeProgressDialog clears it.
            if (progressDialog == null) {
                progressDialog = Utils.showProgressDialog(context, s);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

    }

    //显示加载窗（调用方只有Context时）
    public void ShowProgressDialog(Context context, String s) {
        // A Context that is not an Activity falls back to this activity as the dialog's owner.
        ShowProgressDialog(context instanceof Activity ? (Activity) context : this, s);
    }

    //关闭加载窗
    public void closeProgressDialog() {
        // Nulling the field after dismiss makes the next ShowProgressDialog build a new dialog
        // with the new caller's text instead of reusing the old one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    //判断电子标签ID是否符合标准：4组两位十六进制数以-连接，或18位数字
    public boolean isEslid(String number) {
        // Full-string match: "0A-1b-2C-3d" and "123456789012345678" pass, while "0A-1B-2C" or a
        // 17-digit number fail.
        String data = "^(([0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2})|([0-9]{18}))$";
        if (!Pattern.matches(data, number)) {
            return false;
        }

        return true;
    }


    /**
     * Any lookup failure, such as an unknown id, yields an empty string instead of an exception.
     */
    protected String getResouceText(int stringId) {
        //这里进行了异常捕获
        try {
            return getResources().getText(stringId).toString();
        } catch (Exception e) {
            return "";

        }
    }

    /**
     * SKU查询
     *
     * @param goodsid
     * @param bean
     */
    public void SKU_Query(final Activity activity, final String goodsid, final GoodsQueryBean bean, final Handler handler) {
        // The session id stored under "data" is appended as a jsessionid path parameter, so
        // requests only succeed while that stored session is valid.
        String url = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "getGoodsByIdOrBarcode;jsessionid=" +
                PreferenceUtils.getPrefString(activity, "data", "");
        Log.i(TAG, url);
        try {
            // Results are never returned; each callback path sets the bean's result code (and data
            // list on success) and then posts an empty message, so the caller's Handler reads the
            // bean.
            HS_HttpUtils.Goods_Query(activity, url, goodsid, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context mContext) {
                    ShowProgressDialog(activity, mContext.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String t) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "SKU_Query成功返回===" + t);
                    try {
                        JSONObject object = new JSONObject(t);
                        // A missing or non-numeric resultCode reads as 1005, so an unexpected body
                        // is handled like a non-success reply with that code.
                        int resultCode = object.optInt("resultCode", 1005);
                        if (resultCode == 1001) {
                            JSONArray dataArr = object.optJSONArray("data");
                            // If "data" is absent, optJSONArray gives null and length() throws;
                            // the catch below turns that into 1005 as well.
                            if (dataArr.length() == 0) {
                                ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.shopwep_1005));
                                bean.setResultCode(1005);
                                handler.sendMessage(handler.obtainMessage());
                            } else {
                                if (t.length() > 1) {
                                    ArrayList<GoodsBean> dataList = new ArrayList<>();
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        GoodsBean goodsBean1 = new GoodsBean();
                                        // Line breaks in item names become spaces so a name stays
                                        // on one line in lists; only name, id, sku and ean are
                                        // mapped here, unlike getDataList.
                                        goodsBean1.setName(dataArr.getJSONObject(i).optString("itemName").replaceAll("\r|\n", " "));
                                        goodsBean1.setId(dataArr.getJSONObject(i).optString("id"));
                                        goodsBean1.setSku(dataArr.getJSONObject(i).optString("sku"));//sku
                                        goodsBean1.setEan(dataArr.getJSONObject(i).optString("ean"));//ean
                                        goodsBean1.setJsonStr(dataArr.getJSONObject(i).toString());
                                        dataList.add(goodsBean1);
                                    }
                                    bean.setResultCode(1001);
                                    bean.setDataList(dataList);
                                    handler.sendMessage(handler.obtainMessage());
                                }
                            }
                        } else {
                            bean.setResultCode(resultCode);
                            handler.sendMessage(handler.obtainMessage());
                        }
                    } catch (Exception e) {
                        // Any parsing or mapping failure is reported as 1005, the same code used
                        // for an empty result.
                        bean.setResultCode(1005);
                        handler.sendMessage(handler.obtainMessage());
                    }

                }

                @Override
                public void onError(Context mContext, String errorMsg) {
                    closeProgressDialog();
                    // Transport failures report 1002; the progress dialog is closed first because
                    // onStart may have shown it.
                    bean.setResultCode(1002);
                    handler.sendMessage(handler.obtainMessage());
                    LogUtil.i(TAG, "Goods_Query失败===" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            bean.setResultCode(1002);
            handler.sendMessage(handler.obtainMessage());
        } finally {//释放dialog
            closeProgressDialog();
        }
    }

    /**
     * 重新--发送
     *
     * @param eslid
     */
    public void rePush(final Activity activity, String eslid) {
        // Sends a JSON array holding the single eslid to the repush endpoint, for example
        // ["0A-1B-2C-3D"].
        String url = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "repushSelected;jsessionid=" +
                PreferenceUtils.getPrefString(activity, "data", "");
        Log.i(TAG, url);
        try {
            JSONArray jsonArr = new JSONArray();
            jsonArr.put(eslid);
            HS_HttpUtils.post(activity, url, jsonArr.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context mContext) {
                    ShowProgressDialog(activity, mContext.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String t) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "rePush成功返回===" + t);
                    try {
                        JSONObject object = new JSONObject(t);
                        int resultCode = object.optInt("resultCode", 1005);
                        if (resultCode == 1001) {
                            ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.shopwep_1001));
                            LogUtil.i(TAG, "放个音乐===");
                            // Success shows a toast and still calls sound(1005), which plays the
                            // same sample and vibration as the failure path in processResponse.
                            sound(1005);
                        } else {
                            processResponse(activity, resultCode);
                        }
                    } catch (Exception e) {
                        processResponse(activity, 1002);
                    }

                }

                @Override
                public void onError(Context mContext, String errorMsg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {//释放dialog
            closeProgressDialog();
        }
    }

    /**
     * Maps a numeric result code to a toast; any code not listed falls to the time-out text.
     */
    public void processResponse(final Activity activity, int resultCode) {
        // Sound and vibration come first for every code, including those that only show a toast.
        sound(1005);
        switch (resultCode) {
            case 1002:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1005));
                break;
            case 1006:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1006));
                break;
            // Codes 1007, 1008 and 1009 all share the token-expired text and send the user to the
            // login screen.
            case 1007:
            case 1008:
            case 1009: //Token已过期
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1007));
                // The 200 ms delay lets the toast appear before the activity change; the Handler
                // is bound to the calling thread's Looper, so this must run on a thread that has
                // one, as the main thread does.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // startActivity is called on this activity, while finish() closes the
                        // activity that was passed in.
                        startActivity(new Intent(activity, Login_Acty.class));
                        activity.finish();
                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.http_time_out));
                break;
        }
    }

    /**
     * String variant for servers that report letter-prefixed codes: several codes share the
     * wrong-user-or-password text, and "C0109" leads to the login screen.
     */
    public void processResponse(final Activity activity, String resultCode) {
        sound(1005);
        switch (resultCode) {
            case "A0432":
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1005));
                break;
            case "A0401":
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1003));
                break;
            case "A0201"://用户密码错误
            case "A0211":
            case "C0102":
            case "C0110":
            case "A0210":
                ToastUtil.makeShortText(activity, getResources().getString(R.string.user_or_pwd_err));
                break;
            case "C0109": //Token已过期
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1007));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(activity, Login_Acty.class));
                        activity.finish();
                    }
                }, 200);
                break;
            default:
                // Unknown codes are shown with the code itself in front of the time-out text, e.g.
                // "B0001:" followed by that message.
                ToastUtil.makeShortText(activity, resultCode + ":" + getString(R.string.http_time_out));
                break;
        }
    }

    /**
     * Gives the same toasts and login redirect as processResponse(Activity, int), code for code.
     */
    public void processResponseGroup(final Activity activity, int resultCode) {
        sound(1005);
        switch (resultCode) {
            case 1002:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1005));
                break;
            case 1006:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
            case 1009: //Token已过期
                ToastUtil.makeShortText(activity, getResources().getString(R.string.shopwep_1007));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(activity, Login_Acty.class));
                        activity.finish();
                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(activity, getResources().getString(R.string.http_time_out));
                break;
        }
    }

    /**
     * Shared by processEan and selectGoods, so opening one dialog replaces the reference to the
     * other.
     */
    AlertDialog dialog;
    //商品list 选择弹窗
    private void processEan(final ArrayList<GoodsBean> dialist, Activity activity, final GoodsQueryBean bean, final Handler handler) {
        LogUtil.i(TAG, "size===" + dialist.size());
        // More than one candidate opens a non-cancelable list to pick from; exactly one is
        // reported at once; an empty list does nothing and posts no message.
        if (dialist.size() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.please_choose_one));//标题
            View view = LayoutInflater.from(activity).inflate(R.layout.ac_price_dialog_item, null);
            ListView price_bind_lv = view.findViewById(R.id.price_bind_lv);
            DialogAdapter adapter = new DialogAdapter(activity, dialist);
            price_bind_lv.setAdapter(adapter);
            builder.setView(view);
            //设置点击取消及其他操作
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = builder.create();
            // 设置点击屏幕Dialog不消失
            dialog.setCancelable(false);
            dialog.show();
            price_bind_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // The pick is reported as a one-element list, so the Handler sees the same
                    // shape whether the user chose or there was only one match.
                    dialog.dismiss();
                    ArrayList<GoodsBean> searchSku = new ArrayList<>();
                    searchSku.add(dialist.get(position));
                    sendEanMessage(bean, handler, searchSku);
                }
            });
        } else if (dialist.size() == 1) {
            final GoodsBean goodsBean = dialist.get(0);
            ArrayList<GoodsBean> searchSku = new ArrayList<>();
            searchSku.add(goodsBean);
            sendEanMessage(bean, handler, searchSku);
            dialog.dismiss();
        }
    }

    /**
     * Marks the bean as a finished success with start 0 and the lowercase rule string "end" before
     * notifying the Handler.
     */
    private void sendEanMessage(final GoodsQueryBean bean, final Handler handler, ArrayList<GoodsBean> dataResponse) {
        bean.setResultCode(1001);
        bean.setDataList(dataResponse);
        bean.setStart(0);
        bean.setRuleStr("end");
        LogUtil.i(TAG, "getResultCode===" + bean.getResultCode());
        LogUtil.i(TAG, "size===" + bean.getDataList().size());
        handler.sendMessage(handler.obtainMessage());
    }

    //规则发送
    private void rule(final Activity activity, String sku, String ruleStr, String queryType, int start, final GoodsQueryBean bean, final Handler handler, String duplicateSeed) {
        // Chain step of the rule search: "END" and "ean_END" finish it, any other rule name sends
        // the next request. The one extra step is a numeric input that found nothing over the
        // whole chain: if the Transcodage profile allows it, the input is cut to its prefix and
        // retried as an "ean_only" search.
        if (ruleStr.equals("END") || ruleStr.equals("ean_END")) {
            Log.i(TAG, "===========================END 查询结束===========================");
            if (ruleStr.equals("END")) {
                // dataList.size() == 0 means no rule in this chain returned a record, because
                // newxtHttpReq adds every page to it before calling here.
                if (StringUtil.isNumeric(sku) && dataList.size() == 0) {//数字+无查询结果 +查询结束 发起ean查询
                    try {
                        // Each missing or false setting ends the search normally through
                        // endResponse; a malformed Transcodage object ends it through the catch
                        // below.
                        if (app.UiJson.has("Transcodage")) {
                            if (app.UiJson.getJSONObject("Transcodage").getBoolean("ruleSwitch")) {
                                if (isTranscodage(sku)) {//发起ean 查询

                                    Log.i(TAG, "发起ean 的查询");
                                    bean.setRule(true);
                                    bean.setRuleStr("ean_only");
                                    bean.setOne(true);
                                    // Safe to cut here because isTranscodage already required the
                                    // input to be at least subLength characters long.
                                    String newSku = regSubToGoods(sku);
                                    ruleQuery2(activity, newSku, "ean_only", 0, bean, handler, duplicateSeed);
                                } else {
                                    endResponse(bean, handler);
                                }
                            } else {
                                endResponse(bean, handler);
                            }
                        } else {
                            endResponse(bean, handler);
                        }
                    } catch (JSONException e) {
                        closeProgressDialog();
                        e.printStackTrace();
                        endResponse(bean, handler);
                    }
                } else {
                    endResponse(bean, handler);
                }
            } else {
                endResponse(bean, handler);
            }
        } else {
            Log.i(TAG, "上一次字段=" + queryType);
            Log.i(TAG, "新字段=" + ruleStr);
            bean.setRule(true);
            bean.setRuleStr(ruleStr);
            // Example: the bean last reported "plu" at start 40 and the chain now reaches
            // "article", so the request starts at 0; when the bean's rule matches the requested
            // one, the caller's start is kept to fetch the next page.
            if (!queryType.equals(ruleStr)) {//进入到下一个规则时应从0开始
                start = 0;
            }
            ruleQuery2(activity, sku, ruleStr, start, bean, handler, duplicateSeed);
        }
    }

    /**
     * 数字标识
     *
     * @param sku
     * @return
     */
    private boolean isTranscodage(String sku) {
        // True only when ruleSwitch is on, the input has at least subLength characters and the
        // whole input matches the eanNumber regex; e.g. subLength 8 with pattern "2[0-9]+" accepts
        // "2012345678901".
        if (app.UiJson.has("Transcodage")) {
            try {
                JSONObject transcodage = app.UiJson.getJSONObject("Transcodage");
                boolean ruleSwitch = transcodage.getBoolean("ruleSwitch");//true 需要发
                int subLength = transcodage.getInt("subLength");
                String eanNumber = transcodage.getString("eanNumber");
                if (ruleSwitch) {//true 需要发
                    // The length check also guards regSubToGoods, which takes the first subLength
                    // characters.
                    if (sku.length() >= subLength) {//大于设置的long
                        if (codeReg(eanNumber, sku)) {//前缀符合规则
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            } catch (JSONException e) {
                // A missing key such as subLength lands here and the method returns false, so the
                // search ends instead of retrying.
                e.printStackTrace();
                closeProgressDialog();
            }
        }
        return false;
    }

    //截取用来查询的关键词
    private String regSubToGoods(String sku) {
        int subLength;
        String newSku = "";
        try {
            // With subLength 8, "2012345678901" becomes "20123456"; a missing setting returns the
            // input unchanged.
            subLength = app.UiJson.getJSONObject("Transcodage").getInt("subLength");
            newSku = sku.substring(0, subLength);
            Log.i(TAG, "newGoods==" + newSku);
        } catch (JSONException e) {
            e.printStackTrace();
            return sku;
        }
        return newSku;
    }

    //2012|2019  分割
    private String regToStr(String source, String sku) {
        // Takes the alternatives between the first "(" and the first ")" of the pattern: for
        // "^(2012|2019)[0-9]+" and input "2019000" it returns "2019". A pattern without both
        // brackets, or an input shorter than an alternative, makes substring throw; no matching
        // prefix yields an empty string.
        String quStr = source.substring(source.indexOf("(") + 1, source.indexOf(")"));
        Log.i(TAG, "quStr==" + quStr);
        final String[] reArr = quStr.split("\\|");
        Log.i(TAG, "reArr length==" + reArr.length);
        for (int i = 0; i < reArr.length; i++) {
            String start = sku.substring(0, reArr[i].length());
            if (reArr[i].equals(start)) {
                return reArr[i];
            }
        }
        return "";
    }

    /**
     * matches() requires the whole input to fit the pattern, not just a prefix; an invalid pattern
     * throws PatternSyntaxException.
     */
    private boolean codeReg(String source, String sku) {
        Pattern pattern = Pattern.compile(source);
        Matcher matcher = pattern.matcher(sku);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ends a search chain with 1001 and whatever dataList holds, which may be empty, so the
     * Handler must check the list rather than only the code; "END" tells it there is nothing
     * further to page.
     */
    private void endResponse(final GoodsQueryBean bean, final Handler handler) {
        closeProgressDialog();
        bean.setResultCode(1001);
        bean.setDataList(dataList);
        bean.setRuleStr("END");
        handler.sendMessage(handler.obtainMessage());
    }

    /**
     * Turns a result array into GoodsBeans; the caller's catch handles a record without the
     * expected object, since attrObject would then be null.
     */
    private ArrayList<GoodsBean> getDataList(JSONArray pageDataArr, Activity activity) throws JSONException {
        ArrayList<GoodsBean> numberList = new ArrayList<>();
        // the fields the profile names as PLU and article number (sku when it names none)
        JSONObject productSearch = app.UiJson.optJSONObject("ProductSearch");
        for (int i1 = 0; i1 < pageDataArr.length(); i1++) {
            GoodsBean numberBean = new GoodsBean();
            JSONObject attrObject;
            // In allstar mode each record keeps its fields under "attribute"; other servers return
            // them at the top level.
            if (model.equals("allstar")) {
                attrObject = pageDataArr.getJSONObject(i1).optJSONObject("attribute");
            } else {
                attrObject = pageDataArr.getJSONObject(i1);
            }
            // Records without an id get a composite key "customerStoreCode/storeCode/sku", e.g.
            // "C1/S2/12345".
            if (attrObject.has("id")) {
                numberBean.setId(attrObject.optString("id"));
            } else {
                numberBean.setId(PreferenceUtils.getPrefString(activity, "customerStoreCode", "") + "/" +
                        PreferenceUtils.getPrefString(activity, "storeCode", "") + "/" +
                        attrObject.optString("sku")
                );
            }
            numberBean.setName(attrObject.optString("itemName").replaceAll("\r|\n", " "));
            numberBean.setSku(attrObject.optString("sku"));
            // PLU and article number are read from the field names the ProductSearch profile
            // gives, used as written here (not converted to snake case as in ruleStrToValue);
            // without a profile both fall back to sku.
            numberBean.setPlu(attrObject.optString(productSearch == null ? "sku" : productSearch.optString("PLU").trim()));
            numberBean.setArticleNumber(attrObject.optString(productSearch == null ? "sku" : productSearch.optString("articleNumber").trim()));
            numberBean.setEan(attrObject.optString("ean"));
            numberBean.setUnit(attrObject.optString("unit"));
            // A missing price1 defaults to "0", whereas a missing price2 becomes an empty string
            // through optString.
            if (attrObject.has("price1")) {
                numberBean.setPrice1(attrObject.getString("price1"));
            }else{
                numberBean.setPrice1("0");
            }

            numberBean.setPrice2(attrObject.optString("price2"));
            numberBean.setCustomerStoreCode(PreferenceUtils.getPrefString(activity, "customerStoreCode", ""));
            numberBean.setJsonStr(attrObject.toString());
            numberList.add(numberBean);
        }
        return numberList;
    }

    /**
     * Lets a script stored in the "jscript" preference rewrite the scanned code before lookup; no
     * script, a failing script or a blank result leaves the input unchanged, otherwise the result
     * is trimmed.
     */
    private String jsRule(String sku) {
        String uiJson = PreferenceUtils.getPrefString(this, "jscript", "");
        if (uiJson.isEmpty()) {
            return sku;
        }
        LogUtil.i(TAG, "js之前sku===" + sku);
        String newSku;
        org.mozilla.javascript.Context ct = org.mozilla.javascript.Context.enter(); //1.创建Context执行上下文环境
        // Optimization level -1 runs Rhino in interpreted mode, which Android needs because it
        // cannot load the JVM bytecode Rhino would otherwise generate.
        ct.setOptimizationLevel(-1);
        try {
            ScriptableObject scope = ct.initStandardObjects(); //2.用执行上下文环境初始化standard等相关Object如：String,Math,etc
            Scriptable thisObj = ct.newObject(scope);// 创建JS 环境变量
            // The preference text is compiled as a function source, such as "function(s){ return
            // s.substring(1); }", which would turn "0123" into "123".
            Function fct = ct.compileFunction(scope, uiJson, "script", 1, null);
            Object[] params = new Object[]{sku};
            Object result;
            try {
                // The input is passed as the single argument; errors while running fall back to
                // the original code.
                result = fct.call(ct, scope, thisObj, params);// 3.进行会话并返回结果
            } catch (Exception e) {
                Log.i(TAG, "语法不支持");
                e.printStackTrace();
                return sku;
            }
            try {
                newSku = result + "";
                LogUtil.i(TAG, "js之后sku===" + newSku);
            } catch (EvaluatorException e) {
                Log.i(TAG, "jsToJava 出错");
                e.printStackTrace();
                return sku;
            }
            // A blank result is treated as no change rather than as an empty query.
            if (newSku.trim().isEmpty()) {
                return sku;
            } else {
                return newSku.trim();
            }

        } catch (EvaluatorException e) {
            e.printStackTrace();
            return sku;
        } finally {
            // Context.exit pairs with the enter above on every path, including the early returns,
            // so the thread's Rhino context is released.
            org.mozilla.javascript.Context.exit();
        }
    }

    //根据规标准sku查询
    public void allstarSkuQuery(final Activity activity, final String queryStr, final GoodsQueryBean bean, final Handler handler) {
        // Looks up up to 300 articles by index in the store given by the store codes read in
        // onCreate; a numeric input with no hits is retried once with its check digit stripped
        // when "check_digit" is on.
        final boolean isCheckDigit = PreferenceUtils.getPrefBoolean(activity, "check_digit", false);//校验码
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "proxy/allstar/v2/pda/article/" + CUSTOMERSTORECODE + "/" + STORECODE + "/indexes?pageNum=1&pageSize=300&indexes=" + queryStr;
        HS_HttpUtils.get(activity, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context mContext) {
                ShowProgressDialog(activity, mContext.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.i(TAG, "allstarSkuQuery 返回===" + t);
                try {
                    JSONObject object = new JSONObject(t);
                    // The result code is read as a string here because this server can answer with
                    // letter codes such as "C0109".
                    String resultCode = object.optString("resultCode", "1005");
                    if (resultCode.equals("1001")) {
                        bean.setQueryGoodsNumber(queryStr);
                        JSONObject dataObject = object.optJSONObject("data");
                        JSONArray pageDataArr = dataObject.getJSONArray("pageData");
                        // getJSONArray throws when "pageData" is missing, which the catch reports
                        // as 1005, so the null test only adds safety.
                        if (pageDataArr == null || pageDataArr.length() == 0) {//没查询到结果
                            if (!StringUtil.isNumber(queryStr)) {
                                closeProgressDialog();
                                bean.setResultCode(1005);
                                handler.sendMessage(handler.obtainMessage());
                            } else {//数字 再查询一次
                                // Without a check-digit change the retry is skipped; e.g.
                                // "036000291452" becomes "03600029145" and is queried again, while
                                // "12345" is left alone and reported as 1005.
                                if (isCheckDigit) {//校验位开启
                                    String newQueryStr = checkDigit(queryStr);
                                    if (newQueryStr.equals(queryStr)) {//未修改校验位 不查第二次
                                        closeProgressDialog();
                                        bean.setResultCode(1005);
                                        handler.sendMessage(handler.obtainMessage());
                                    } else {
                                        // The progress dialog stays open here; allstarSkuQuery2's
                                        // onStart reuses it and its callbacks close it.
                                        allstarSkuQuery2(activity, newQueryStr, bean, handler);
                                    }
                                } else {
                                    closeProgressDialog();
                                    bean.setResultCode(1005);
                                    handler.sendMessage(handler.obtainMessage());
                                }

                            }
                        } else {
                            // Matches are passed on as-is; the Handler decides what to do when
                            // several articles share the index.
                            ArrayList<GoodsBean> numberList = new ArrayList<>();
                            numberList = getDataList(pageDataArr, activity);
                            bean.setResultCode(1001);
                            bean.setDataList(numberList);
                            handler.sendMessage(handler.obtainMessage());
                            closeProgressDialog();
                        }
                    } else {
                        closeProgressDialog();
                        // The two letter codes are translated to 1007 so the Handler's numeric
                        // checks can treat them as token expiry; every other failure becomes 1005.
                        if (resultCode.equals("C0109") || resultCode.equals("C0102")) {
                            bean.setResultCode(1007);//Token 过期
                        } else {
                            bean.setResultCode(1005);
                        }
                        handler.sendMessage(handler.obtainMessage());
                    }
                } catch (JSONException e) {
                    closeProgressDialog();
                    e.printStackTrace();
                    bean.setResultCode(1005);
                    handler.sendMessage(handler.obtainMessage());
                }
            }

            @Override
            public void onError(Context mContext, String errorMsg) {
                LogUtil.i(TAG, "Goods_Query失败===" + errorMsg);
                closeProgressDialog();
                bean.setResultCode(1002);
                handler.sendMessage(handler.obtainMessage());
            }
        });
    }

    /**
     * Second and final attempt of allstarSkuQuery with the stripped code; it does not strip again,
     * so an empty page here ends as 1005.
     */
    public void allstarSkuQuery2(final Activity activity, final String queryStr, final GoodsQueryBean bean, final Handler handler) {

        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "proxy/allstar/v2/pda/article/" + CUSTOMERSTORECODE + "/" + STORECODE + "/indexes?pageNum=1&pageSize=300&indexes=" + queryStr;
        HS_HttpUtils.get(activity, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context mContext) {
                ShowProgressDialog(activity, mContext.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String t) {
                closeProgressDialog();
                LogUtil.i(TAG, "allstarSkuQuery 返回===" + t);
                try {
                    JSONObject object = new JSONObject(t);
                    String resultCode = object.optString("resultCode", "1005");
                    if (resultCode.equals("1001")) {
                        bean.setQueryGoodsNumber(queryStr);
                        JSONObject dataObject = object.optJSONObject("data");
                        JSONArray pageDataArr = dataObject.getJSONArray("pageData");
                        // Records the stripped code as the queried number, so the Handler can tell
                        // which form matched.
                        if (pageDataArr != null && pageDataArr.length() != 0) {
                            ArrayList<GoodsBean> numberList = new ArrayList<>();
                            numberList = getDataList(pageDataArr, activity);
                            bean.setResultCode(1001);
                            bean.setDataList(numberList);
                        } else {//没查询到结果
                            bean.setResultCode(1005);
                        }
                        handler.sendMessage(handler.obtainMessage());
                    } else {
                        bean.setResultCode(1005);
                        handler.sendMessage(handler.obtainMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bean.setResultCode(1005);
                    handler.sendMessage(handler.obtainMessage());
                }
            }

            @Override
            public void onError(Context mContext, String errorMsg) {
                LogUtil.i(TAG, "Goods_Query失败===" + errorMsg);
                closeProgressDialog();
                bean.setResultCode(1002);
                handler.sendMessage(handler.obtainMessage());
            }
        });

    }

    //ean --和sku查询
    public void eanOrSkuQuery(final Activity activity, String queryStr, final GoodsQueryBean bean, final Handler handler) {
        // Pads the scanned code as configured by "zerotype", then either goes to the allstar index
        // (after the optional script rewrite) or to the session-based barcode endpoint, which may
        // be retried once without its check digit.
        final String scanNumber = queryStr;//原始码
        String url = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "getGoodsByIdOrBarcode;jsessionid=" +
                PreferenceUtils.getPrefString(activity, "data", "");
        final int zerotype = PreferenceUtils.getPrefInt(activity, "zerotype", 0);//自动补0
        final boolean isCheckDigit = PreferenceUtils.getPrefBoolean(activity, "check_digit", false);//校验码
        // The padded string is what gets queried, while scanNumber keeps the raw input for the
        // numeric test and check-digit retry below.
        final String newQueryStr = StringUtil.getNewString(queryStr, zerotype);//自动补0后的字符串

        // In allstar mode the padded code passes through jsRule first, and the check-digit retry
        // is handled inside allstarSkuQuery.
        if (model.equals("allstar")) {
            allstarSkuQuery(activity, jsRule(newQueryStr), bean, handler);
        } else {
            HS_HttpUtils.Goods_Query(activity, url, newQueryStr, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context mContext) {
                    ShowProgressDialog(activity, mContext.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String t) {
                    LogUtil.i(TAG, "eanOrSkuQuery 返回===" + t);
                    try {
                        JSONObject object = new JSONObject(t);
                        int resultCode = object.optInt("resultCode", 1005);
                        if (resultCode == 1001) {
                            closeProgressDialog();
                            // The raw scan, not the padded string, is stored as the queried
                            // number.
                            bean.setQueryGoodsNumber(scanNumber);
                            JSONArray dataArr = object.getJSONArray("data");
                            // An empty array still reports 1001 but leaves the bean's data list
                            // unchanged, so the Handler must not rely on the code alone.
                            if (dataArr == null || dataArr.length() == 0) {//没查询到结果
                                bean.setResultCode(resultCode);
                            } else {
                                ArrayList<GoodsBean> numberList = new ArrayList<>();
                                numberList = getDataList(dataArr, activity);
                                bean.setResultCode(1001);
                                bean.setDataList(numberList);
                            }
                            handler.sendMessage(handler.obtainMessage());
                        } else {//为获取到数据  判断是包含英文？还是数字？
                            // Codes with letters are reported straight away; only all-digit codes
                            // can have a check digit to strip.
                            if (!StringUtil.isNumber(scanNumber)) {
                                closeProgressDialog();
                                bean.setResultCode(resultCode);
                                handler.sendMessage(handler.obtainMessage());
                            } else {
                                // The retry happens only for 1005 with "check_digit" on; other
                                // failure codes are reported unchanged.
                                if (resultCode == 1005 && isCheckDigit) {//为获取到数据，且校验码为true  再次查询一次
                                    String queryStr2 = checkDigit(scanNumber);
                                    if (queryStr2.equals(scanNumber)) {
                                        closeProgressDialog();
                                        bean.setResultCode(resultCode);
                                        handler.sendMessage(handler.obtainMessage());

                                    } else {
                                        // skuQuery2 reuses the same session URL and defines no
                                        // onStart, so the dialog opened for the first request
                                        // stays up until its callbacks close it.
                                        skuQuery2(activity, url, queryStr2, bean, handler);
                                    }
                                } else {//为获取到数据，且校验码为false  防止错误查询跳出
                                    closeProgressDialog();
                                    bean.setResultCode(resultCode);
                                    handler.sendMessage(handler.obtainMessage());
                                }
                            }
                        }

                    } catch (Exception e) {
                        closeProgressDialog();
                        bean.setResultCode(1002);
                        handler.sendMessage(handler.obtainMessage());
                    }
                }

                @Override
                public void onError(Context mContext, String errorMsg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + errorMsg);
                    // Transport errors on this path report 10000 rather than the 1002 used by the
                    // other queries.
                    bean.setResultCode(10000);
                    handler.sendMessage(handler.obtainMessage());
                }
            });
        }
    }

    /**
     * Returns the code without its check digit when the digit proves valid, otherwise the input
     * unchanged. Six to eight digits are treated as UPC-E and expanded to eleven UPC-A digits
     * without a check digit; ten to twelve digits are padded to twelve and tested as UPC-A; eleven
     * to thirteen are padded to thirteen and tested as EAN-13. Callers only pass all-digit
     * strings, since parseInt below would throw on a letter.
     */
    private String checkDigit(String queryStr) {
        // Example: "123450" is padded to "00123450", accepted as UPC-E and expanded to
        // "01200000345"; an input that fails the UPC-E test comes back unchanged.
        if (queryStr.length() == 6 || queryStr.length() == 7 || queryStr.length() == 8) {
            String queryStr2;
            boolean upce;
            if (queryStr.length() == 6) {
                upce = isUPCE("00" + queryStr);
                queryStr2 = "00" + queryStr;
            } else if (queryStr.length() == 7) {
                upce = isUPCE("0" + queryStr);
                queryStr2 = "0" + queryStr;
            } else {
                upce = isUPCE(queryStr);
                queryStr2 = queryStr;
            }
            // substring(1, 7) drops the number-system digit and the trailing check digit, leaving
            // the six-digit body upceTo_A expects.
            return upce ? upceTo_A(queryStr2.substring(1, 7)) : queryStr;
        }
        // Example: "036000291452" splits into "03600029145" and check digit 2; upcaJiaoYan also
        // gives 2, so the eleven digits are returned.
        if ((queryStr.length() >= 10 && queryStr.length() <= 12)) {
            String queryStr2 = queryStr;
            if (queryStr.length() == 10) {
                queryStr2 = "00" + queryStr;
            } else if (queryStr.length() == 11) {
                queryStr2 = "0" + queryStr;
            }
            String code = queryStr2.substring(0, queryStr2.length() - 1);
            String jiaoyan = queryStr2.substring(queryStr2.length() - 1);
            int jiaoyanInt = upcaJiaoYan(code);
            // Lengths 11 and 12 belong to both ranges; when the UPC-A test fails they go on to the
            // EAN-13 test below.
            if (Integer.parseInt(jiaoyan) == jiaoyanInt) {
                return code;
            }
        }
        // Example: "4006381333931" splits into "400638133393" and check digit 1, which
        // ean13JiaoYan confirms, so twelve digits are returned.
        if ((queryStr.length() >= 11 && queryStr.length() <= 13)) {
            String queryStr2 = queryStr;
            if (queryStr.length() == 11) {
                queryStr2 = "00" + queryStr;
            } else if (queryStr.length() == 12) {
                queryStr2 = "0" + queryStr;
            }
            String code = queryStr2.substring(0, queryStr2.length() - 1);
            String jiaoyan = queryStr2.substring(queryStr2.length() - 1);
            int jiaoyanInt = ean13JiaoYan(code);
            if (Integer.parseInt(jiaoyan) == jiaoyanInt) {
                return code;
            }
        }
        return queryStr;
    }

    /**
     * Single retry of the barcode endpoint with the stripped code; on 1001 the stripped code is
     * stored as the queried number, and any other code is passed through unchanged.
     */
    private void skuQuery2(final Activity activity, String url, final String queryStr2, final GoodsQueryBean bean, final Handler handler) {
        HS_HttpUtils.Goods_Query(activity, url, queryStr2, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String t) {
                closeProgressDialog();
                LogUtil.i(TAG, "eanOrSkuQuery2 返回===" + t);
                try {
                    JSONObject object = new JSONObject(t);
                    int resultCode = object.optInt("resultCode", 1005);
                    if (resultCode == 1001) {
                        bean.setQueryGoodsNumber(queryStr2);
                        JSONArray dataArr = object.getJSONArray("data");
                        if (dataArr == null || dataArr.length() == 0) {//没查询到结果
                            bean.setResultCode(resultCode);
                        } else {
                            ArrayList<GoodsBean> numberList = new ArrayList<>();
                            numberList = getDataList(dataArr, activity);
                            bean.setResultCode(1001);
                            bean.setDataList(numberList);
                        }
                        handler.sendMessage(handler.obtainMessage());
                        return;
                    } else {
                        bean.setResultCode(resultCode);
                        handler.sendMessage(handler.obtainMessage());
                    }
                } catch (Exception e) {
                    closeProgressDialog();
                    bean.setResultCode(1002);
                    handler.sendMessage(handler.obtainMessage());
                }
            }

            @Override
            public void onError(Context mContext, String errorMsg) {
                closeProgressDialog();
                LogUtil.i(TAG, "Goods_Query失败===" + errorMsg);
                bean.setResultCode(10000);
                handler.sendMessage(handler.obtainMessage());
            }
        });
    }


    //按规则拼接请求参数
    private void ruleQuery2(Activity activity, String queryStr, String ruleStr, int start, final GoodsQueryBean bean, final Handler handler, String duplicateSeed) {
        // Builds the request body for one rule and sends it through newxtHttpReq. Name rules use
        // the fuzzy-matching endpoint with a match position; every other rule uses the
        // exclude-fields endpoint, so fields already covered earlier in the chain are not searched
        // again. duplicateSeed carries the value the server returned for the previous page.
        String url;
        JSONObject jsonObj = new JSONObject();
        LogUtil.i(TAG, "ruleQuery2  ===ruleStr==" + ruleStr);
        // Example body for "name_center": searchKey "goods_name", value "milk", fuzzyPosition
        // "center", count 20, start 0, duplicateSeed "".
        if (ruleStr.equals("name_left") || ruleStr.equals("name_center") || ruleStr.equals("name_right")) {//名称
            url = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "getGoodsWithFuzzyMatching;jsessionid=" +
                    PreferenceUtils.getPrefString(activity, "data", "");
            try {
                jsonObj.put("searchKey", ruleStrToValue(ruleStr));
                jsonObj.put("value", queryStr);
                jsonObj.put("fuzzyPosition", fuzz(ruleStr));
                jsonObj.put("count", 20);
                jsonObj.put("start", start);//重复查到哪条开始
                jsonObj.put("duplicateSeed", duplicateSeed);
            } catch (Exception e) {
                e.printStackTrace();
                closeProgressDialog();
            }
            Log.i(TAG, "字符串请求方式 参数==" + jsonObj.toString());
        } else {//数字
            url = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "getGoodsWithExcludeFields;jsessionid=" +
                    PreferenceUtils.getPrefString(activity, "data", "");
            try {
                // For "ean" the body has includeKey set to the snake-case EAN field and excludeKey
                // set to the PLU and article fields, so records found by the earlier rules are not
                // returned again.
                JSONArray excludeKey = excludeKey(ruleStr);//去除掉条件 不参与查询
                jsonObj.put("includeKey", ruleStrToValue(ruleStr));//传递规则类型
                jsonObj.put("excludeKey", excludeKey);//相同的规则 不去发送查询
                jsonObj.put("value", queryStr);
                jsonObj.put("count", 20);
                jsonObj.put("start", start);
                jsonObj.put("duplicateSeed", duplicateSeed);
            } catch (Exception e) {
                e.printStackTrace();
                closeProgressDialog();
            }
            Log.i(TAG, "数字类型 参数==" + jsonObj.toString());
        }
        // The rule name is forwarded so newxtHttpReq can pick the next rule through nextQueryType
        // once this rule runs out of records.
        newxtHttpReq(activity, url, jsonObj, ruleStr.equals("ean_only") ? "ean_only" : ruleStr, queryStr, bean, handler);

    }

    /**
     * Maps the three name rules to the server's match position; any other rule gives an empty
     * string.
     */
    private String fuzz(String ruleStr) {
        if (ruleStr.equals("name_left")) {
            return "left";
        } else if (ruleStr.equals("name_center")) {
            return "center";
        } else if (ruleStr.equals("name_right")) {
            return "right";
        }
        return "";//左中 右
    }

    //规则 拼接串查询

    private void ruleQuery(Activity activity, String sku, int start, String ruleStr, final GoodsQueryBean bean, final Handler handler) {
        String url = ruleStrToUrl(activity, sku, start, ruleStr);
        Log.i(TAG, "新 url=" + url);
        http(activity, url, ruleStr, sku, bean, handler);
    }

    //字段下个值
    public String nextQueryType(String oldType) {
        // Defines the chain: plu → article → ean → name_left → name_center → name_right → END;
        // "sku" joins it at name_left, "ean_only" ends with "ean_END", and every other name,
        // including "name_right", ends with "END".
        String newStr = "";
        if (oldType.equals("plu")) {
            newStr = "article";
        } else if (oldType.equals("article")) {
            newStr = "ean";
        } else if (oldType.equals("ean")) {
            newStr = "name_left";
        } else if (oldType.equals("sku")) {
            newStr = "name_left";
        } else if (oldType.equals("name_left")) {
            newStr = "name_center";
        } else if (oldType.equals("name_center")) {
            newStr = "name_right";
        } else if (oldType.equals("ean_only")) {//单码查询
            newStr = "ean_END";
        } else {
            newStr = "END";
        }
        return newStr;
    }


    /**
     * Builds the include list from the PLU, article-number and goods-name fields in snake case;
     * the EAN field is read but not added. A missing profile key leaves the list empty.
     */
    private JSONArray eanRule(String ruleStr) {
        JSONArray jsonArr = new JSONArray();
        try {
            JSONObject ProductSearchObj = app.UiJson.getJSONObject("ProductSearch");
            String plu = ProductSearchObj.getString("PLU").trim();
            plu = humpToLine2(plu); //转下划线
            String articleNumber = ProductSearchObj.getString("articleNumber").trim();
            articleNumber = humpToLine2(articleNumber); //转下划线
            String eanNumber = ProductSearchObj.getString("EAN").trim();
            eanNumber = humpToLine2(eanNumber); //转下划线
            String goodsName = ProductSearchObj.getString("goodsName").trim();
            goodsName = humpToLine2(goodsName); //转下划线
            jsonArr.put(plu);
            jsonArr.put(articleNumber);
            jsonArr.put(goodsName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArr;
    }

    /**
     * Lists the fields the earlier rules of the chain already searched, in snake case: "article"
     * excludes PLU, "ean" excludes PLU and article, the name rules also exclude EAN. "plu", "sku"
     * and "ean_only" exclude nothing, and an unknown rule excludes "sku" plus the three fields.
     */
    private JSONArray excludeKey(String ruleStr) {
        JSONArray jsonObj = new JSONArray();
        try {
            JSONObject ProductSearchObj = app.UiJson.getJSONObject("ProductSearch");
            String plu = ProductSearchObj.getString("PLU").trim();
            plu = humpToLine2(plu); //转下划线
            String articleNumber = ProductSearchObj.getString("articleNumber").trim();
            articleNumber = humpToLine2(articleNumber); //转下划线
            String eanNumber = ProductSearchObj.getString("EAN").trim();
            eanNumber = humpToLine2(eanNumber); //转下划线
            String goodsName = ProductSearchObj.getString("goodsName").trim();
            goodsName = humpToLine2(goodsName); //转下划线

            // All profile fields are read before the first put, so a missing key sends control to
            // the catch with the list still empty.
            if (ruleStr.equals("plu")) {
                return jsonObj;
            } else if (ruleStr.equals("article")) {
                jsonObj.put(plu);
            } else if (ruleStr.equals("ean")) {
                jsonObj.put(plu);
                jsonObj.put(articleNumber);
            } else if (ruleStr.equals("name_left")) {
                jsonObj.put(plu);
                jsonObj.put(articleNumber);
                jsonObj.put(eanNumber);
            } else if (ruleStr.equals("name_center")) {
                jsonObj.put(plu);
                jsonObj.put(articleNumber);
                jsonObj.put(eanNumber);
            } else if (ruleStr.equals("name_right")) {
                jsonObj.put(plu);
                jsonObj.put(articleNumber);
                jsonObj.put(eanNumber);
            } else if (ruleStr.equals("sku")) {
                return jsonObj;
            } else if (ruleStr.equals("ean_only")) {//单码查询 不去除
                return jsonObj;
            } else {
                jsonObj.put("sku");
                jsonObj.put(plu);
                jsonObj.put(articleNumber);
                jsonObj.put(eanNumber);
            }
            return jsonObj;
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObj;
        }
    }

    /**
     * Returns the snake-case profile field a rule searches, e.g. "articleNumber" becomes
     * "article_number" for "article"; unknown rules fall back to the goods-name field and a
     * missing profile key gives "sku".
     */
    private String ruleStrToValue(String ruleStr) {
        try {
            JSONObject ProductSearchObj = app.UiJson.getJSONObject("ProductSearch");
            String plu = ProductSearchObj.getString("PLU").trim();
            plu = humpToLine2(plu); //转下划线
            String articleNumber = ProductSearchObj.getString("articleNumber").trim();
            articleNumber = humpToLine2(articleNumber); //转下划线
            String ean = ProductSearchObj.getString("EAN").trim();
            ean = humpToLine2(ean); //转下划线
            String goodsName = ProductSearchObj.getString("goodsName").trim();
            goodsName = humpToLine2(goodsName); //转下划线
            if (ruleStr.equals("plu")) {
                return plu;
            } else if (ruleStr.equals("article")) {
                return articleNumber;
            } else if (ruleStr.equals("ean")) {
                return ean;
            } else if (ruleStr.equals("ean_only")) {//单码查询
                return ean;
            } else if (ruleStr.equals("name_left") || ruleStr.equals("name_center") || ruleStr.equals("name_right")) {
                return goodsName;
            } else if (ruleStr.equals("sku")) {
                return "sku";
            } else {
                return goodsName;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "sku";
        }
    }

    /**
     * Builds a GET URL for the rule through filedAppend using the profile field names as written
     * (no snake-case conversion); a missing profile key returns the input itself instead of a URL.
     */
    private String ruleStrToUrl(Activity activity, String sku, int start, String ruleStr) {
        try {
            JSONObject ProductSearchObj = app.UiJson.getJSONObject("ProductSearch");
            final String plu = ProductSearchObj.getString("PLU").trim();
            final String articleNumber = ProductSearchObj.getString("articleNumber").trim();
            final String eanNumber = ProductSearchObj.getString("EAN").trim();
            final String goodsName = ProductSearchObj.getString("goodsName").trim();
            if (ruleStr.equals("plu")) {
                return filedAppend(activity, plu, sku, start);
            } else if (ruleStr.equals("article")) {
                return filedAppend(activity, articleNumber, sku, start);
            } else if (ruleStr.equals("ean")) {
                return filedAppend(activity, eanNumber, sku, start);
            } else if (ruleStr.equals("name")) {
                return filedAppend(activity, goodsName, sku, start);
            } else if (ruleStr.equals("sku")) {
                return filedAppend(activity, "sku", sku, start);
            } else {//当前
                return filedAppend(activity, goodsName, sku, start);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return sku;
        }
    }

    //依次按plu、article、ean、多条码、名称判断输入是否匹配
    public boolean isPluArticleEan(String sku, ArrayList<GoodsBean> listData) {
        // Reports whether the input equals, ignoring case, a PLU, article number, EAN, one entry
        // of a comma-separated EAN list, or a name of any listed item, trying each field across
        // the whole list before the next.
        boolean newBoolean = false;
        for (int i = 0; i < listData.size(); i++) {
            if (sku.equalsIgnoreCase(listData.get(i).getPlu())) {
                Log.i(TAG, "匹配plu ==输入" + sku + "    属性" + listData.get(i).getPlu());
                newBoolean = true;
                break;
            }
        }
        if (newBoolean) {
            return true;
        }

        for (int i = 0; i < listData.size(); i++) {
            if (sku.equalsIgnoreCase(listData.get(i).getArticleNumber())) {
                Log.i(TAG, "匹配article ==输入" + sku + "    属性" + listData.get(i).getArticleNumber());
                newBoolean = true;
                break;
            }
        }
        if (newBoolean) {
            return true;
        }
        for (int i = 0; i < listData.size(); i++) {
            if (sku.equalsIgnoreCase(listData.get(i).getEan())) {
                Log.i(TAG, "匹配ean ==输入" + sku + "    属性" + listData.get(i).getEan());
                newBoolean = true;
                break;
            }
        }
        if (newBoolean) {
            return true;
        }
        // An EAN such as "4001,4002" is split so that "4002" alone also matches; EANs without a
        // comma are compared whole.
        for (int i = 0; i < listData.size(); i++) {//多条码
            String ean = listData.get(i).getEan();
            if (ean.contains(",")) {
                String eans[] = ean.split(",");
                boolean isTrue = false;
                for (int j = 0; j < eans.length; j++) {
                    if (sku.equalsIgnoreCase(eans[j])) {
                        Log.i(TAG, "匹配ean ==输入" + sku + "    属性" + eans[j]);
                        isTrue = true;
                        break;
                    }
                }
                if (isTrue) {
                    newBoolean = true;
                    break;
                }
            } else {
                if (sku.equalsIgnoreCase(listData.get(i).getEan())) {
                    Log.i(TAG, "匹配ean ==输入" + sku + "    属性" + listData.get(i).getEan());
                    newBoolean = true;
                    break;
                }
            }
        }
        if (newBoolean) {
            return true;
        }
        //name
        for (int i = 0; i < listData.size(); i++) {
            if (sku.equalsIgnoreCase(listData.get(i).getName())) {
                Log.i(TAG, "匹配article ==输入" + sku + "    属性" + listData.get(i).getName());
                newBoolean = true;
                break;
            }
        }
        if (newBoolean) {
            return true;
        }
        return newBoolean;
    }

    /**
     * Finds the item whose PLU, then article number, then EAN equals the input, ignoring case. The
     * list must not be empty, because the first element is read up front, and it is also what
     * comes back when nothing matches.
     */
    public GoodsBean getSkuByGoods(String sku, ArrayList<GoodsBean> listData) {
        boolean newBoolean = false;
        GoodsBean goodsBean = listData.get(0);
        for (int i = 0; i < listData.size(); i++) {
            if (sku.equalsIgnoreCase(listData.get(i).getPlu())) {
                goodsBean = listData.get(i);
                newBoolean = true;
                break;
            }
        }
        if (newBoolean) {
            return goodsBean;
        }
        for (int i = 0; i < listData.size(); i++) {
            if (sku.equalsIgnoreCase(listData.get(i).getArticleNumber())) {
                goodsBean = listData.get(i);
                newBoolean = true;
                break;
            }
        }
        if (newBoolean) {
            return goodsBean;
        }
        for (int i = 0; i < listData.size(); i++) {
            if (sku.equalsIgnoreCase(listData.get(i).getEan())) {//忽略大小写比较
                goodsBean = listData.get(i);
                break;
            }
        }
        return goodsBean;
    }
    //规则 拼接串查询
    private void eanQuery(Activity activity, String queryStr, int start, String ruleStr, String lastSku, final GoodsQueryBean bean, final Handler handler) {
        JSONObject jsonObj = new JSONObject();
        String url = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "getGoodsWithExcludeFields;jsessionid=" +
                PreferenceUtils.getPrefString(activity, "data", "");

        try {
            JSONArray excludeKey = excludeKey(ruleStr);//去除掉条件 不参与查询
            jsonObj.put("includeKey", eanRule(ruleStr));
            jsonObj.put("excludeKey", excludeKey);//相同的规则 不去发送查询
            jsonObj.put("value", queryStr);
            jsonObj.put("count", 20);
            jsonObj.put("lastSku", lastSku);//重复查到哪条开始
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "数字类型 参数==" + jsonObj.toString());
    }

    /**
     * Searches goods rule by rule from ruleStr on (plu, article, ean, name left, centre, right):
     * a full page of one rule is reported with that rule and the next start; rules that find
     * fewer are collected, and the search goes on until a full page or "END". A rule other than
     * the one the bean last reported starts at its first record.
     */
    protected void goodsQuery(final Activity activity, final String ruleStr, String queryStr, int start, final GoodsQueryBean bean, final Handler handler, String duplicateSeed) {
        // A fresh list is needed here because newxtHttpReq appends every page of the chain to this
        // field.
        dataList = new ArrayList<>();
        // The bean's last reported rule (or the requested one on a first search) is passed as the
        // previous rule, so rule() keeps the caller's start only when continuing the same rule.
        rule(activity, queryStr, ruleStr, bean.getRuleStr() == null ? ruleStr : bean.getRuleStr(), start, bean, handler, duplicateSeed);
    }

    protected void goodsQuery2(final Activity activity, String ruleStr, final String query, int start, final GoodsQueryBean bean, final Handler handler) {
        // Same search with an empty duplicateSeed, as used for a first page.
        goodsQuery(activity, ruleStr, query, start, bean, handler, "");
    }

    public String goodsNumber(String goods) {
        return goods;
    }


    /**
     * 组合分类查询
     *
     * @param queryStr
     * @param bean
     */
    protected void GroupQuery(final Activity activity, final String queryStr, int start, String queryType, final GoodsQueryBean bean, final Handler handler) {
        // Example tail for queryType "sku", queryStr "123" and start 40:
        // "?field=sku&content=123&start=40&count=20&order=sku:ASC".
        String urlTail = "?field=" + queryType + "&content=" + queryStr + "&start=" + start + "&count=20&order=" + queryType + ":ASC";
        String url = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "goods/artcles/" +
                PreferenceUtils.getPrefString(activity, "customerStoreCode", "") + "/" + PreferenceUtils.getPrefString(activity, "storeCode", "") +
                ";jsessionid=" + PreferenceUtils.getPrefString(activity, "data", "") + urlTail;
        Log.i(TAG, url);
        httpGroup(activity, queryStr, url, bean, handler);
    }


    private void httpGroup(final Activity activity, final String queryStr, String url, final GoodsQueryBean bean, final Handler handler) {
        HS_HttpUtils.get(activity, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context mContext) {
                ShowProgressDialog(activity, mContext.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String t) {
                // Unlike the rule search, one response is the whole answer: paging values come
                // straight from the server's total, start and count.
                closeProgressDialog();
                LogUtil.i(TAG, "Group成功返回===" + t);
                try {
                    JSONObject object = new JSONObject(t);
                    int resultCode = object.optInt("resultCode", 1005);
                    if (resultCode == 1001) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // Paging values are copied before the result check, so they are set on the
                        // bean even when resultSet is empty.
                        bean.setTotal(dataObject.optInt("total"));
                        bean.setStart(dataObject.optInt("start"));
                        bean.setCount(dataObject.optInt("count"));
                        bean.setQueryGoodsNumber(queryStr);
                        JSONArray dataArr = dataObject.getJSONArray("resultSet");
                        if (dataArr == null || dataArr.length() == 0) {//没查询到结果
                            bean.setResultCode(1005);
                            handler.sendMessage(handler.obtainMessage());
                        } else {
                            ArrayList<GoodsBean> dataList = new ArrayList<>();
                            for (int i = 0; i < dataArr.length(); i++) {
                                GoodsBean goodsBean1 = new GoodsBean();
                                goodsBean1.setName(dataArr.getJSONObject(i).optString("itemName").replaceAll("\r|\n", " "));
                                goodsBean1.setId(dataArr.getJSONObject(i).optString("id"));
                                goodsBean1.setSku(dataArr.getJSONObject(i).optString("sku"));//sku
                                goodsBean1.setEan(dataArr.getJSONObject(i).optString("ean"));//ean
                                goodsBean1.setJsonStr(dataArr.getJSONObject(i).toString());
                                dataList.add(goodsBean1);
                            }
                            bean.setResultCode(1001);
                            bean.setDataList(dataList);
                            handler.sendMessage(handler.obtainMessage());
                        }
                    } else {
                        bean.setResultCode(resultCode);
                        handler.sendMessage(handler.obtainMessage());
                    }
                } catch (Exception e) {
                    bean.setResultCode(1002);
                    handler.sendMessage(handler.obtainMessage());
                }

            }

            @Override
            public void onError(Context mContext, String errorMsg) {
                closeProgressDialog();
                LogUtil.i(TAG, "Goods_Query失败===" + errorMsg);
                bean.setResultCode(1002);
                handler.sendMessage(handler.obtainMessage());
            }
        });
    }

    private void http(final Activity activity, String url, final String ruleType, final String sku, final GoodsQueryBean bean, final Handler handler) {

    }

    /**
     * Sends one page request of the rule search and decides where the chain goes. Codes other than
     * 1001 and 1005 end it with that code; otherwise the page is added to dataList. A page shorter
     * than count passes control to rule() with the next rule at start 0, so one user query can
     * send several requests in sequence. A full page reports every record gathered so far.
     */
    private void newxtHttpReq(final Activity activity, String url, final JSONObject jsonObj, final String ruleStr, final String sku, final GoodsQueryBean bean, final Handler handler) {
        HS_HttpUtils.post(activity, url, jsonObj.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context mContext) {
                ShowProgressDialog(activity, mContext.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.i(TAG, "newxtHttpReq 返回===" + t);
                try {
                    JSONObject object = new JSONObject(t);
                    int resultCode = object.optInt("resultCode", 1005);
                    // 1005 is let through so that a rule with no matches moves on to the next rule
                    // instead of ending the search.
                    if (resultCode != 1001 && resultCode != 1005) {
                        closeProgressDialog();
                        bean.setResultCode(resultCode);
                        handler.sendMessage(handler.obtainMessage());
                        return;
                    }
                    JSONObject dataObject = object.optJSONObject("data");
                    // A missing "data" object or "resultSet" array counts as an empty page.
                    JSONArray dataArr = dataObject == null ? new JSONArray() : dataObject.optJSONArray("resultSet");
                    ArrayList<GoodsBean> page = getDataList(dataArr == null ? new JSONArray() : dataArr, activity);
                    // The server's duplicateSeed wins when present; otherwise the seed that was
                    // sent is kept and passed on to the next request.
                    String seed = dataObject == null ? jsonObj.optString("duplicateSeed") : dataObject.optString("duplicateSeed", jsonObj.optString("duplicateSeed"));
                    bean.setDuplicateSeed(seed);
                    bean.setQueryGoodsNumber(sku);
                    dataList.addAll(page);
                    // Example: "plu" returns 5 records, so "article" is tried from 0; it returns
                    // 20, and the bean then gets 25 records, rule "article" and start 20, from
                    // which the next goodsQuery call continues.
                    if (page.size() < count) {//本规则已查完 下一个规则
                        rule(activity, sku, nextQueryType(ruleStr), ruleStr, 0, bean, handler, seed);
                        return;
                    }
                    closeProgressDialog();
                    bean.setResultCode(1001);
                    bean.setDataList(dataList);
                    bean.setRuleStr(ruleStr);
                    // The next start is the sent start plus this page, e.g. 20 + 20 = 40 for a
                    // third page.
                    bean.setStart(jsonObj.optInt("start") + page.size());
                    bean.setTotal(dataObject.optInt("total"));
                    bean.setCount(dataList.size());
                    // The list handed to the bean is replaced with a new one, so later pages do
                    // not change what the Handler is reading.
                    dataList = new ArrayList<>();
                    handler.sendMessage(handler.obtainMessage());
                } catch (Exception e) {
                    closeProgressDialog();
                    bean.setResultCode(1002);
                    handler.sendMessage(handler.obtainMessage());
                }
            }

            @Override
            public void onError(Context mContext, String errorMsg) {
                closeProgressDialog();
                LogUtil.i(TAG, "newxtHttpReq失败===" + errorMsg);
                bean.setResultCode(1002);
                handler.sendMessage(handler.obtainMessage());
            }
        });
    }


    /**
     * Numeric input is looked up by the PLU field and anything else by the goods-name field; a
     * missing profile key returns the input instead of a URL.
     */
    private String queryRulesUrl(Activity activity, String sku, int start) {
        try {
            JSONObject ProductSearchObj = app.UiJson.getJSONObject("ProductSearch");
            String plu = ProductSearchObj.getString("PLU").trim();
            String articleNumber = ProductSearchObj.getString("articleNumber").trim();
            String eanNumber = ProductSearchObj.getString("EAN").trim();
            String goodsName = ProductSearchObj.getString("goodsName").trim();
            if (StringUtil.isNumeric(sku)) {
                return filedAppend(activity, plu, sku, start);
            } else {
                return filedAppend(activity, goodsName, sku, start);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return sku;
        }
    }


    //拼接url
    private String filedAppend(Activity activity, String plu, String sku, int start) {
        // A field named exactly "ean" uses the goods endpoint with an ean parameter; any other
        // field uses the article endpoint with field, content, bound=true and ascending order on
        // that field, e.g. "?field=plu&content=42&start=0&count=20&bound=true&order=plu:ASC".
        String urlTailPlu = "?field=" + plu + "&content=" + sku +
                "&start=" + start + "&count=20&bound=true&order=" + plu + ":ASC";
        String urlTailEan = "?start=" + start + "&count=20" +
                "&ean=" + sku;
        String urlPlu = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "goods/artcles/" +
                PreferenceUtils.getPrefString(activity, "customerStoreCode", "") + "/" +
                PreferenceUtils.getPrefString(activity, "storeCode", "") + ";jsessionid=" +
                PreferenceUtils.getPrefString(activity, "data", "");
        String urlEan = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "goods/" +
                PreferenceUtils.getPrefString(activity, "customerStoreCode", "") + "/" +
                PreferenceUtils.getPrefString(activity, "storeCode", "") + ";jsessionid=" +
                PreferenceUtils.getPrefString(activity, "data", "");
        if (plu.equals("ean")) {//获取到第一个字段 给对应的查询url
            return urlEan + urlTailEan;
        } else {
            return urlPlu + urlTailPlu;
        }
    }


    /**
     * Vibrates for one second now and again two seconds later; the field keeps the service so the
     * delayed Runnable can reach it.
     */
    public void vibrator() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vibrator.vibrate(1000);
            }
        }, 2000);
    }

    SoundPool soundPool;
    Vibrator vibrator;

    /**
     * Plays one short sample as feedback; 1005 selects the first sample and also vibrates, any
     * other id selects the second.
     */
    @SuppressLint("NewApi")
    public void sound(int id) {
        int voiceId;
        // The previous pool is released so repeated calls do not keep one pool per feedback sound.
        if (soundPool != null) {
            soundPool.release();
        }
        // API 21 and later configure the pool through SoundPool.Builder and AudioAttributes; older
        // versions use the constructor, both with one stream on the music channel.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        if (id == 1005) {
            voiceId = soundPool.load(this, R.raw.a, 1);
            vibrator();
        } else {
            voiceId = soundPool.load(this, R.raw.b, 1);
        }
        // Loading is asynchronous, so playback waits for this callback; status 0 means the sample
        // loaded, and it is then played once at full volume on both channels.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    soundPool.play(voiceId, 1, 1, 1, 0, 1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //语言切换
    public static void setLanguages(Activity mActivity) {
        // Reads the "language" preference (default "en_uk") and applies the matching locale to the
        // activity's resources; an unknown value leaves the configuration unchanged. Only text
        // loaded after this call uses the new locale.
        Resources resources = mActivity.getResources();//获取资源对象
        Configuration config = resources.getConfiguration();//获得配置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获取屏幕参数：分辨率
        String lan = PreferenceUtils.getPrefString(mActivity, "language", "en_uk");
        Log.i("util", "lanuage===" + lan);
        switch (lan) {
            case "de_swe":
            case "de": //德语
                config.locale = Locale.GERMANY; //将获得的配置信息的区域设置为德国
                resources.updateConfiguration(config, dm);//更新配置
                break;
            case "cn": //简体中文
                config.locale = Locale.SIMPLIFIED_CHINESE; //将获得的配置信息的区域设置为中文
                resources.updateConfiguration(config, dm);//更新配置
                break;
            case "ch":
                config.locale = new Locale("CH");
                resources.updateConfiguration(config, dm);//更新配置
                break;
            case "en_uk":
            case "en_us":
            case "en_aus":
                config.locale = Locale.ENGLISH; //英语
                resources.updateConfiguration(config, dm);//更新配置
                break;
            case "fr": //法语法国
                config.locale = Locale.FRANCE; //将获得的配置信息的的区域设置为法国
                resources.updateConfiguration(config, dm);//更新配置
                break;
            case "nl": // the settings wizard's third language
                config.locale = new Locale("nl", "NL");
                resources.updateConfiguration(config, dm);
                break;
        }
    }


    //亮灯参数  count--60-120-180  type--0红 1绿 2蓝
    public JSONArray lightPm(ArrayList<String> skuList, int count, int type) {
        // Builds one light entry per sku with on, off and sleep times of "1" and a colour array;
        // type 1 is GREEN, 2 is BLUE, any other value RED.
        JSONArray jsonObj = new JSONArray();//所有对象
        String led_color_str = "RED";
        try {
            switch (type) {
                case 1://绿色
                    led_color_str = "GREEN";
                    break;
                case 2://蓝色
                    led_color_str = "BLUE";
                    break;
            }
            JSONArray jsonArr2;
            JSONObject jsonObj2;
            for (int i = 0; i < skuList.size(); i++) {
                jsonObj2 = new JSONObject();
                jsonObj2.put("goodsSku", skuList.get(i));
                jsonArr2 = new JSONArray();//对象
                jsonArr2.put(led_color_str);//灯颜色
                jsonObj2.put("led_color", jsonArr2);//灯颜色
                jsonObj2.put("led_on_time", "1");
                jsonObj2.put("led_off_time", "1");
                jsonObj2.put("led_sleep_time", "1");
                // Only 60, 120 and 180 add led_count ("500", "1000" and "1500"); any other count
                // leaves the key out.
                if (count == 60) {
                    jsonObj2.put("led_count", "500");
                } else if (count == 120) {
                    jsonObj2.put("led_count", "1000");
                } else if (count == 180) {
                    jsonObj2.put("led_count", "1500");
                }
                jsonObj.put(jsonObj2);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * UPC-A check digit from the first eleven digits: digits at even indexes are summed and
     * tripled, the others added. For "03600029145": (0+6+0+2+1+5)·3 = 42, plus 3+0+0+9+4 = 16,
     * gives 58, so the digit is 10 − 8 = 2.
     */
    private static int upcaJiaoYan(String code) {
        int j = 0, k = 0;
        int total = 0;

        for (int i = 0; i < 11; i += 2) {//奇数总和
            total += Integer.parseInt(code.substring(i, i + 1));
        }

        for (int i = 1; i < 11; i += 2) {//偶数总和
            k += Integer.parseInt(code.substring(i, i + 1));
        }

        // A total that is a multiple of ten leaves j at 0, the check digit for that case.
        total = total * 3 + k;

        if (total % 10 != 0) {
            j = (10 - (total % 10));
        }

        return j;
    }

    /**
     * EAN-13 check digit from the first twelve digits: digits at even indexes count once, those at
     * odd indexes three times. For "400638133393": 4+0+3+1+3+9 = 20 and (0+6+8+3+3+3)·3 = 69 give
     * 89, so the digit is 10 − 9 = 1.
     */
    public static int ean13JiaoYan(String code) {
        int j = 0, k = 0;
        int total = 0;
        for (int i = 0; i < 12; i += 2) {//下标 0,2,4,6,8,10 及其后一位
            j += (code.charAt(i) - '0');
            k += (code.charAt(i + 1) - '0');
        }
        total = j + k * 3;
        int mod = total % 10;
        int num = mod == 0 ? 0 : (10 - mod);
        // num is already between 0 and 9 here, so this modulo does not change it.
        num = num % 10;
        return num;
    }

    /**
     * upce 转ua
     *
     * @param data
     * @return
     */
    public String upceTo_A(String data) {

        // Expands a six-digit UPC-E body into eleven UPC-A digits (system digit 0, no check digit)
        // according to its last digit; any other length is returned unchanged.
        if (data.length() != 6)
            return data;
        String result = "0" + data;
        switch (data.charAt(5)) {
            case '0':
            case '1':
            case '2':
                // Last digit 0–2: "123450" becomes "0" + "12" + "0" + "0000" + "345" =
                // "01200000345".
                result = result.substring(0, 3) + result.charAt(6) + "0000" + result.substring(3, 6);
                break;
            case '3':
                result = result.substring(0, 4) + "00000" + result.substring(4, 6);
                break;
            case '4':
                result = result.substring(0, 5) + "00000" + result.charAt(5);
                break;
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                result = result.substring(0, 6) + "0000" + result.charAt(6);
                break;

        }

        return result;
    }

    /**
     * 判断是否为8位UPC-E码
     *
     * @param code
     * @return
     */
    public static boolean isUPCE(String code) {
        // Accepts eight characters that begin with 0 or 1 and are otherwise digits, then tests the
        // six-digit body by its last digit.
        if (code == null || code.length() != 8) {
            return false;
        }
        char first = code.charAt(0);
        if (first != '0' && first != '1') {
            return false;
        }
        for (int i = 1; i < 8; i++) {
            char c = code.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        // The seventh character is the body's last digit and chooses the expansion form that
        // upceTo_A applies.
        char o = code.charAt(6);
        String code2 = code.substring(1, 7);


        // Last digit 0–2 needs the body's fourth and fifth digits to be zero, 3 needs its fifth
        // and sixth, 4 its sixth; 5–9 need nothing more.
        switch (o) {
            case '0':
            case '1':
            case '2':


                if (code2.charAt(3) != '0' || code2.charAt(4) != '0' || code2.charAt(3) != '0') {
                    return false;
                }

                break;

            case '3':
                if (code2.charAt(4) != '0' || code2.charAt(5) != '0')
                    return false;
                break;
            case '4':
                if (code2.charAt(5) != '0')
                    return false;
                break;
            default:
                if (o < '5' || o > '9')
                    return false;
                break;

        }

        return true;
    }


    //驼峰 转下划线
    private static Pattern humpPattern = Pattern.compile("[A-Z]");

    /**
     * Prefixes each capital letter with an underscore and lower-cases it, e.g. "articleNumber" →
     * "article_number"; leading capitals also get one, so "Ean" becomes "_ean".
     */
    public static String humpToLine2(String str) {
        Matcher matcher = humpPattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "_" + matcher.group(0).toLowerCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    //不使用 自动搜索结果 手动选择
    public void selectGoods(ArrayList<GoodsBean> dialist, Activity activity, EditText sku_ed, MyOnItemClickListener listener) {
        // Any list dialog already open is closed first, so only one choice list shows at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.please_choose_one));//标题
        View view = LayoutInflater.from(activity).inflate(R.layout.ac_price_dialog_item, null);
        ListView price_bind_lv = view.findViewById(R.id.price_bind_lv);
        DialogAdapter adapter = new DialogAdapter(activity, dialist);
        price_bind_lv.setAdapter(adapter);
        builder.setView(view);
        //设置点击取消及其他操作
        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling refocuses the code field and selects its text after 50 ms, once the
                // dialog has gone, so the next scan replaces the old code.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                        sku_ed.selectAll();
                    }
                }, 50);
            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);// 设置点击屏幕Dialog不消失
        dialog.show();
        price_bind_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The dialog is dismissed before the listener runs, so the listener can open a new
                // dialog without the old one on top.
                dialog.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

}
