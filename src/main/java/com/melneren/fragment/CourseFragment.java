/*
 * Shows a course list with three tabs: all open courses, the user's self-selected courses and
 * recommended courses. Each tab is filled by a POST request whose JSON reply is parsed with Gson
 * and bound to the list through its own adapter. The judgeUI field records the active tab and is
 * checked again inside the response callbacks that update the list, so a reply that arrives after
 * the user has switched tabs does not overwrite it. The all-courses reply also supplies the
 * category list, which a dropdown popup shows when the already active All tab is tapped again. A
 * 0x01 message on the fragment's handler reloads the list for the category stored in the popup
 * class's static fields.
 */
package com.melneren.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.R;
import com.melneren.adapter.CourseAdapter;
import com.melneren.adapter.PushCourseAdapter;
import com.melneren.adapter.SelfCourseAdapter;
import com.melneren.bean.AllCourseRetData;
import com.melneren.bean.CategoryCourseRetData;
import com.melneren.bean.KnowledgeListData;
import com.melneren.bean.PushCourseRetData;
import com.melneren.bean.SelfCourseRetData;
import com.melneren.view.CourseCategoryPopWindow;

import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

// 课程中心主页面

public class CourseFragment extends Fragment
{
    TextView tv_allcourse, tv_selfcourse,tv_pushcourse;
    ImageView  iv_allcourse_select,iv_selfcourse_select,iv_pushcourse_select;
    int judgeUI = 0;// 0:全部课程 1:自选课程 2:推荐课程
    ListView courseListView;
    TextView categoryName;
    ImageView select_categroy;

    CourseCategoryPopWindow courseCategoryPopupWindow;
    /**
     * Category list from the latest all-courses reply. It stays null until a reply arrives with a
     * non-empty list, and the popup is built from whatever it holds at tap time.
     */
    private ArrayList<KnowledgeListData> knowledgeList;
    public static String cateId;

    public CourseFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.course_main, container, false);
        courseListView = (ListView) view.findViewById(R.id.courseListView);

        tv_allcourse = (TextView) view.findViewById(R.id.tv_allcourse);
        tv_selfcourse = (TextView) view.findViewById(R.id.tv_selfcourse);
        tv_pushcourse = (TextView) view.findViewById(R.id.tv_pushcourse);
        
        categoryName = (TextView) view.findViewById(R.id.tv_select_coursecategory);
        select_categroy = (ImageView) view.findViewById(R.id.iv_category_drawable);
        
        iv_allcourse_select = (ImageView) view
                .findViewById(R.id.iv_allcourse_select);
        iv_selfcourse_select = (ImageView) view
                .findViewById(R.id.iv_selfcourse_select);
        iv_pushcourse_select = (ImageView) view
                .findViewById(R.id.iv_pushcourse_select);
        
        courseListView.setVisibility(View.VISIBLE);


        // The first load matches judgeUI's default of 0: the All tab is highlighted and its data
        // is requested before any click.
        selectAllCourse();
        requestAllCourseData();

        tv_allcourse.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Tapping All while another tab is active switches to it and reloads. Tapping it
                // while it is already active opens the category dropdown instead.
                if (judgeUI != 0)
                {
                    judgeUI = 0;
                    selectAllCourse();
                    requestAllCourseData();
                }else{
                    // A new popup is built on each tap from the current knowledgeList, so it
                    // reflects the most recent all-courses reply, or gets null if none has stored
                    // a list yet.
                    courseCategoryPopupWindow = new CourseCategoryPopWindow(getActivity(), knowledgeList);
                    if (courseCategoryPopupWindow != null)
                    {
                      //显示位置为parent的正下方。其中0，0是x，y的偏移量
                        courseCategoryPopupWindow.showAsDropDown(view.findViewById(R.id.rl_select), 0, 0);
                        // The popup is handed this fragment's handler. handleMessage below reacts
                        // to code 0x01 by reading the popup class's static selection fields.
                        courseCategoryPopupWindow.setHandler(handler);
                    }
                }

            }
        });

        tv_selfcourse.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The self tab reloads only when switching to it; tapping it while active does
                // nothing.
                if (judgeUI != 1)
                {
                    judgeUI = 1;
                    selectSelfCourse();
                    requestSelfCourseData();
                }
            }
        });
        
        tv_pushcourse.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (judgeUI != 2)
                {
                    judgeUI = 2;
                }
                // Unlike the other two tabs, the recommended tab re-highlights and re-requests on
                // every tap, even when it is already active.
                selectPushCourse();
                requestPushCourseData();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Repaints the tab styling for the current judgeUI. The views exist here because
        // onCreateView has already run.
        CourseDetailTopClick();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Gives the same result as selectAllCourse, selectSelfCourse or selectPushCourse, chosen by
     * judgeUI. A value outside 0 to 2 leaves the styling untouched.
     */
    private void CourseDetailTopClick()
    {
       if(judgeUI == 0)
       {
           tv_allcourse.setTextColor(getResources().getColor(R.color.selected));
           tv_selfcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
           tv_pushcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
           iv_allcourse_select.setVisibility(View.VISIBLE);
           iv_selfcourse_select.setVisibility(View.GONE);
           iv_pushcourse_select.setVisibility(View.GONE);
       }else if(judgeUI == 1)
       {
           tv_selfcourse.setTextColor(getResources().getColor(R.color.selected));
           tv_allcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
           tv_pushcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
           iv_allcourse_select.setVisibility(View.GONE);
           iv_selfcourse_select.setVisibility(View.VISIBLE);
           iv_pushcourse_select.setVisibility(View.GONE);
           
       }else if(judgeUI == 2)
       {
           tv_pushcourse.setTextColor(getResources().getColor(R.color.selected));
           tv_selfcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
           tv_allcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
           iv_allcourse_select.setVisibility(View.GONE);
           iv_selfcourse_select.setVisibility(View.GONE);
           iv_pushcourse_select.setVisibility(View.VISIBLE);
       }
    }

    /**
     * Highlights the All tab: the selected colour on its label, black on the other two labels, and
     * only its indicator image visible (others GONE).
     */
    private void selectAllCourse()
    {
        tv_allcourse.setTextColor(getResources().getColor(R.color.selected));
        tv_selfcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        tv_pushcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        iv_allcourse_select.setVisibility(View.VISIBLE);
        iv_selfcourse_select.setVisibility(View.GONE);
        iv_pushcourse_select.setVisibility(View.GONE);
    }

    /**
     * Same pattern as selectAllCourse, with the self tab as the highlighted one.
     */
    private void selectSelfCourse()
    {
        tv_selfcourse.setTextColor(getResources().getColor(R.color.selected));
        tv_allcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        tv_pushcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        iv_allcourse_select.setVisibility(View.GONE);
        iv_selfcourse_select.setVisibility(View.VISIBLE);
        iv_pushcourse_select.setVisibility(View.GONE);
    }
    
    /**
     * Same pattern as selectAllCourse, with the recommended tab as the highlighted one.
     */
    private void selectPushCourse()
    {
        tv_pushcourse.setTextColor(getResources().getColor(R.color.selected));
        tv_selfcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        tv_allcourse.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        iv_allcourse_select.setVisibility(View.GONE);
        iv_selfcourse_select.setVisibility(View.GONE);
        iv_pushcourse_select.setVisibility(View.VISIBLE);
    }

    // 全部课程
    public void requestAllCourseData()
    {
        HttpConfig config = new HttpConfig();
        final KJHttp kjh = new KJHttp(config);
        // Clears the library's cache before posting, whereas the recommended and category requests
        // set cacheTime instead.
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        // A pageSize of 10000 asks for the whole list in one page; no paging is done.
        params.put("pageSize", 10000);
        kjh.post("https://learning.example/toyotaApp/lesson.do?method=doFindAllOpenLessons",
                params, new HttpCallBack()
                {
                    @Override
                    public void onSuccess(String t)
                    {
                        super.onSuccess(t);
                        Gson gson = new Gson();
                        AllCourseRetData allCourseRetData = new AllCourseRetData();
                        allCourseRetData = gson.fromJson(t, AllCourseRetData.class);
                        // Any status other than "success" leaves both the list and knowledgeList
                        // as they were.
                        if (allCourseRetData.getStatus().equals("success"))
                        {
                            // 课程信息
                            if (judgeUI == 0)
                            {
                                // Lessons are bound only if All is still the active tab, but the
                                // category list below is stored either way, so it is ready for the
                                // dropdown.
                                courseListView.setVisibility(View.VISIBLE);
                                courseListView.setAdapter(new CourseAdapter(getActivity(),
                                        allCourseRetData.getLessonList()));
                            }
                            
                            //课程分类信息
                            if(allCourseRetData.getKnowledgeList().size()>0 )
                            {
                                // An empty category list keeps the previously stored one rather
                                // than clearing it.
                                knowledgeList =  allCourseRetData.getKnowledgeList();
                            }
                            
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg)
                    {
                        // On failure the list keeps whatever it showed before.
                        super.onFailure(errorNo, strMsg);
                    }
                });
    }

    // 自选课程
    public void requestSelfCourseData()
    {
        SharedPreferences settings = getActivity().getSharedPreferences("userInfo",
                getActivity().MODE_PRIVATE);
        // Missing preferences fall back to "0" for both values, and the request is still sent with
        // them.
        String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");

        HttpConfig config = new HttpConfig();
        final KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        // The type parameter picks the list on the shared endpoint: 0 for self-selected here, 1
        // for recommended in requestPushCourseData.
        params.put("type", 0);//0自选
        params.put("userId", userId);
        params.put("tokenCode", session_key);
        params.put("pageSize", 10000);
        kjh.post("https://learning.example/toyotaApp/lesson.do?method=doFindLessonsByType",
                params, new HttpCallBack()
                {
                    @Override
                    public void onSuccess(String t)
                    {
                        super.onSuccess(t);
                        Gson gson = new Gson();
                        SelfCourseRetData selfCourseRetData = new SelfCourseRetData();
                        selfCourseRetData = gson.fromJson(t, SelfCourseRetData.class);
                        if (selfCourseRetData.getStatus().equals("success"))
                        {
                            // A null lesson list leaves the previous adapter in place, unlike the
                            // category request, which hides the list view.
                            if (judgeUI == 1 && selfCourseRetData.getLessonList() != null)
                            {
                                courseListView.setVisibility(View.VISIBLE);
                                courseListView.setAdapter(new SelfCourseAdapter(getActivity(),
                                        selfCourseRetData.getLessonList()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg)
                    {
                        super.onFailure(errorNo, strMsg);
                        if (judgeUI == 1)
                        {
                            // If the self tab is still active, removing the adapter empties the
                            // list, so courses from a previous tab do not remain on screen.
                            courseListView.setAdapter(null);
                        }
                    }
                });
    }

    // 推荐课程
    private void requestPushCourseData()
    {
        SharedPreferences settings = getActivity().getSharedPreferences("userInfo",
                getActivity().MODE_PRIVATE);
        String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");

        HttpConfig config = new HttpConfig();
        // Sets a cacheTime of 20000 in the config instead of clearing the cache as the all and
        // self requests do.
        config.cacheTime = 20000;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        // Same endpoint and parameters as requestSelfCourseData except type 1.
        params.put("type", 1);//推荐=1,自选=0
        params.put("userId", userId);
        params.put("tokenCode", session_key);
        params.put("pageSize", 10000);
        kjh.post("https://learning.example/toyotaApp/lesson.do?method=doFindLessonsByType",
                params, new HttpCallBack()
                {
                    @Override
                    public void onSuccess(String t)
                    {
                        super.onSuccess(t);
                        Gson gson = new Gson();
                        PushCourseRetData pushCourseRetData = new PushCourseRetData();
                        pushCourseRetData = gson.fromJson(t, PushCourseRetData.class);
                        // Here the tab check is combined with the status check, and the lesson
                        // list goes to the adapter without a null test.
                        if (pushCourseRetData.getStatus().equals("success") && judgeUI == 2)
                        {
                            courseListView.setVisibility(View.VISIBLE);
                            courseListView.setAdapter(new PushCourseAdapter(getActivity(),
                                    pushCourseRetData.getLessonList()));
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg)
                    {
                        super.onFailure(errorNo, strMsg);
                        if (judgeUI == 2)
                        {
                            // Empties the list on failure only while the recommended tab is still
                            // active, as in requestSelfCourseData.
                            courseListView.setAdapter(null);
                        }
                    }
                });
    }

    
    
    /**
     * 
     * 根据课程分类ID获取对应的课程列表
     * @param knowledgeId 课程分类ID
     */
    private void requestCategoryCourseData(String knowledgeId)
    {
        
        // Uses the same endpoint as requestAllCourseData but filters by knowledgeId, sends no user
        // credentials and asks for page 1 only.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 20000;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("knowledgeId",knowledgeId);
        params.put("pageNo", 1);
        kjh.post("https://learning.example/toyotaApp/lesson.do?method=doFindAllOpenLessons",
                params, new HttpCallBack()
                {
                    @Override
                    public void onSuccess(String t)
                    {
                        super.onSuccess(t);
                        Gson gson = new Gson();
                        CategoryCourseRetData categoryCourseRetData = new CategoryCourseRetData();
                        categoryCourseRetData = gson.fromJson(t, CategoryCourseRetData.class);
                        // Category results belong to the All tab, so they are applied only while
                        // judgeUI is 0.
                        if (categoryCourseRetData.getStatus().equals("success") && judgeUI == 0)
                        {
                            if (categoryCourseRetData.getLessonList() != null)
                            {
                                courseListView.setVisibility(View.VISIBLE);
                                courseListView.setAdapter(new CourseAdapter(getActivity(),
                                        categoryCourseRetData.getLessonList()));
                            }else{
                                // A null lesson list hides the list view; any later successful
                                // binding in this fragment sets it VISIBLE again.
                                courseListView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg)
                    {
                        super.onFailure(errorNo, strMsg);
                    }
                });
        
    }
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Shows the category title in the label and requests that category's lessons, both
            // read from static fields on CourseCategoryPopWindow. Other message codes are ignored.
            case 0x01:
                categoryName.setText(CourseCategoryPopWindow.ClassLeagueTitle);
                String cid = CourseCategoryPopWindow.CourseID;
                requestCategoryCourseData(cid);
                break;
            }
        };
    };
}
