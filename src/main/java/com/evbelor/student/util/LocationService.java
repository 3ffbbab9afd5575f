/*
 * Tracks the device position while the service runs and copies each fix into static fields of
 * LocationUtil for other code to read. onCreate either starts updates through getLocation when GPS
 * is enabled or sends the user to the location settings screen. getLocation registers
 * locationListener, and also the GPS status listener when fine permission is held; fixes go
 * through parseLocation, and satellite counts go into LocationUtil.satellites. onDestroy
 * unregisters both listeners and clears isRun, which ends the polling loop in runnable.
 */
package com.evbelor.student.util;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evbelor.student.service.LocationUtil;

import java.util.Iterator;

/**
 * 定位服务
 */
public class LocationService extends Service {
	/**
	 * Read once in onCreate and not refreshed when the provider is later switched on or off.
	 */
	private boolean isGpsEnabled;
	//定位管理器
	LocationManager locationManager;

	private Context mContext;
	private static final String TAG = "LocationService";

	public static boolean IS_GPS_ON = false;

	/**
	 * Receives the updates requested in getLocation, on the looper passed there; each new fix is
	 * handed to parseLocation.
	 */
	private LocationListener locationListener = new LocationListener() {
		//位置变化
		@Override
		public void onLocationChanged(Location location) {
			Log.e(TAG, "onLocationChanged");
			parseLocation(location);
		}
		//状态变化
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e(TAG, "onStatusChanged provider:"+provider+",status="+status);
		}
		//提供者可用
		@Override
		public void onProviderEnabled(String provider) {
			Log.e(TAG, "onProviderEnabled provider="+provider);
			// When a provider comes back, this reads the last known fix again and requests updates
			// again, so LocationUtil starts receiving fixes again.
			getLocation();
		}
		//提供者不可用
		@Override
		public void onProviderDisabled(String provider) {
			Log.e(TAG, "onProviderDisabled provider="+provider);
		}
	};

	GpsStatus.Listener listener=new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX: // 第一次定位
				Log.e(TAG, "第一次定位");
				break;

			case GpsStatus.GPS_EVENT_STARTED: // 定位启动
				Log.e(TAG, "定位启动");
				break;

			case GpsStatus.GPS_EVENT_STOPPED: // 定位结束
				Log.e(TAG, "定位结束");
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS: //卫星状态改变
				// getGpsStatus needs ACCESS_FINE_LOCATION, so the satellite count is only updated
				// while that permission is held.
				if (ActivityCompat.checkSelfPermission(
						mContext,
						Manifest.permission.ACCESS_FINE_LOCATION) !=
						PackageManager.PERMISSION_GRANTED) {
					return;
				}
				GpsStatus status=locationManager.getGpsStatus(null);
				//获取卫星颗数的默认最大值
				int maxSatellites=status.getMaxSatellites();
				//创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iterator=status.getSatellites().iterator();
				// Counts the satellites in the latest status snapshot, with the loop also bounded
				// by getMaxSatellites(); only the count is stored, not the satellite data.
				int count=0;
				while (iterator.hasNext()&&count<=maxSatellites) {
					count++;
					GpsSatellite gpsSatellite=iterator.next();
				}
				LocationUtil.satellites = count;
				break;
			default:
				break;
			}
		}
	};

	private boolean isRun = true;
	/**
	 * Polls the last known location of the best enabled provider once a second until onDestroy
	 * sets isRun to false; each result goes through parseLocation, which ignores a null location.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			while (isRun) {
				Log.e(TAG, "Thread heart..............");
				//获取最符合设置条件的定位提供者
				String bestProvider = locationManager.getBestProvider(createFineCriteria(), true);
				//获取最符合的最新存在的位置
				Location lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
				parseLocation(lastKnownLocation);
				try {
					// An interruption is only logged and the loop keeps going, so clearing isRun
					// is what ends it.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Permission checks, toasts and the settings launch below all go through this application
		// context.
		mContext = getApplicationContext();
		//定位管理器
		locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		//条件判断GPS状态
		isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// With GPS on, updates start right away and the settings prompt below is skipped.
		if (isGpsEnabled) {
			isRun = true;
			getLocation();
			return;
		}
		IS_GPS_ON = false;
		Toast.makeText(this, "请开启GPS导航...", Toast.LENGTH_LONG).show();
		//返回开启GPS导航设置界面
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The activity is launched from the application context rather than an activity, and
		// Android requires FLAG_ACTIVITY_NEW_TASK for that.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Sends a broadcast PendingIntent to the settings app widget provider to act on the GPS
	 * setting; a cancelled PendingIntent is only logged, and no state of this service is used.
	 */
	public static final void openGPS(Context context) {
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs fine or coarse location permission; with neither it only shows a toast. The last known
	 * fix of the best enabled provider is applied at once, so LocationUtil has data before the
	 * first update arrives. Updates are then requested with at least 1000 ms and 1 m between them
	 * and are delivered on the calling thread's looper, which is the main looper when called from
	 * onCreate.
	 */
	private void getLocation() {
		Log.e(TAG, "getLocation()");
		// 检查权限(运行时权限检查)
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
		&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(mContext, "应用未获取到权限,请授权", Toast.LENGTH_LONG).show();
			return;
		}
		//获取最符合设置条件的定位提供者
		String bestProvider = locationManager.getBestProvider(createFineCriteria(), true);
		//获取最符合的最新存在的位置
		Location lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
		parseLocation(lastKnownLocation);
		boolean hasFine = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		Criteria criteria = createFineCriteria();
		// Fine permission registers the GPS status listener and keeps the high-accuracy criteria;
		// with coarse permission only, a plain coarse criteria is used instead.
		if (hasFine) {
			locationManager.addGpsStatusListener(listener);
		} else {
			criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		}
		//获取位置更新
		locationManager.requestLocationUpdates(
				1000L, 1F, criteria, locationListener, Looper.myLooper());
	}

	/**
	 * A null location is ignored. Time, longitude and latitude are always overwritten, while
	 * altitude, accuracy, speed and bearing are written only when the fix carries them, so a fix
	 * without speed leaves the previous speed in LocationUtil.
	 */
	private void parseLocation(Location location) {
		if (location != null) {
			//当前的定位类型
			String locationName =null;
			//隐藏式Provider
			String provider=location.getProvider();
			// Only the gps, network and passive providers update LocationUtil.provider; any other
			// name leaves the previous value in place.
			if (provider != null){
				switch (provider) {
					case LocationManager.GPS_PROVIDER:{
						locationName="类型：GPS定位";
						LocationUtil.provider = LocationManager.GPS_PROVIDER;
					}
					break;
					case LocationManager.NETWORK_PROVIDER: {
						locationName = "类型：网络定位";
						LocationUtil.provider = LocationManager.NETWORK_PROVIDER;
					}
					break;
					case LocationManager.PASSIVE_PROVIDER: {
						locationName = "类型:被动";
						LocationUtil.provider = LocationManager.PASSIVE_PROVIDER;
					}
					break;
					default:

						break;
				}
				if (locationName != null)
					Log.e(TAG, locationName);
			}
			Log.e(TAG, "时间：" + location.getTime());
			Log.e(TAG, "经度：" + location.getLongitude());
			Log.e(TAG, "纬度：" + location.getLatitude());
			Log.e(TAG, "海拔：" + location.getAltitude());

			LocationUtil.time = location.getTime();
			LocationUtil.longitude = location.getLongitude();
			LocationUtil.latitude = location.getLatitude();

			if (location.hasAltitude())
				LocationUtil.altitude = location.getAltitude();

			if (location.hasAccuracy())
				LocationUtil.accuracy = location.getAccuracy();

			if (location.hasSpeed())
				LocationUtil.speed = location.getSpeed();

			if (location.hasBearing())
				LocationUtil.bearing = location.getBearing();
		}
	}

	 // 创建一个细粒度的定位条件
	public Criteria createFineCriteria() {
		// Used both to pick the best provider and for the update request when fine permission is
		// granted; asking for altitude, bearing and speed with no cost allowed narrows which
		// providers getBestProvider matches.
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE);//高精度
		c.setAltitudeRequired(true);//获得海拔
		c.setBearingRequired(true);//获得方位
		c.setSpeedRequired(true);//获得速度
		c.setCostAllowed(false);//不允许有花费
		c.setPowerRequirement(Criteria.POWER_HIGH);//高电量消耗
		return c;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isRun stops the polling loop once its current sleep ends.
		isRun = false;
		//停止定位服务
		Log.e(TAG, "停止定位服务");
		// Both listeners are removed here, so the system no longer calls back into a destroyed
		// service.
		locationManager.removeUpdates(locationListener);
		locationManager.removeGpsStatusListener(listener);
	}
}
