/*
 * Covers the exam tab. The first exam row is sat through ThePapersActivity, which has two
 * one-choice questions, then handed in through a confirmation dialog, after which the list shows
 * the result. Each test signs in, opens the exam page and waits for its list. sit is the shared
 * path and can be called again for a retake.
 */
package com.melneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melneren.activity.FragmentMainActivity;
import com.melneren.activity.ThePapersActivity;
import com.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Exams: the list, a paper answered and handed in, the list then showing the result. */
public class ExamTest extends LearningTest {
    private FragmentMainActivity main;
    private ListView exams;

    @Before
    public void openExams() throws Exception {
        signIn("alice", "alice123");
        main = launch(FragmentMainActivity.class, null);
        click(main, R.id.examinationlayout);
        exams = main.findViewById(R.id.examinationListView);
        waitFor(() -> exams.getAdapter() != null);
    }

    /**
     * Renders the row afresh on each call, so the status follows the adapter's current data.
     */
    private String status(int row) {
        return ((TextView) exams.getAdapter().getView(row, null, exams).findViewById(R.id.exam_statues)).getText().toString();
    }

    /** Taps the exam's row, answers question i with answers[i] and hands the paper in. */
    private void sit(String... answers) {
        exams.getAdapter().getView(0, null, exams).findViewById(R.id.exam_titleLinearlayout).performClick();
        ThePapersActivity paper = follow(nextStarted(), ThePapersActivity.class);
        assertEquals("Workshop safety exam", ((TextView) paper.findViewById(R.id.exam_title)).getText().toString());
        TextView number = paper.findViewById(R.id.tv_homework_number);
        // 1/2 appears once the paper has loaded its two questions.
        waitFor(() -> "1/2".equals(number.getText().toString()));
        ViewPager pages = paper.findViewById(R.id.vp_homework);
        assertEquals(View.VISIBLE, pages.findViewById(R.id.d_desc).getVisibility());
        for (String answer : answers) {
            // Any answer other than A selects B, and each choice is followed by the next button.
            click(paper, answer.equals("A") ? R.id.ll_answer_a : R.id.ll_answer_b);
            click(paper, R.id.iv_next);
        }
        // After two answers the counter stays at 2/2, so pressing next on the last question does
        // not move past it.
        assertEquals("2/2", number.getText().toString());
        assertEquals(View.GONE, paper.findViewById(R.id.ll_answer_c).getVisibility());
        // Lets the answer requests in flight finish before the paper is handed in.
        settle();
        click(paper, R.id.iv_homework_menu);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The paper screen closes once the hand-in is done.
        waitFor(paper::isFinishing);
    }

    @Test
    public void paperAnsweredAndHandedInShowsPassedInTheList() {
        assertEquals("Not finished", status(0));
        sit("B", "A");
        // Answering B then A passes with full marks; the list is refilled only after the paper
        // closes, hence the wait.
        waitFor(() -> status(0).equals("Passed"));
        assertEquals("100.0", ((TextView) exams.getAdapter().getView(0, null, exams).findViewById(R.id.score)).getText().toString());
        exams.getAdapter().getView(0, null, exams).findViewById(R.id.exam_titleLinearlayout).performClick();
        assertNull("a passed exam is not sat again", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedPaperShowsNotPassedAndMayBeSatAgain() {
        // Answering A then B fails, and the row stays open for another sitting.
        sit("A", "B");
        waitFor(() -> status(0).equals("Not passed"));
        sit("B", "A");
        waitFor(() -> status(0).equals("Passed"));
    }
}
