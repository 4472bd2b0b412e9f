package com.jd.jdsports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.internal.zzf;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps module of Google Play services, which the host lacks (without it a map
 * fragment shows "... won't run without Google Play services"). Installed as the module the maps
 * library loads (its creator), it gives each map fragment a map view and the map handed to
 * getMapAsync: the map keeps its markers, camera and marker listener; the view draws the markers
 * around the camera's target (Web Mercator, as a map tile does). A marker's tap goes to the app's
 * marker listener; when that does not take it, the camera moves to the marker, as on a phone.
 */
public final class MapsStandIn {
    private MapsStandIn() {
    }

    /** Makes the maps library load this stand-in as its module. */
    public static void install() {
        ReflectionHelpers.setStaticField(zzca.class, "zzc", proxy(zzf.class, (method, args) -> {
            switch (method.getName()) {
                case "zze": // the camera update factory: an update is the factory call's arguments
                    return proxy(method.getReturnType(), (m, a) -> ObjectWrapper.wrap(a));
                case "zzf": // a map fragment's delegate
                    return new MapView((Context) ObjectWrapper.unwrap((IObjectWrapper) args[0])).fragment;
                default:
                    return otherwise(method);
            }
        }));
    }

    /** The markers of the stand-in maps that show under root, as "title (lat, lon)", marked when outside their map. */
    public static List<String> markers(View root) {
        List<String> lines = new ArrayList<>();
        for (MapView map : maps(root, new ArrayList<>())) {
            for (Marker marker : map.markers) {
                float[] at = map.point(marker.options.getPosition());
                boolean in = at[0] >= 0 && at[1] >= 0 && at[0] <= map.getWidth() && at[1] <= map.getHeight();
                lines.add("marker: " + marker.options.getTitle() + " (" + marker.options.getPosition().latitude + ", "
                        + marker.options.getPosition().longitude + ")" + (in ? "" : " (out of view)"));
            }
        }
        return lines;
    }

    /** A finger's tap on the marker with that title, on a stand-in map that shows under root. */
    public static void tap(View root, String title) throws Exception {
        for (MapView map : maps(root, new ArrayList<>())) {
            for (Marker marker : map.markers) {
                if (title.equalsIgnoreCase(marker.options.getTitle())) {
                    if (map.listener == null || !map.listener.zzb(marker.delegate)) {
                        map.camera = new Object[] {marker.options.getPosition(), map.zoom()};
                        map.invalidate();
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no marker " + title + " on a map that shows");
    }

    private static List<MapView> maps(View view, List<MapView> into) {
        if (view instanceof MapView && view.isShown()) {
            into.add((MapView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                maps(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** A map fragment's map: its view, its fragment delegate and its map delegate. */
    private static final class MapView extends View {
        final List<Marker> markers = new ArrayList<>();
        final IMapFragmentDelegate fragment;
        final IGoogleMapDelegate map;
        Object[] camera = new Object[0];
        zzat listener;

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(232, 234, 216));
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            map = proxy(IGoogleMapDelegate.class, (method, args) -> {
                switch (method.getName()) {
                    case "addMarker":
                        Marker marker = new Marker(this, (MarkerOptions) args[0]);
                        markers.add(marker);
                        invalidate();
                        return marker.delegate;
                    case "clear":
                        markers.clear();
                        break;
                    case "moveCamera":
                    case "animateCamera":
                    case "animateCameraWithCallback":
                    case "animateCameraWithDurationAndCallback":
                        camera = (Object[]) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                        break;
                    case "setOnMarkerClickListener":
                        listener = (zzat) args[0];
                        return null;
                    default:
                        return otherwise(method);
                }
                invalidate();
                return null;
            });
            fragment = proxy(IMapFragmentDelegate.class, (method, args) -> {
                switch (method.getName()) {
                    case "onCreateView":
                        return ObjectWrapper.wrap(this);
                    case "getMap":
                        return map;
                    case "getMapAsync": // the map is ready after the fragment's current work, as on a phone
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                ((zzar) args[0]).zzb(map);
                            } catch (RemoteException e) {
                                throw new IllegalStateException(e);
                            }
                        });
                        return null;
                    case "isReady":
                        return true;
                    default:
                        return otherwise(method);
                }
            });
        }

        float zoom() {
            for (Object arg : camera) {
                if (arg instanceof Float) {
                    return (Float) arg;
                }
            }
            return 2f;
        }

        LatLng target() {
            for (Object arg : camera) {
                if (arg instanceof LatLng) {
                    return (LatLng) arg;
                }
            }
            return markers.isEmpty() ? new LatLng(0, 0) : markers.get(0).options.getPosition();
        }

        /** Where the position shows in the view: 256 dp of world at zoom 0, doubling with each level. */
        float[] point(LatLng position) {
            double world = 256 * Math.pow(2, zoom()) * getResources().getDisplayMetrics().density;
            LatLng target = target();
            return new float[] {(float) (getWidth() / 2.0 + (position.longitude - target.longitude) / 360 * world),
                    (float) (getHeight() / 2.0 + (mercator(position.latitude) - mercator(target.latitude)) * world)};
        }

        private static double mercator(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(12 * density);
            for (Marker marker : markers) {
                float[] at = point(marker.options.getPosition());
                paint.setColor(Color.rgb(219, 68, 55));
                canvas.drawCircle(at[0], at[1] - 8 * density, 8 * density, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(String.valueOf(marker.options.getTitle()), at[0] + 10 * density, at[1] - 4 * density, paint);
            }
        }
    }

    /** A marker on a stand-in map, as the map library's Marker sees it (its delegate). */
    private static final class Marker {
        final MarkerOptions options;
        final zzx delegate;
        IObjectWrapper tag;

        Marker(MapView map, MarkerOptions options) {
            this.options = options;
            delegate = proxy(zzx.class, (method, args) -> {
                switch (method.getName()) {
                    case "zzl": // getTitle
                        return options.getTitle();
                    case "zzk": // getSnippet
                        return options.getSnippet();
                    case "zzi": // getPosition
                        return options.getPosition();
                    case "zzh": // getTag
                        return tag;
                    case "zzx": // setTag
                        tag = (IObjectWrapper) args[0];
                        return null;
                    case "zzC": // equals
                        return args[0] == Marker.this.delegate;
                    case "zzg": // hashCode
                        return System.identityHashCode(this);
                    case "zzn": // remove
                        map.markers.remove(this);
                        map.invalidate();
                        return null;
                    default:
                        return otherwise(method);
                }
            });
        }
    }

    private interface Calls {
        Object handle(Method method, Object[] args) throws Exception;
    }

    /** An implementation of the library's interface: equal only to itself; what the handler leaves to otherwise is a default. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Calls handler) {
        InvocationHandler invocation = (self, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return type.getSimpleName() + " stand-in";
                case "asBinder":
                    return null;
                default:
                    return handler.handle(method, args);
            }
        };
        return (T) Proxy.newProxyInstance(MapsStandIn.class.getClassLoader(), new Class<?>[] {type}, invocation);
    }

    /** What an unhandled call returns: a zero, false, nothing, or another stand-in for an interface. */
    private static Object otherwise(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == float.class) {
            return 0f;
        } else if (type == long.class) {
            return 0L;
        } else if (type == double.class) {
            return 0d;
        } else if (type.isInterface()) {
            return proxy(type, (m, a) -> otherwise(m));
        }
        return null;
    }
}
