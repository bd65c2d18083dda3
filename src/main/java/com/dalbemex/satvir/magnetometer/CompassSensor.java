/*
 * Turns magnetic-field sensor readings into a live metal-detector display. Each magnetometer event
 * is reduced to the field's magnitude, shown as a whole number of µT, and used to rotate the inner
 * dial image. The number's colour and size change in bands, and the phone vibrates at the
 * strongest band. A separate button cycles the dial's images. The caller registers this listener
 * through the exposed sensor manager and magnetometer.
 */
package com.dalbemex.satvir.magnetometer;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class CompassSensor implements SensorEventListener {
    private Context context;

    private SensorManager sensorManager ;
    private Sensor mMagnetometer;
    /**
     * Start angle of the next dial rotation; it is updated after each animation so that rotations
     * chain smoothly.
     */
    private float currentDegree = 0f;
    private Vibrator vibrator;

    private ImageView internal;
    private ImageView framework;
    private TextView value;
    private ImageView button;

    /**
     * Click counter that starts at 1, so the first click selects green (1 % 3), the second blue,
     * and the third the default images.
     */
    private int dialView = 1;

    public CompassSensor(Context c,float degree,ImageView inside,ImageView fram,TextView magnetVal,ImageView switchBut){
        context = c;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mMagnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        vibrator= (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        currentDegree = degree;
        internal = inside;
        framework = fram;

        value = magnetVal;
        button = switchBut;
    }

    /**
     * Shows the switch button and routes its clicks to clickReaction.
     */
    public void addClickableButton(){
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickReaction();
            }
        });
    }

    // Cycles the dial through the default, green and blue themes.
    public void clickReaction(){
        if (dialView % 3 ==0) {
            framework.setImageResource(R.drawable.metaldetector);
            internal.setImageResource(R.drawable.sebmut);
            button.setImageResource(R.drawable.switch_button_img);
        } else if (dialView %3 ==1) {
            framework.setImageResource(R.drawable.metaldetector_green);
            internal.setImageResource(R.drawable.sebmut_for_green);
            button.setImageResource(R.drawable.switch_button_img_green);
        } else if (dialView %3 ==2) {
            framework.setImageResource(R.drawable.metaldetector_blue);
            internal.setImageResource(R.drawable.sebmut_for_blue);
            button.setImageResource(R.drawable.switch_button_img_blue);
        }
        ++dialView;
        MainActivity.showAds();
    }

    /**
     * Together with getmMagnetometer, lets the caller register and unregister this listener; the
     * sensor may be null on devices without a magnetometer.
     */
    public SensorManager getSensorManager(){
        return sensorManager;
    }

    public Sensor getmMagnetometer(){
        return mMagnetometer;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Ignores events from any other sensor type.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // Negated magnitude of the field vector, also used as the dial rotation angle.
            float degree = -1*(float) Math.sqrt((Math.pow(event.values[0], 2) + Math.pow(event.values[1], 2) + Math.pow(event.values[2], 2)));
            // The "#" pattern prints no decimals or grouping, so 48.6 becomes "49" and the result
            // can be parsed as an int below.
            DecimalFormat dformat = new DecimalFormat("#");

            final String shownValue = dformat.format(Math.abs(degree));
            value.setText(shownValue + " µT");

            // The magnitude is zero only when all three axes read zero; in that case the dial
            // keeps its last angle.
            if(degree != 0) {
                // Rotates about the image centre for 210 ms, and fillAfter keeps the final angle
                // so the next animation starts where this one ended.
                RotateAnimation ra = new RotateAnimation(currentDegree, degree, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setDuration(210);
                ra.setFillAfter(true);
                internal.startAnimation(ra);
                currentDegree = degree;
            }

            // Picks a display band from the rounded value, for example 120 µT gives orange text at
            // 70sp with no vibration.
            int strength = Integer.parseInt(shownValue);

            if (strength <75){
                value.setTextColor(Color.parseColor("#ff808080"));
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                // Stops any vibration started while the reading was at 150 or above.
                vibrator.cancel();
            }
            else if(strength>=75 && strength< 100){
                value.setTextColor(Color.parseColor("#ffc001"));
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
                vibrator.cancel();
            }
            else if(strength>=100 && strength< 150){
                value.setTextColor(Color.parseColor("#ff6b01"));
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
                vibrator.cancel();
            }
            else if(strength>=150 ){
                // Waits 0 ms, vibrates for 100 ms, then pauses 1000 ms; a repeat index of -1 plays
                // the pattern once, so each strong reading restarts it.
                long[] pattern = {0, 100, 1000};
                vibrator.vibrate(pattern,-1);
                value.setTextColor(Color.parseColor("#ff0101"));
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);
            }
        }
    }

    /**
     * Accuracy changes are ignored and have no effect on the display.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


}
