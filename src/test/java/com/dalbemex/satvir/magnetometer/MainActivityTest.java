/*
 * Drives MainActivity under Robolectric with a shadow magnetometer, feeding fabricated readings
 * and checking the shown value, the dial animation, the theme images, the ad toasts and vibration.
 * start() builds the activity fresh for each test. The helpers read, dial and theme all work on
 * the controller, shadow sensor manager and activity that start() stores in fields.
 */
package com.dalbemex.satvir.magnetometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ShadowSensorManager sensors;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TextView value;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class);
        sensors = shadowOf(controller.get().getSystemService(SensorManager.class));
        // The sensor must be added before setup() runs onResume, because onResume registers the
        // listener for the magnetometer it finds then.
        sensors.addSensor(magnetometer);
        activity = controller.setup().get();
        value = activity.findViewById(R.id.value);
    }

    /**
     * z is always 0, so the shown magnitude is sqrt(x²+y²); for example, 30 and 40 give 50.
     */
    private void read(Sensor sensor, float x, float y) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, 0}).setTimestamp(1).build());
    }

    /**
     * Reads a private field of the dial view's current animation by reflection; this fails if no
     * reading has started an animation yet.
     */
    private float dial(String degrees) {
        return ReflectionHelpers.getField(activity.findViewById(R.id.internal).getAnimation(), degrees);
    }

    /**
     * Overwrites each view id in the array with the drawable resource that view's image was
     * created from, keeping the order framework, internal, button.
     */
    private int[] theme() {
        int[] ids = {R.id.framework, R.id.internal, R.id.button};
        for (int i = 0; i < 3; i++) ids[i] = shadowOf(((ImageView) activity.findViewById(ids[i])).getDrawable()).getCreatedFromResId();
        return ids;
    }

    @Test
    public void startShowsDefaultDialAndReadsOnlyWhileResumed() {
        assertArrayEquals(new int[]{R.drawable.metaldetector, R.drawable.sebmut, R.drawable.switch_button_img}, theme());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
        read(magnetometer, 30, 40);
        // After the pause, the 60/80 reading would show 100, so the text staying at 50 proves the
        // listener was removed.
        controller.pause();
        read(magnetometer, 60, 80);
        assertEquals("50 µT", value.getText().toString());
    }

    @Test
    public void readingShowsRoundedFieldAndTurnsDial() {
        read(magnetometer, 30, 40);
        assertEquals("50 µT", value.getText().toString());
        // The dial's target angle is the negative of the rounded magnitude.
        assertEquals(-50f, dial("mToDegrees"), 0f);
    }

    @Test
    public void switchCyclesGreenBlueDefaultAndShowsAnAdEachTime() {
        int[][] themes = {
                {R.drawable.metaldetector_green, R.drawable.sebmut_for_green, R.drawable.switch_button_img_green},
                {R.drawable.metaldetector_blue, R.drawable.sebmut_for_blue, R.drawable.switch_button_img_blue},
                {R.drawable.metaldetector, R.drawable.sebmut, R.drawable.switch_button_img}};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.button).performClick();
            assertArrayEquals(themes[i], theme());
            // Toasts accumulate over the loop, so the count rises by one with each click.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void bandsFollowTheShownValueAndOnlyTheTopOneVibrates() {
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        // magnitude, colour, size in sp; the lower bands cancel the strong reading's vibration.
        float[][] bands = {{74.4f, 0xff808080, 50}, {74.6f, 0xffffc001, 60}, {99.4f, 0xffffc001, 60},
                {99.6f, 0xffff6b01, 70}, {149.4f, 0xffff6b01, 70}, {149.6f, 0xffff0101, 80}};
        // Each pair of magnitudes sits just either side of a .5 boundary. For example, 74.4 shows
        // 74 in the lowest band, while 74.6 rounds to 75 and takes the next band.
        for (float[] band : bands) {
            read(magnetometer, 200, 0);
            read(magnetometer, band[0], 0);
            assertEquals(Math.round(band[0]) + " µT", value.getText().toString());
            assertEquals((int) band[1], value.getCurrentTextColor());
            assertEquals(band[2], value.getTextSize(), 0f);
            assertEquals(band[2] == 80, vibrator.isVibrating());
        }
        // The pattern and repeat come from the last strong reading, 149.6.
        assertArrayEquals(new long[]{0, 100, 1000}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
    }

    @Test
    public void dialTurnsOnFromItsLastAngleButNotOnZeroOrOtherSensors() {
        read(magnetometer, 30, 40);
        // This rotation must start from the previous target of -50, not from 0.
        read(magnetometer, 0, 60);
        // A zero reading updates the text but starts no new animation.
        read(magnetometer, 0, 0);
        assertEquals(-50f, dial("mFromDegrees"), 0f);
        assertEquals(-60f, dial("mToDegrees"), 0f);
        // The accelerometer event is ignored, so the text stays at the zero reading's value.
        read(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), 90, 0);
        assertEquals("0 µT", value.getText().toString());
    }
}
