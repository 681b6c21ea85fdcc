/*
 * Tests the Me page, which @Before opens after signing in. It covers points and rank from the
 * server and the questionnaire link. It also covers the version check, which shows a toast when
 * the app is current and asks to download when the installed version is older. Logging out,
 * switching the interface language and changing the password are tested too, with checks made both
 * on the screen and by the server. Dialogs are answered through confirm, and the screens that
 * follow are opened through follow.
 */
package com.melneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melneren.activity.FragmentMainActivity;
import com.melneren.activity.LoginActivity;
import com.melneren.activity.ModifyPwdActivity;
import com.melneren.activity.QuestionnaireActivity;
import com.mobile.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Me: points, change password (and its rules), questionnaires, language, version, exit. */
public class MeTest extends LearningTest {
    private FragmentMainActivity main;

    @Before
    public void openMe() throws Exception {
        signIn("alice", "alice123");
        main = launch(FragmentMainActivity.class, null);
        click(main, R.id.melayout);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Answers OK to the dialog asking the question. */
    private static void confirm(String question) {
        // String.valueOf turns a null message into text, so a dialog without a message just keeps
        // the wait going.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && question.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pointsRankVersionQuestionnairesAndExit() {
        // The score is filled in only after the reply arrives, so empty text means the test is
        // still waiting.
        waitFor(() -> text(R.id.myscore_content).length() > 0);
        assertEquals("12.5", text(R.id.myscore_content));
        assertEquals("2", text(R.id.myrank_content));

        click(main, R.id.questionnaire_relativeLayout);
        assertEquals(QuestionnaireActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(main, R.id.version);
        waitFor(() -> text(R.id.version_info).equals("1.2.0"));
        assertEquals("This is the latest version", ShadowToast.getTextOfLatestToast());
        // Lowering the installed version name makes the next check see an older version and ask to
        // update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        click(main, R.id.version);
        confirm("A new version is available. Update now?");
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://learning.example/files/update.apk", download.getDataString());

        click(main, R.id.exit_btn);
        confirm("Log out?");
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The default here is "0", so the empty string shows the key was kept with an empty value
        // rather than removed.
        assertEquals("", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userId", "0"));
    }

    @Test
    public void languageIsSwitchedAndTheMainScreenRelaunched() {
        click(main, R.id.switchlanguageRelativeLayout);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.zw_btn).performClick();
        // Picking a language finishes the main screen and requests it again; follow runs that new
        // instance.
        assertTrue(main.isFinishing());
        main = follow(nextStarted(), FragmentMainActivity.class);
        assertEquals("考试 课程 我的", text(R.id.examtext) + " " + text(R.id.coursetext) + " " + text(R.id.metext));
        click(main, R.id.melayout);
        click(main, R.id.switchlanguageRelativeLayout);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rw_btn).performClick();
        // The locale is read from the old main screen before main is replaced.
        assertEquals(Locale.JAPANESE, main.getResources().getConfiguration().locale);
        main = follow(nextStarted(), FragmentMainActivity.class);
        assertEquals("試験 コース マイページ", text(R.id.examtext) + " " + text(R.id.coursetext) + " " + text(R.id.metext));
    }

    /**
     * Opens the change-password screen from Me, fills in the old, new and repeated passwords, and
     * submits.
     */
    private ModifyPwdActivity changePassword(String old, String fresh, String repeat) {
        click(main, R.id.modifyPwd_relativeLayout);
        ModifyPwdActivity modify = follow(nextStarted(), ModifyPwdActivity.class);
        ((EditText) modify.findViewById(R.id.oldpwd_edittext)).setText(old);
        ((EditText) modify.findViewById(R.id.newpwd_editext)).setText(fresh);
        ((EditText) modify.findViewById(R.id.repeatpwd_editext)).setText(repeat);
        click(modify, R.id.btn_submit);
        return modify;
    }

    @Test
    public void passwordIsChanged() throws Exception {
        ModifyPwdActivity modify = changePassword("alice123", "alice456", "alice456");
        waitFor(modify::isFinishing);
        assertEquals("The password is changed", ShadowToast.getTextOfLatestToast());
        // signIn throws unless the server accepts the new password.
        signIn("alice", "alice456");
    }

    @Test
    public void wrongOldPasswordIsAnsweredWithTheServersMessage() {
        ModifyPwdActivity modify = changePassword("alice999", "alice456", "alice456");
        // The screen closes even when the server refuses, after showing the server's message.
        waitFor(modify::isFinishing);
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrUnchangedNewPasswordIsRefusedByTheScreen() {
        ModifyPwdActivity modify = changePassword("alice123", "", "");
        // The toast is there right after the click with no wait, so the empty check is made on the
        // screen before any request.
        assertEquals("Please enter the new password", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.newpwd_editext)).setText("alice123");
        ((EditText) modify.findViewById(R.id.repeatpwd_editext)).setText("alice123");
        click(modify, R.id.btn_submit);
        assertEquals("The new password must differ from the old one", ShadowToast.getTextOfLatestToast());
        settle();
        // After the requests in flight have had time to finish, the screen is still open.
        assertTrue(!modify.isFinishing());
    }
}
