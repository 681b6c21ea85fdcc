/*
 * Tests the Q&A page, which @Before opens before waiting until its one theme is listed. It covers
 * choosing a category in the title popup, asking a question in that category, and a theme's detail
 * with its replies and a new reply. Theme and reply texts are read with CourseTest.names.
 */
package com.melneren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melneren.activity.AskQuestionActivity;
import com.melneren.activity.FragmentMainActivity;
import com.melneren.activity.QADetailActivity;
import com.melneren.activity.ReplyDetailActivity;
import com.mobile.R;

import org.junit.Before;
import org.junit.Test;

/** Q&A: categories, themes, asking in the picked category, replies and replying. */
public class QaTest extends LearningTest {
    private FragmentMainActivity main;
    private ListView themes;

    @Before
    public void openQa() throws Exception {
        signIn("alice", "alice123");
        main = launch(FragmentMainActivity.class, null);
        click(main, R.id.QALayout);
        themes = main.findViewById(R.id.qaListView);
        waitFor(() -> CourseTest.names(themes, R.id.qa_title).equals("Which oil for the new model?"));
    }

    @Test
    public void questionIsAskedInThePickedCategory() {
        click(main, R.id.title_text);
        ListView categories = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.category_list);
        // Position 1 of the popup picks the second category, whose only theme and label are
        // checked next.
        categories.performItemClick(null, 1, 1);
        waitFor(() -> CourseTest.names(themes, R.id.qa_title).equals("Service interval"));
        assertEquals("Service", ((TextView) main.findViewById(R.id.title_text)).getText().toString());

        // On the Q&A page, right_text opens the screen for asking a question.
        click(main, R.id.right_text);
        AskQuestionActivity ask = follow(nextStarted(), AskQuestionActivity.class);
        ((EditText) ask.findViewById(R.id.edit_title)).setText("Winter tyres");
        ((EditText) ask.findViewById(R.id.et_ask_content)).setText("When do we fit them?");
        click(ask, R.id.askbtn_submit);
        waitFor(ask::isFinishing);
        // The new theme is listed first, ahead of the older one in the same category.
        waitFor(() -> CourseTest.names(themes, R.id.qa_title).equals("Winter tyres,Service interval"));
    }

    @Test
    public void themeShowsItsRepliesAndTakesANewOne() {
        // The click goes to the title area inside row 0 of a freshly rendered view.
        themes.getAdapter().getView(0, null, themes).findViewById(R.id.qa_titleLinearlayout).performClick();
        QADetailActivity detail = follow(nextStarted(), QADetailActivity.class);
        ListView replies = detail.findViewById(R.id.qaListView);
        waitFor(() -> replies.getAdapter() != null);
        assertEquals("bob", ((TextView) detail.findViewById(R.id.bbs_username)).getText().toString());
        assertEquals("2024-01-01", ((TextView) detail.findViewById(R.id.bbs_date)).getText().toString());
        // A reply row's name reads as its author followed by "replied:".
        assertEquals("alice replied:", CourseTest.names(replies, R.id.reply_name));

        click(detail, R.id.right_text);
        ReplyDetailActivity reply = follow(nextStarted(), ReplyDetailActivity.class);
        ((EditText) reply.findViewById(R.id.et_answer_content)).setText("Yes, 0W-20.");
        click(reply, R.id.btn_submit);
        waitFor(reply::isFinishing);
        // Once the list reloads, the new reply comes after the existing one.
        waitFor(() -> CourseTest.names(replies, R.id.reply_desc).equals("0W-20 is right.,Yes, 0W-20."));
    }
}
