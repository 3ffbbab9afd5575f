/*
 * Converts geodetic BLH positions into 2D points relative to a base station, using one shared
 * instance. Callers set the base station through onMapBasePointChange or setCurLocationToBP, and
 * the current provider through onCurUseProviderChange. Each of these recomputes relBasePoint and
 * its XYZ form, which calcRelPoint then reads. If an input is missing or a provider is not in the
 * offset table, relBasePoint becomes null and calcRelPoint returns null.
 */
package com.um.pub.data;

import android.graphics.PointF;

import com.um.pub.config.DevConfig;
import com.um.pub.util.BLHToXYZUtil;
import com.um.pub.util.ErrorHandler;

import java.util.HashMap;

public class BLHConverter {
	// Provider漂移值
	private static final HashMap<String, PointF> ProviderOffsetMap = new HashMap<String, PointF>();

	static {
		ProviderOffsetMap.put("qianxun", new PointF(0, 0));
		ProviderOffsetMap.put("0", new PointF(0, 0));
		ProviderOffsetMap.put("cmcc", new PointF(0, 0));
	}

	private static BLHConverter blhConverter = new BLHConverter();

	/**
	 * Set true by onMapBasePointChange. While it is true and a base point exists,
	 * setCurLocationToBP does nothing. Passing null to onMapBasePointChange leaves it true but
	 * clears mapBasePoint, so setCurLocationToBP works again.
	 */
	private boolean isMapPoint = false;

	MapBasePoint mapBasePoint = null;
	String curUseProvider = null; // 当前使用的provider

	// 根据mapBasePoint和curUseProvider自动计算
	BLH relBasePoint = null;
	Point3D relBasePointXY = null;

	public String getCurUseProvider() {
		return curUseProvider;
	}

	public MapBasePoint getMapBasePoint() {
		return mapBasePoint;
	}


	public static final String BaseProvider = "qianxun";

	public static BLHConverter getInstance() {
		return blhConverter;
	}

	/**
	 * 全局基站信息变化
	 * 
	 * @param point
	 * @param provider
	 */
	public synchronized void onMapBasePointChange(BLH point, String provider) {
		if (point != null) {
			isMapPoint = true;
			mapBasePoint = new MapBasePoint(point, provider);
		} else {
			mapBasePoint = null;
		}
		reCalcRelBasePoint();
	}

	/**
	 * 此时的当前点强行认为是基站
	 * 
	 * @param point
	 */
	public synchronized void setCurLocationToBP(BLH point) {
		// 如果没有地图基站或地图基站不是通过onMapBasePointChange赋值
		if (mapBasePoint == null || isMapPoint == false) {
			// 如果当前位置不为0
			if (point.lat > 0 && point.lon > 0) {
				isMapPoint = false;
				mapBasePoint = new MapBasePoint(point, getCurUseProvider());
				reCalcRelBasePoint();
			}
		}
	}

	/**
	 * 当前使用的Provider变化
	 * 
	 * @param curProvider
	 */
	public synchronized void onCurUseProviderChange(String curProvider) {
		if (curProvider == null) {
			ErrorHandler.showErrorLong("基站Provider为空，请联系管理员！");
		} else if (!ProviderOffsetMap.containsKey(curProvider)) {
			ErrorHandler.showErrorLong("基站Provider无效，请联系管理员！" + curProvider);
		}
		// The provider is stored even when null or unknown; reCalcRelBasePoint then sets
		// relBasePoint to null.
		curUseProvider = curProvider;
		reCalcRelBasePoint();
	}

	/**
	 * 转化到相对基站点对应的像素点
	 * 
	 * @param point
	 */
	public synchronized Point2D calcRelPoint(BLH point) {
		if (relBasePoint != null) {
			// This debug path measures from the raw map point and skips the provider offset.
			if(DevConfig.DebugTag == 334){
				return BLHToXYZUtil.convertBLHtoBaseXY(point,this.mapBasePoint.getMapPoint());
			}else {
				// When the base height is below 0.001, the input height is replaced by the base
				// height before conversion.
				if (relBasePoint.hig < 0.001) {
					point = new BLH(point.lat, point.lon, relBasePoint.hig);// 让楼层和基站一样

				}
				return BLHToXYZUtil.convertBLHtoBaseXY(point, relBasePoint, relBasePointXY);
			}
		}
		return null;
	}

	/**
	 * 重新计算相对基站点
	 */
	private void reCalcRelBasePoint() {
		if (mapBasePoint == null || mapBasePoint.getMapPoint() == null || curUseProvider == null) {
			relBasePoint = null;
			return;
		}
		String basePointProvider = mapBasePoint.getStationProvider();
		if (basePointProvider == null || basePointProvider.equals("0")) {
			basePointProvider = BaseProvider;
		}
		// "0" is rewritten to the base provider in the field itself, so getCurUseProvider returns
		// "qianxun" afterwards.
		if (curUseProvider.equals("0")) {
			curUseProvider = BaseProvider;
		}
		if (!ProviderOffsetMap.containsKey(curUseProvider)
				|| !ProviderOffsetMap.containsKey(basePointProvider)) {
			relBasePoint = null;
			return;
		}

		PointF curOffset = ProviderOffsetMap.get(curUseProvider);
		PointF baseOffset = ProviderOffsetMap.get(basePointProvider);
		// base和cur的坐标差(距离)
		PointF deltaPoint = new PointF(curOffset.x - baseOffset.x, curOffset.y - baseOffset.y);
		if (deltaPoint.x == 0 && deltaPoint.y == 0) {// 相等，看作Provider一样
			relBasePoint = this.mapBasePoint.getMapPoint();
			if (relBasePoint != null) {
				relBasePointXY = BLHToXYZUtil.BLH2XYZ(relBasePoint.lat, relBasePoint.lon,
						relBasePoint.hig);
			}
		} else {// 重新计算
			relBasePoint = BLHToXYZUtil.moveBLH(this.mapBasePoint.getMapPoint(), deltaPoint.x,
					deltaPoint.y, 0);
			if (relBasePoint != null) {
				relBasePointXY = BLHToXYZUtil.BLH2XYZ(relBasePoint.lat, relBasePoint.lon,
						relBasePoint.hig);
			}
		}
	}

	/**
	 * Subtracts deltaX and deltaY from the XYZ x and y, then converts back with the same z.
	 * Returns null when z is not positive; if the conversion throws, the centre lat and lon are
	 * kept. Height is always copied from the centre.
	 */
	public static BLH offsetBLH(BLH centerBLH, int deltaX, int deltaY) {
		Point3D xyz = BLHToXYZUtil.BLH2XYZ(centerBLH.lat, centerBLH.lon, centerBLH.hig);
		BLH returnBLH = new BLH();
		if (xyz.z > 0) {
			try {
				returnBLH = BLHToXYZUtil.XYZ2BLH(xyz.x - deltaX, xyz.y - deltaY, xyz.z);
			} catch (Exception e) {
				returnBLH.lat = centerBLH.lat;
				returnBLH.lon = centerBLH.lon;
			}
			returnBLH.hig = centerBLH.hig;
			return returnBLH;
		}
		return null;
	}

}
