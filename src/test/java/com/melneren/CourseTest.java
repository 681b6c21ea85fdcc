/*
 * Exercises the course side of the app against the servers started in LearningTest, after signing
 * in before each test. It covers the bottom bar moving the pager among four pages, the course list
 * filtered by a category popup and by tab, and a course's detail screen. On that screen the course
 * is chosen and dropped, played according to its kind, and its materials and exam are opened.
 * Lists are read through names, and moves to other screens are checked through the intent recorded
 * for the next started activity.
 */
package com.melneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.pdfreadertest.MainActivity;
import com.melneren.activity.CourseDetailActivity;
import com.melneren.activity.FragmentMainActivity;
import com.melneren.activity.PlayH5VideoActivity;
import com.melneren.activity.ThePapersActivity;
import com.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main tabs, the course lists and a course's detail. */
public class CourseTest extends LearningTest {

    @Before
    public void signIn() throws Exception {
        signIn("alice", "alice123");
    }

    /**
     * Joins the text of the given TextView from every adapter row with commas, rendering each row
     * afresh with getView. Rows without that view are skipped, and a missing adapter or an empty
     * list gives an empty string. Three course rows give, for example, "Workshop safety,Greeting
     * customers,Closing a sale". The method is static and package-private so that QaTest can reuse
     * it.
     */
    static String names(ListView list, int id) {
        StringBuilder names = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView name = adapter.getView(i, null, list).findViewById(id);
            if (name != null) { // not a header
                names.append(names.length() > 0 ? "," : "").append(name.getText());
            }
        }
        return names.toString();
    }

    /**
     * Throws if the view is absent or is not a TextView, which fails the test at once.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bottomBarSwitchesTheFourPages() {
        FragmentMainActivity main = launch(FragmentMainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The pager opens on item 1, the course page; exams sit at 0, Q&A at 2 and Me at 3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("All courses", text(main, R.id.title_text));
        click(main, R.id.examinationlayout);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Exams", text(main, R.id.title_text));
        click(main, R.id.QALayout);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_text).getVisibility());
        click(main, R.id.melayout);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Me", text(main, R.id.title_text));
    }

    @Test
    public void coursesAreListedByTabAndCategory() {
        FragmentMainActivity main = launch(FragmentMainActivity.class, null);
        ListView list = main.findViewById(R.id.courseListView);
        // The adapter is set only once the course reply has been handled, so the test waits for it
        // before reading the list.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Workshop safety,Greeting customers,Closing a sale", names(list, R.id.tv_describe));

        click(main, R.id.tv_allcourse);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView categories = popup.getContentView().findViewById(R.id.category_list);
        // Clicks position 1 of the category popup, the second entry, whose courses and label are
        // expected next.
        categories.performItemClick(null, 1, 1);
        waitFor(() -> names(list, R.id.tv_describe).equals("Greeting customers,Closing a sale"));
        assertEquals("Sales", text(main, R.id.tv_select_coursecategory));

        // Each tab refills the same list view, so the expected names are awaited rather than
        // checked at once.
        click(main, R.id.tv_selfcourse);
        waitFor(() -> names(list, R.id.tv_describe).equals("Closing a sale"));
        click(main, R.id.tv_pushcourse);
        waitFor(() -> names(list, R.id.tv_describe).equals("Workshop safety,Closing a sale"));
    }

    /**
     * Launches a new detail screen for the lesson and waits until its title is filled in, which
     * shows the detail reply has been handled.
     */
    private CourseDetailActivity open(String lessonId) {
        Bundle extras = new Bundle();
        extras.putString("lessonId", lessonId);
        extras.putInt("flag", 0);
        CourseDetailActivity detail = launch(CourseDetailActivity.class, extras);
        waitFor(() -> text(detail, R.id.course_title).length() > 0);
        return detail;
    }

    @Test
    public void courseIsChosenDroppedPlayedAndItsMaterialsAndExamOpened() {
        CourseDetailActivity detail = open("l1");
        assertEquals("Workshop safety", text(detail, R.id.course_title));
        assertEquals("Safety", text(detail, R.id.course_categorycontent));
        assertEquals("Not finished", text(detail, R.id.statues_content));
        assertEquals("Choose", text(detail, R.id.right_text));

        click(detail, R.id.right_text);
        waitFor(() -> "Course chosen".equals(ShadowToast.getTextOfLatestToast()));
        // A freshly opened detail screen reflects the choice by showing the drop button; the drop
        // itself is then made on the first screen.
        assertEquals(View.VISIBLE, open("l1").findViewById(R.id.tuike_text).getVisibility());
        click(detail, R.id.tuike_text);
        waitFor(() -> "Course dropped".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, open("l1").findViewById(R.id.right_text).getVisibility());

        click(detail, R.id.rl_top);
        Intent video = nextStarted();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());

        click(detail, R.id.tv_material);
        ListView materials = detail.findViewById(R.id.ptrl_course);
        waitFor(() -> materials.getAdapter() != null);
        assertEquals("Safety handbook", names(materials, R.id.resource_title));
        // Clicks inside row 0 of a freshly rendered view; the click is expected to start the PDF
        // reader with the file's address as the pdfurl extra.
        materials.getAdapter().getView(0, null, materials).findViewById(R.id.resource_r1).performClick();
        Intent reader = nextStarted();
        assertEquals(MainActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("http://learning.example/files/handbook.pdf", reader.getStringExtra("pdfurl"));

        click(detail, R.id.tv_examination);
        Intent paper = nextStarted();
        assertEquals(ThePapersActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("e1", paper.getStringExtra("examId"));
    }

    @Test
    public void coursesPlayByKindAndOneWithoutExamSaysSo() {
        CourseDetailActivity pcOnly = open("l3");
        click(pcOnly, R.id.rl_top);
        assertEquals(View.VISIBLE, pcOnly.findViewById(R.id.bfq_desc).getVisibility());
        // A course of this kind shows a note instead of starting any activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        CourseDetailActivity scorm = open("l2");
        click(scorm, R.id.rl_top);
        follow(nextStarted(), PlayH5VideoActivity.class);
        click(scorm, R.id.tv_examination);
        // A course with no exam gives a toast and starts no activity.
        waitFor(() -> "This course has no exam".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
