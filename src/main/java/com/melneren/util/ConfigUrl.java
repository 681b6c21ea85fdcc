/*
 * Holds shared string constants: a first-install name, the server base address, relative paths for
 * the server actions, and the action strings for in-app broadcasts. The paths are relative and
 * have no leading slash, so a request address is the base address followed by one of them.
 */
package com.melneren.util;

/**
 * 模块功能： 常量类
 */
public class ConfigUrl {

	public static final String FIRSTINSTALL_FILE = "first";

	/**
	 * Keeps a trailing slash so that plain concatenation with a relative path yields a valid
	 * address.
	 */
	public static final String MainUrl = "http://learning.example/";

	/**
	 * Each path picks a .do handler and chooses the action through the method query parameter;
	 * since '?' is already present, any further parameters must be added with '&'.
	 */
	public static final String LoginUrl = "toyotaApp/login.do?method=doLogin";

	public static final String AllCourseUrl = "toyotaApp/lesson.do?method=doFindAllOpenLessons";

	public static final String CourseDetailsUrl = "toyotaApp/lesson.do?method=doFindLessonInfoById";

	/**
	 * Exam, lesson, forum and demand paths all follow the same handler-plus-method pattern.
	 */
	public static final String GetAllTestUrl = "toyotaApp/exam.do?method=doFindAllTestIdByExamId";

	public static final String SubmitTestUrl = "toyotaApp/exam.do?method=userSubmitTest";

	public static final String GetAllExamsUrl = "toyotaApp/exam.do?method=doFindAllExams";

	public static final String GetExamInfoUrl = "toyotaApp/exam.do?method=getExamInfo";

	public static final String SubmitPagerUrl = "toyotaApp/exam.do?method=updateUserSubmitPaper";

	public static final String GetBBSTypeUrl = "toyotaApp/bbs.do?method=doFindAllType";

	public static final String GetBBSThemeUrl = "toyotaApp/bbs.do?method=doFindAllTheme";

	public static final String GetBBSReplyListUrl = "toyotaApp/bbs.do?method=doFindThemeReply";

	public static final String SaveReplyUrl = "toyotaApp/bbs.do?method=saveReply";

	public static final String SaveThemeUrl = "toyotaApp/bbs.do?method=saveTheme";

	public static final String SubmitDemanUrl = "toyotaApp/demand.do?method=submitTest";

	public static final String GetDemandInfoUrl = "toyotaApp/demand.do?method=doFindDemandInfo";

	public static final String GetUserDemandUrl = "toyotaApp/demand.do?method=doFindUserDemandByUserId";

	public static final String SaveUserSubmitDemand = "toyotaApp/demand.do?method=saveUserSubmitDemand";

	public static final String ForgetPwdUrl = "toyotaApp/login.do?method=doDealPassword";

	public static final String ModifyPwdUrl = "toyotaApp/login.do?method=doUpdatePassword";

	/**
	 * The update lookup shares the login handler and differs only in its method value.
	 */
	public static final String VersionUpdateUrl = "toyotaApp/login.do?method=doFindMyUpdate";

	public static final String CourseExampUrl = "toyotaApp/exam.do?method=doFindExamIdByLessonId";

	public static final String MyInfoUrl = "toyotaApp/login.do?method=doFindMyInfoById";

	public static final String CourseResourcesUrl = "toyotaApp/lesson.do?method=doFindLessonResourcesByLessonId";

	public static final String FindCourseByTypeUrl = "toyotaApp/lesson.do?method=doFindLessonsByType";

	public static final String SelectLessonUrl = "toyotaApp/lesson.do?method=selectLesson";

	public static final String BackLessonUrl = "toyotaApp/lesson.do?method=backLesson";

	/**
	 * Broadcast actions must match the receiver's filter character for character, so these strings
	 * must not be reformatted.
	 */
	public static final String BBSThemeListChange = "com.melneren.actvity.bbsthemelist.change";

	public static final String ReplyListChange = "com.melneren.activity.bbsreplylist.change";
	
	public static final String SurveyPageListChange = "com.melneren.activity.surveylist.change";

	public static final String ExamListChange = "com.melneren.activity.examlist.change";

	public static final String SelfCourseListChange = "com.melneren.fragment.selfcourse.change";
}
