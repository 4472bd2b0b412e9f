package com.jd.jdsports;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * What a phone does around the app that Robolectric leaves out, as the start command and the tests
 * use it: the manifest's content providers are created before the app's first screen (Robolectric
 * creates them on first use, so PicassoProvider had given Picasso no context), the phone has an
 * accelerometer, a position and Play services' maps (MapsStandIn), and its media player prepares a
 * video and tells the view showing it.
 */
public final class Device {
    /** The length the platform's player reports for a stand-in video (the stand-in serves no video file). */
    public static final int VIDEO_LENGTH_MS = 45300;

    private Device() {
    }

    /** As the phone starts the app: creates each content provider of the manifest; adds an accelerometer and the maps module (MapsStandIn). */
    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers != null ? providers : new ProviderInfo[0]) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        MapsStandIn.install();
    }

    /** The phone turned on its side (gravity along x) or upright again (gravity along y). */
    public static void turn(boolean sideways) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        float[] gravity = sideways ? new float[] {SensorManager.GRAVITY_EARTH, 0f, 0f} : new float[] {0f, SensorManager.GRAVITY_EARTH, 0f};
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), gravity).build());
    }

    /** The phone laid flat on a table, screen up (gravity along z): no orientation. */
    public static void layFlat() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {0f, 0f, SensorManager.GRAVITY_EARTH}).build());
    }

    /** The phone's position, from its GPS and network providers, to the last known fix and the listeners. */
    public static void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(latitude);
            here.setLongitude(longitude);
            here.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, here);
            shadowOf(manager).simulateLocation(here);
        }
    }

    /**
     * The platform's player for the video the view was given: prepared, VIDEO_LENGTH_MS long, then
     * the view's prepared listener is told with the player, which is returned; null when the view has
     * no video or no listener yet.
     */
    public static MediaPlayer prepareVideo(VideoView view) throws Exception {
        ShadowVideoView shadow = shadowOf(view);
        String uri = shadow.getVideoURIString() != null ? shadow.getVideoURIString() : shadow.getVideoPath();
        if (uri == null || shadow.getOnPreparedListener() == null) {
            return null;
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(VIDEO_LENGTH_MS, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(uri);
        player.prepare();
        shadow.setDuration(VIDEO_LENGTH_MS);
        shadow.getOnPreparedListener().onPrepared(player);
        return player;
    }

    /**
     * The app ending its process (Runtime.exit, as switchCountry does for the phone to start it
     * again) throws a SecurityException instead, which Robolectric's run can catch; returns the
     * security manager to put back afterwards.
     */
    public static SecurityManager stopProcessExit() {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        return previous;
    }
}
