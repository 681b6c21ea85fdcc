/*
 * Checks the smaller screens in turn. Web pages are verified by fetching the URL the WebView last
 * loaded, since the shadowed WebView loads nothing itself. Registration is checked through its
 * phone field and check box. A category row sets SearchActivity's static filter, which a new
 * search screen then uses. A simulated accelerometer event starts a shake spin that has run down
 * two seconds later. The comment and question lists grow on pull-up once the main looper has
 * advanced.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.EditText;

import com.mobile.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** About, description page, feedback, register, categories, shake, pager, comments. */
public class OtherScreensTest extends ShopTestBase {

    /** The page a WebView would show (Robolectric's WebView fetches nothing). */
    private static String page(String url) throws Exception {
        // The whole response is read as UTF-8, so the Chinese headings can be matched.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aboutDescriptionAndFeedback() throws Exception {
        AboutActivity about = start(AboutActivity.class, null);
        assertTrue(page(shadowOf(about.webView).getLastLoadedUrl()).contains("关于我们"));
        ProductDescActivity desc = start(ProductDescActivity.class, null);
        assertTrue(page(shadowOf(desc.webView).getLastLoadedUrl()).contains("商品介绍"));
        desc.paramButton.performClick();
        // The two tab buttons are exclusive: selecting parameters deselects the introduction.
        assertTrue(desc.paramButton.isSelected());
        assertFalse(desc.introduceButton.isSelected());

        login();
        FeedBackActivity feedback = start(FeedBackActivity.class, null);
        feedback.submitButton.performClick();
        // Empty feedback is refused at once with a toast, and the screen stays open.
        assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());
        feedback.feedbackInput.setText("送货很快");
        feedback.submitButton.performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerChecksThePhoneAndCategoriesSearchABrand() {
        RegisterActivity register = start(RegisterActivity.class, null);
        ((EditText) register.findViewById(R.id.edit_mobile)).setText("12345");
        // Clicking the check box validates the number: 12345 fails and the eleven-digit
        // 13900000002 passes.
        register.findViewById(R.id.checkBox).performClick();
        assertFalse(register.phoneValid);
        ((EditText) register.findViewById(R.id.edit_mobile)).setText("13900000002");
        register.findViewById(R.id.checkBox).performClick();
        assertTrue(register.phoneValid);
        register.findViewById(R.id.register_mormal).performClick();
        assertEquals(RegisterBormalActivity.class.getName(), next(register).getComponent().getClassName());

        CategoryActivity category = start(CategoryActivity.class, null);
        // Row 3's click stores 华为 as brandId in SearchActivity's static filterParams.
        category.listView.performItemClick(null, 3, 3);
        assertEquals("华为", SearchActivity.filterParams.getString("brandId"));
        SearchActivity search = start(SearchActivity.class, null);
        // The search started afterwards uses that filter and lists four products.
        waitFor(() -> search.products.size() == 4);
    }

    @Test
    public void shakeSpinsToAResultAndThePagerHasItsPages() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<IndexShakeActivity> shaking = Robolectric.buildActivity(IndexShakeActivity.class).setup();
        IndexShakeActivity shake = shaking.get();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {30, 0, 9.8f}).setTimestamp(1).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shake.spinCount);
        // After two seconds of looper time the spin count is back to 0 and the no-result image has
        // a drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, shake.spinCount);
        assertNotNull(shake.nothingImage.getDrawable());
        // Destroying the activity must unregister its shake detector from the sensor manager.
        shaking.destroy();
        assertFalse(shadowOf(sensors).hasListener(shake.shakeDetector));

        MainActivity main = start(MainActivity.class, null);
        assertEquals(4, main.mainPager.getAdapter().getCount());
    }

    @Test
    public void commentsAndQuestionsLoadMoreWhenPulledUp() {
        DiscussListActivity discuss = start(DiscussListActivity.class, null);
        // The first 1100 ms of looper time yield 20 comments, and one pull-up with the same wait
        // brings 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(20, discuss.items.size());
        pullUp(discuss.listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(30, discuss.items.size());
        BuyAskListActivity ask = start(BuyAskListActivity.class, null);
        pullUp(ask.listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Only a lower bound is checked for the question list after its pull-up.
        assertTrue(ask.items.size() >= 20);
    }
}
