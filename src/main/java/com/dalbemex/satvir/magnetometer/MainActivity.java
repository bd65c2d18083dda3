package com.dalbemex.satvir.magnetometer;

import android.app.Activity;
import android.hardware.SensorManager;
import android.os.Bundle;

import ads.InterstitialAd;

/**
 * Starts the magnetometer screen; the sensor is read only while the app is in front.
 */
public class MainActivity extends Activity {
    private static InterstitialAd mInterstitialAd;
    private CompassSensor compassSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mInterstitialAd = new InterstitialAd(this);

        compassSensor = new CompassSensor(this, 0f, findViewById(R.id.internal),
                findViewById(R.id.framework), findViewById(R.id.value), findViewById(R.id.button));
        compassSensor.addClickableButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        compassSensor.getSensorManager().registerListener(compassSensor,
                compassSensor.getmMagnetometer(), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        compassSensor.getSensorManager().unregisterListener(compassSensor);
    }

    // Shows a full-screen ad; CompassSensor calls it on each theme switch.
    public static void showAds(){
        mInterstitialAd.show();
    }
}
