/*
 * Hosts four fragments in a ViewPager under a shared title bar and a four-tab bottom bar, and
 * keeps the pager page and the tab styling in step. Tab taps run a select method and then move the
 * pager, while swipes reach the same select methods through the page-change listener, so both
 * routes end with the same title and highlighted tab. Broadcast receivers registered in initWidget
 * and unregistered in onDestroy ask single fragments to reload, and a Handler takes the category
 * picked in the question-list popup. An update check posts the app version and can start
 * VersionUpdateService with a download URL.
 */
package com.melneren.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.R;
import com.melneren.adapter.FragmentAdapter;
import com.melneren.fragment.CourseFragment;
import com.melneren.fragment.ExaminationFragment;
import com.melneren.fragment.MeFragment;
import com.melneren.fragment.QAFragment;
import com.melneren.service.VersionUpdateService;
import com.melneren.util.CommonMethod;
import com.melneren.view.BBSCategoryPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class FragmentMainActivity extends KJActivity {

    /**
     * Icons and labels of the four bottom tabs; every select method resets all eight together, so
     * exactly one tab looks selected after each call.
     */
    @BindView(id = R.id.course_img)
    ImageView course_img;
    @BindView(id = R.id.examination_img)
    ImageView examination_img;
    @BindView(id = R.id.meimg)
    ImageView meimg;
    @BindView(id = R.id.qa_img)
    ImageView qa_img;
    @BindView(click = true, id = R.id.QALayout)
    RelativeLayout QALayout;
    @BindView(click = true, id = R.id.melayout)
    RelativeLayout melayout;
    @BindView(click = true, id = R.id.courselayout)
    RelativeLayout courselayout;
    @BindView(click = true, id = R.id.examinationlayout)
    RelativeLayout examinationlayout;
    @BindView(click = true, id = R.id.tit_menu)
    ImageView tit_menu;
    @BindView(click = true, id = R.id.title_text)
    TextView title_text;
    @BindView(id = R.id.examtext)
    TextView examtext;
    @BindView(id = R.id.coursetext)
    TextView coursetext;
    @BindView(id = R.id.qatext)
    TextView qatext;
    @BindView(id = R.id.metext)
    TextView metext;
    @BindView(click = true, id = R.id.right_text)
    TextView right_text;
    @BindView(click = true, id = R.id.iv_title)
    ImageView iv_title;
    @BindView(click = true, id = R.id.back)
    ImageView back;

    private ViewPager vp;

    private FragmentAdapter adapter;
    /**
     * Page order here defines the indexes used by onPageSelected and widgetClick: 0 examination, 1
     * course, 2 questions, 3 me; reordering the adds breaks both switches.
     */
    List<Object> fragments;

    Fragment examinationFragment;
    Fragment courseFragment;
    Fragment qaFragment;
    Fragment meFragment;
    /**
     * Rebuilt on every title tap while page 2 is shown, from the category list QAFragment holds in
     * a static field.
     */
    BBSCategoryPopWindow catePopupWindow;
    /**
     * Category id last chosen in the popup, passed to QAFragment when the handler reloads the
     * list.
     */
    private String cid;

    @Override
    public void setRootView() {
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aty_fragment_main);

        vp = (ViewPager) findViewById(R.id.viewpager);

        // Fragments are kept in fields as well as in the list so the receivers and the handler can
        // cast them and call their reload methods directly.
        examinationFragment = new ExaminationFragment();
        courseFragment = new CourseFragment();
        qaFragment = new QAFragment();
        meFragment = new MeFragment();
        fragments = new ArrayList<Object>();
        fragments.add(examinationFragment);
        fragments.add(courseFragment);
        fragments.add(qaFragment);
        fragments.add(meFragment);

        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        // Starts on the course page; the listener is attached only afterwards, so it does not fire
        // for this page and initWidget applies the course styling by hand instead.
        vp.setCurrentItem(1);
        // Swiping lands here and reuses the tab select methods, so the title and tab colors follow
        // the page whichever way it was reached.
        vp.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        selectExaminationLayout();
                        break;
                    case 1:
                        selectCourseLayout();
                        break;
                    case 2:
                        selctQALayout();
                        break;
                    case 3:
                        selectMeLayout();
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Sets the title, icon and label color for page 1 to match the starting page chosen in
        // setRootView.
        title_text.setText(R.string.all_course);
        back.setOnClickListener(this);
        // The main screen is the root of the flow, so its back arrow stays hidden.
        back.setVisibility(View.GONE);
        course_img.setImageResource(R.drawable.tongxunlu_st);
        // rgb(0, 187, 255) marks the selected tab label; the select methods paint the other labels
        // rgb(153, 153, 153).
        coursetext.setTextColor(Color.rgb(00, 187, 255));
        examinationlayout.setOnClickListener(this);
        courselayout.setOnClickListener(this);
        QALayout.setOnClickListener(this);
        melayout.setOnClickListener(this);
        right_text.setOnClickListener(this);
        tit_menu.setOnClickListener(this);
        title_text.setOnClickListener(this);

        // Each of the three receivers listens on its own action and reads an int "what" extra,
        // acting only on its own code (1, 2 or 3).
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melneren.fragment.selfcourse.change");
        registerReceiver(selfcourseReceiver, intentFilter);

        IntentFilter mintentFilter = new IntentFilter();
        mintentFilter.addAction("com.melneren.actvity.bbsthemelist.change");
        registerReceiver(themelistReceiver, mintentFilter);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.melneren.activity.examlist.change");
        registerReceiver(examlistReceiver, mFilter);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {

            case R.id.examinationlayout:
                selectExaminationLayout();
                vp.setCurrentItem(0);
                break;
            case R.id.courselayout:
                selectCourseLayout();
                vp.setCurrentItem(1);
                break;
            case R.id.QALayout:
                selctQALayout();
                vp.setCurrentItem(2);
                break;
            case R.id.melayout:
                selectMeLayout();
                vp.setCurrentItem(3);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.title_text:
                // The title opens the category popup only on the questions page; on any other page
                // the tap does nothing.
                if (vp.getCurrentItem() == 2) {
                    catePopupWindow = new BBSCategoryPopWindow(
                            FragmentMainActivity.this, QAFragment.typeList);
                    if (catePopupWindow != null) {
                        catePopupWindow.showAsDropDown(
                                findViewById(R.id.title), 0, 0);
                        // Gives the popup this activity's handler so a chosen category comes back
                        // as message 1.
                        catePopupWindow.setHandler(handler);
                    }
                }
                break;
            case R.id.right_text:
                Intent intent = new Intent(FragmentMainActivity.this, AskQuestionActivity.class);
                Bundle b = new Bundle();
                // Passes QAFragment's static cid, the category currently shown in the question
                // list, to the ask-question screen.
                b.putString("cid", QAFragment.cid);
                intent.putExtras(b);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts type 1 and the version name; a "success" status with a non-empty download value opens
     * the update dialog, an empty one toasts the soft_version string, and parse errors are only
     * printed.
     */
    public void isAppdaUpdate(final Context context) {
        HttpParams params = new HttpParams();
        params.put("type", 1);
        params.put("version", CommonMethod.getVersionName(context)); //版本号
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.post("https://lms.example/mobileApp/login.do?method=doFindMyUpdate", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        //更新操作
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            if (jsonObject.get("status").equals("success")) {
                                if (!jsonObject.get("download").equals("")) {
                                    String downloadurl = (String) jsonObject.get("download");
                                    showNoticeDialog(context, downloadurl);
                                } else {
                                    // Reached when the server reports success but gives no
                                    // download link.
                                    ViewInject.toast(getResources().getString(R.string.soft_version));
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }
                });
    }

    /**
     * Static so any Context can show it; confirm dismisses and hands the URL to updateAppVersion,
     * while cancel has no listener and only closes the dialog.
     */
    public static void showNoticeDialog(final Context context, final String url) {
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.soft_update_title))
                .setPositiveButton(context.getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                updateAppVersion(context, url);
                            }
                        }).setNegativeButton(context.getResources().getString(R.string.cancle), null).show();
    }

    /**
     * Starts VersionUpdateService with the download URL in the "url" extra.
     */
    public static void updateAppVersion(Context mContext, String url) {
        mContext.startService(
                new Intent(mContext, VersionUpdateService.class).putExtra("url", url));
    }

    // ////////////////////////////////////////////底部菜单的选择样式
    // 考试//////////////////////////////////////////////////////////////
    private void selectExaminationLayout() {
        right_text.setVisibility(View.GONE);
        title_text.setText(R.string.examination);
        tit_menu.setVisibility(View.GONE);
        iv_title.setVisibility(View.GONE);
        course_img.setImageResource(R.drawable.tongxunlu);
        examination_img.setImageResource(R.drawable.faxian_st);
        qa_img.setImageResource(R.drawable.banjiquan);
        meimg.setImageResource(R.drawable.wo);
        examtext.setTextColor(Color.rgb(00, 187, 255));
        coursetext.setTextColor(Color.rgb(153, 153, 153));
        qatext.setTextColor(Color.rgb(153, 153, 153));
        metext.setTextColor(Color.rgb(153, 153, 153));
    }

    // ////////////////////////////////////////////底部菜单的选择样式
    // 课程//////////////////////////////////////////////////////////////
    private void selectCourseLayout() {
        // Hides the right-hand text, which only the questions page shows.
        right_text.setVisibility(View.GONE);
        title_text.setText(R.string.all_course);

        tit_menu.setVisibility(View.GONE);
        tit_menu.setImageResource(R.drawable.search);
        iv_title.setVisibility(View.GONE);
        course_img.setImageResource(R.drawable.tongxunlu_st);
        examination_img.setImageResource(R.drawable.faxian);
        qa_img.setImageResource(R.drawable.banjiquan);
        meimg.setImageResource(R.drawable.wo);
        coursetext.setTextColor(Color.rgb(00, 187, 255));
        examtext.setTextColor(Color.rgb(153, 153, 153));
        qatext.setTextColor(Color.rgb(153, 153, 153));
        metext.setTextColor(Color.rgb(153, 153, 153));
    }

    // ////////////////////////////////////////////底部菜单的选择样式，问答//////////////////////////////////////////////////////////////
    private void selctQALayout() {
        title_text.setText(R.string.allquestion_and_ask);
        // Only this page shows the right-hand text, labeled for asking a question; its tap opens
        // AskQuestionActivity in widgetClick.
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(R.string.ask_question);
        tit_menu.setVisibility(View.GONE);
        course_img.setImageResource(R.drawable.tongxunlu);
        examination_img.setImageResource(R.drawable.faxian);
        qa_img.setImageResource(R.drawable.banjiquan_st);
        meimg.setImageResource(R.drawable.wo);
        qatext.setTextColor(Color.rgb(00, 187, 255));
        coursetext.setTextColor(Color.rgb(153, 153, 153));
        examtext.setTextColor(Color.rgb(153, 153, 153));
        metext.setTextColor(Color.rgb(153, 153, 153));
    }

    // ////////////////////////////////////////////底部菜单的选择样式
    // 我//////////////////////////////////////////////////////////////
    private void selectMeLayout() {
        right_text.setVisibility(View.GONE);
        title_text.setText(R.string.myinfo);
        tit_menu.setVisibility(View.GONE);
        iv_title.setVisibility(View.GONE);
        course_img.setImageResource(R.drawable.tongxunlu);
        examination_img.setImageResource(R.drawable.faxian);
        qa_img.setImageResource(R.drawable.banjiquan);
        meimg.setImageResource(R.drawable.wo_st);
        metext.setTextColor(Color.rgb(00, 187, 255));
        coursetext.setTextColor(Color.rgb(153, 153, 153));
        qatext.setTextColor(Color.rgb(153, 153, 153));
        examtext.setTextColor(Color.rgb(153, 153, 153));
    }

    /**
     * Receives what == 1 after a popup choice, reads the title and id the popup left in its static
     * fields, shows the title and reloads the question list for that category.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://分类弹窗选中后，按所选分类刷新问答列表
                    title_text.setText(BBSCategoryPopWindow.ClassLeagueTitle);
                    cid = BBSCategoryPopWindow.CategoryID;
                    ((QAFragment) qaFragment).requestQAMainData(cid);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * On what == 1, has the course fragment reload its self-course data; a missing "what" reads as
     * 0 and falls to default.
     */
    private BroadcastReceiver selfcourseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int what = intent.getExtras().getInt("what");
            switch (what) {
                case 1:
                    ((CourseFragment) courseFragment).requestSelfCourseData();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * On what == 2, reloads the question list with QAFragment's own static cid rather than this
     * activity's cid field.
     */
    private BroadcastReceiver themelistReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int what = intent.getExtras().getInt("what");
            switch (what) {
                case 2://主题列表改变
                    ((QAFragment) qaFragment).requestQAMainData(QAFragment.cid);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * On what == 3, has the examination fragment reload its list.
     */
    private BroadcastReceiver examlistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int what = intent.getExtras().getInt("what");
            switch (what) {
                case 3://考试列表状态改变
                    ((ExaminationFragment) examinationFragment).requestExamMainData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered once, matching its single registration in initWidget;
        // unregistering one that was never registered makes Android throw
        // IllegalArgumentException.
        unregisterReceiver(selfcourseReceiver);
        unregisterReceiver(themelistReceiver);
        unregisterReceiver(examlistReceiver);
    }

}
