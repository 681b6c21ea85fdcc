/*
 * Shows failed ESL update records as rows with the article number, name, ESL id, failure reason
 * and a re-push button. Tapping the ESL id opens Search_ESL_Acty, and tapping the number or name
 * opens Search_Product_Info_Acty. Re-push first asks for confirmation in a QMUI dialog, then
 * rePush posts that one ESL id to the server, showing the shared progress dialog around the
 * request. On result code 1001 it plays a sound, removes the record from the shared list and
 * redraws the rows. Any other code goes to processResponse, which plays the other sound and shows
 * a message, and for 1007, 1008 and 1009 sends the user to Login_Acty.
 */
package com.mobile.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.EslBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.ui.Login_Acty;
import com.mobile.ui.Search_ESL_Acty;
import com.mobile.ui.Search_Product_Info_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtils;
import com.mobile.util.ToastUtil;
import com.mobile.util.Utils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EslFailedAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference with no copy, so removals made by rePush also shrink
     * the caller's list.
     */
    private ArrayList<EslBean> ada_dia_list;
    /**
     * Reused across calls to sound: each call releases the previous pool before building a new
     * one, so an adapter keeps at most one live pool.
     */
    SoundPool soundPool;
    /**
     * Shared by ShowProgressDialog and closeProgressDialog; closing sets it to null, so the next
     * show builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
    private LayoutInflater inft;
    private String TAG = "EslFailedAdapter";
    private Context context;
    /**
     * Theme passed to create() for the confirmation dialog; it is public, so a caller can change
     * it before rows are bound.
     */
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * The context must be an Activity for re-push to work, because the confirm action casts it to
     * Activity.
     */
    public EslFailedAdapter(Context c, ArrayList<EslBean> ll) {
        this.ada_dia_list = ll;
        inft = LayoutInflater.from(c);
        context=c;
    }

    /**
     * A recycled row hands back its cached ViewHolder, so every listener below is either set or
     * cleared on each bind; otherwise the row would keep the click target of the record it showed
     * before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder ViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ada_failed_item, null);
            ViewHolder = new ViewHolder();
            ViewHolder.tv_number = convertView.findViewById(R.id.tv_number);
            ViewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            ViewHolder.tv_esl = convertView.findViewById(R.id.tv_esl);
            ViewHolder.tv_reason = convertView.findViewById(R.id.tv_reason);
            ViewHolder.btn_repush = convertView.findViewById(R.id.btn_repush);
            convertView.setTag(ViewHolder);
        } else {
            ViewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty ESL id leaves both the id link and the re-push button without listeners, since
        // there is nothing to open or send.
        final String eslid = ada_dia_list.get(position).getEslid();
        final EslBean rowBean = ada_dia_list.get(position);
        ViewHolder.tv_esl.setText(eslid);
        // The reason text is the StringUtils translation of the record's reason code, a space, and
        // the localized R.string.failed text.
        ViewHolder.tv_reason.setText(StringUtils.eslUpdateReason(context,ada_dia_list.get(position).getReason()) + " " + context.getResources().getString(R.string.failed));
        if(!eslid.isEmpty()){
            ViewHolder.tv_esl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(context, Search_ESL_Acty.class);
                intent.putExtra("eslid", eslid);
                context.startActivity(intent);
            }
        });
            ViewHolder.btn_repush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new QMUIDialog.MessageDialogBuilder(context)
                            .setMessage(context.getString(R.string.re_push_message).toString())
                            .addAction(context.getString(R.string.no).toString(), new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0,context.getString(R.string.yes).toString(), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // eslid and rowBean were captured when the row was bound, so a
                                    // dialog that is already open still acts on the record this
                                    // row showed at that moment, even if the row is rebound
                                    // afterwards.
                                    rePush((Activity) context,eslid,ada_dia_list,rowBean);
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();

                }
            });
        } else {
            ViewHolder.tv_esl.setOnClickListener(null);
            ViewHolder.btn_repush.setOnClickListener(null);
        }

        // Both the number link and the name link query by this article number.
        final String articleNumber =ada_dia_list.get(position).getSku();
        ViewHolder.tv_number.setText(articleNumber);
        if(!articleNumber.isEmpty()){
            ViewHolder.tv_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.tv_number.setEnabled(false);
                    final Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    ViewHolder.tv_number.setEnabled(true);
                }
            });
        } else {
            ViewHolder.tv_number.setOnClickListener(null);
        }

        ViewHolder.tv_name.setText(ada_dia_list.get(position).getName());
        // The name is checked after trimming, so a name made only of spaces gets no listener; the
        // click itself searches by article number, not by name.
        if(!ViewHolder.tv_name.getText().toString().trim().isEmpty()){
            ViewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.tv_name.setEnabled(false);
                    final Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    ViewHolder.tv_name.setEnabled(true);
                }
            });
        } else {
            ViewHolder.tv_name.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * The URL is the stored server address, then the path repushSelected, then ";jsessionid=" and
     * the stored session value. The body is a one-element JSON array holding this ESL id. The list
     * parameter is the one an entry is removed from; getView passes the adapter's own list.
     */
    public void rePush(final Activity activity,String eslid,final ArrayList<EslBean> ada_dia_list,final EslBean bean){
        String url = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") +"repushSelected"+";jsessionid="+ PreferenceUtils.getPrefString(activity,"data","")+"";
        // the session id is left out of the log
        Log.i(TAG,PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") +"repushSelected");
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(eslid);
            HS_HttpUtils.post(activity, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(activity, context.getString(R.string.query_ing));
                }
                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG,"rePush成功返回==="+data);
                    try {
                        JSONObject object = new JSONObject(data);
                        // A reply without resultCode counts as 1005, which processResponse turns
                        // into the shopwep_1005 message; text that is not valid JSON lands in the
                        // catch and shows the time-out message.
                        int resultCode = object.optInt("resultCode",1005);
                        if (resultCode == 1001) {
                            ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.shopwep_1001));
                            LogUtil.i(TAG, "放个音乐===");
                            sound(activity, 1001);
                            // remove(Object) drops the bound bean itself rather than a position,
                            // so a shift in positions during the request does not change which
                            // record goes; notifyDataSetChanged then redraws the rows.
                            if (ada_dia_list.size() > 0) {
                                ada_dia_list.remove(bean);
                                notifyDataSetChanged();
                            }
                        } else {
                            processResponse(activity, resultCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(activity, activity.getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    // Only closes the dialog and logs; the user sees no message and the row stays
                    // in the list.
                    closeProgressDialog();
                    LogUtil.i(TAG,"Goods_Query失败==="+msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeProgressDialog();
        }
    }

    /**
     * A finishing activity gets no dialog. The dialog is built once and reused until
     * closeProgressDialog clears it, so the message only takes effect when a new dialog is built.
     */
    public void ShowProgressDialog(Activity context, String message) {
        if (!context.isFinishing()) { // 判断Activity是否关闭
            if (progressDialog == null) {
                progressDialog = Utils.showProgressDialog(context, message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }
    }

    /**
     * The field is cleared only when the dialog is showing; a dialog that exists but is hidden is
     * kept and reused by the next show.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Every call plays the 1005 sound first, whatever the code. A code outside 1002 to 1009,
     * including 1001, shows the time-out message.
     */
    public void processResponse(final Activity activity, int resultCode) {
        sound(activity, 1005);
        switch (resultCode) {
            case 1002:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1005));
                break;
            case 1006:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1006));
                break;
            case 1008:
            case 1007:
            case 1009:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1007));
                // new Handler() binds to the calling thread's looper, so this must run on a thread
                // that has one. After 200 ms it opens Login_Acty and finishes the current
                // activity.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        activity.startActivity(new Intent(activity, Login_Acty.class));
                        activity.finish();
                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(activity, activity.getString(R.string.http_time_out));
                break;
        }
    }

    /**
     * Releases any earlier pool, then builds a pool with one stream on the music stream type: the
     * Builder from API 21 on, and the older constructor below that. Code 1005 loads R.raw.a and
     * every other code loads R.raw.b.
     */
    public void sound(Activity activity, int resultCode) {
        if (soundPool != null) {
            soundPool.release();
        }
        SoundPool.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new SoundPool.Builder();
            builder.setMaxStreams(1);//设置允许同时播放的流的最大值
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();//设置属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);//转换旧类型
            builder.setAudioAttributes(attrBuilder.build());//设置属性
            soundPool = builder.build(); //创建实例
        } else {
            // 第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音的品质
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        final int voiceId;
        if (resultCode == 1005) {
            voiceId = soundPool.load(activity, R.raw.a, 1);
        } else {
            voiceId = soundPool.load(activity, R.raw.b, 1);
        }
        // Playback waits for the load to finish; only status 0 plays voiceId once, at full volume
        // on both channels, with no loop and normal rate.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    //第一个参数id，即传入池中声音的id
                    //第二个参数是左声道音量，第三个参数是右声道音量
                    //第四个参数为优先级，第五个是否循环播放，第0不循环，-1循环
                    //第六个参数为播放比率，范围0.5到2，通常为1表示正常播放
                    soundPool.play(voiceId, 1, 1, 1, 0, 1);
                }
            }
        });
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the EslBean; code that needs the record must
        // read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's views on the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        private TextView tv_number, tv_name, tv_esl, tv_reason;
        private Button btn_repush;
    }
}
