/*
 * Walks one questionnaire through the UI as a signed-in user. The list first shows it as not
 * finished, and its detail screen pages through two questions. Confirming the menu's dialog
 * submits the answers, and the list then shows the questionnaire as completed. The list view is
 * held across the whole test, so the final check sees the first screen refresh itself after the
 * detail screen finishes.
 */
package com.melneren;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melneren.activity.QuestionnaireActivity;
import com.melneren.activity.QuestionnaireDetailActivity;
import com.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Questionnaire: listed, filled page by page, submitted, then shown as completed. */
public class SurveyTest extends LearningTest {

    /**
     * Builds row 0 afresh from the adapter with no recycled view, so each call reads the status
     * text as the adapter currently gives it.
     */
    private static String status(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.questionnaire_statues)).getText().toString();
    }

    @Test
    public void questionnaireIsFilledAndSubmitted() throws Exception {
        signIn("alice", "alice123");
        QuestionnaireActivity surveys = launch(QuestionnaireActivity.class, null);
        ListView list = surveys.findViewById(R.id.questionaireListView);
        // The adapter is set only once the survey list has loaded, so every later read of row 0
        // depends on this wait.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Training survey", CourseTest.names(list, R.id.questionnaire_title));
        assertEquals("Not finished", status(list));

        list.getAdapter().getView(0, null, list).findViewById(R.id.qa_titleLinearlayout).performClick();
        QuestionnaireDetailActivity survey = follow(nextStarted(), QuestionnaireDetailActivity.class);
        TextView number = survey.findViewById(R.id.tv_homework_number);
        // The counter reads current/total, so "1/2" means the first of two questions is on screen.
        waitFor(() -> "1/2".equals(number.getText().toString()));
        assertEquals(View.VISIBLE, survey.findViewById(R.id.ll_answer_c).getVisibility());
        click(survey, R.id.ll_answer_c);
        click(survey, R.id.iv_next);
        assertEquals("2/2", number.getText().toString());
        // The second question hides answer C, so the answer rows follow each question's own
        // choices.
        assertEquals(View.GONE, survey.findViewById(R.id.ll_answer_c).getVisibility());
        click(survey, R.id.ll_answer_a);
        settle();

        click(survey, R.id.iv_homework_menu);
        // Confirms the submit dialog opened from the menu. The detail screen then finishes, and
        // the list it came from has to turn to Completed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(survey::isFinishing);
        waitFor(() -> status(list).equals("Completed"));
    }
}
