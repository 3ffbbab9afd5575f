/*
 * Converts longitude/latitude between WGS-84, GCJ-02 and BD-09, turns degree-minute GPS text into
 * decimal degrees, and projects WGS-84 onto 6-degree Gauss zones. The GCJ-02 offset comes from
 * transformLat and transformLon applied to coordinates shifted by (105, 35), then scaled to
 * degrees by latitude-dependent terms. transform repeats that computation with {lat, lon} output
 * for the reverse step. BD-09 is reached only through GCJ-02. Public converters take (lon, lat)
 * and return {lon, lat}, while outOfChina and transform take (lat, lon).
 */
package com.um.pub.util;

public class HuoxinConvertUtil {
	public static final double a = 6378245.0D;
	public static final double ee = 0.006693421622965943D;
	public static final double pi = 3.141592653589793D;

	/**
	 * Returns null outside the outOfChina box, whereas gcj02_To_Wgs84 passes such points through
	 * unchanged, so callers must check for null.
	 */
	public static double[] wgs84_To_Gcj02(double lon, double lat) {
		if (outOfChina(lat, lon)) {
			return null;
		}
		double deltaLat = transformLat(lon - 105.0D, lat-35.0D);
		double deltaLon = transformLon(lon - 105.0D, lat-35.0D);

		double radLat = lat / 180.0D * 3.141592653589793D;
		double magic = Math.sin(radLat);
		magic = 1.0D - 0.006693421622965943D * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		
		// 6335552.717000426 equals a * (1 - ee). Both lines divide the raw offsets by radii built
		// from magic and convert radians to degrees.
		deltaLat = deltaLat * 180.0D / (6335552.717000426D / (magic * sqrtMagic) * 3.141592653589793D);
		deltaLon = deltaLon * 180.0D / (6378245.0D / sqrtMagic * Math.cos(radLat) * 3.141592653589793D);
	    double mgLat = lat + deltaLat;
	    double mgLon = lon + deltaLon;
		return new double[] { mgLon, mgLat };
	}

    /**
     * Approximate inverse: ll is p + d(p), so 2p - ll gives p - d(p). Here d is evaluated at the
     * GCJ-02 point rather than the unknown WGS-84 point, which leaves a small residual. Outside
     * China transform returns p, so the point comes back unchanged.
     */
    public static double[] gcj02_To_Wgs84(double lon, double lat){
        	double []ll = transform(lat, lon);  
            double mgLat = lat * 2 - ll[0];  
            double mgLon = lon * 2 - ll[1];  
            return new double[]{ mgLon, mgLat };  
    }
    
    public static double[] gcj02_To_Bd09(double lon, double lat){
    	// PI here is pi * 3000 / 180, the frequency of the small perturbations, not the circle
    	// constant.
    	double PI = 3.141592653589793D * 3000.0D / 180.0D;
        double x = lon, y = lat;  
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);  
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);  
        double mgLon = z * Math.cos(theta) + 0.0065;  
        double mgLat = z * Math.sin(theta) + 0.006;  
        return new double[]{ mgLon, mgLat };  
    }
    
    public static double[] bd09_To_Gcj02(double lon, double lat){
    	double PI = 3.141592653589793D * 3000.0D / 180.0D;
        // Removes the fixed (0.0065, 0.006) shift, then subtracts the perturbations evaluated at
        // the shifted point, so a GCJ-02 to BD-09 and back round trip is close but not exact.
        double x = lon - 0.0065, y = lat - 0.006;  
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);  
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);  
        double mgLon = z * Math.cos(theta);  
        double mgLat = z * Math.sin(theta);  
        return new double[]{ mgLon, mgLat };  
    }
    
    public static double[] bd09_To_Wgs84(double lon, double lat){
    	double []ll = bd09_To_Gcj02(lon, lat);
    	double mgLon = ll[0];
    	double mgLat = ll[1];
    	return gcj02_To_Wgs84(mgLon, mgLat);
    }
    
    

	/** 返回 { 纬度, 经度 } */
	private static double[] transform(double lat, double lon) {
		if (outOfChina(lat, lon)) {
			return new double[] { lat, lon };
		}
		double deltaLat = transformLat(lon - 105.0D, lat - 35.0D);
		double deltaLon = transformLon(lon - 105.0D, lat - 35.0D);

		double radLat = lat / 180.0D * 3.141592653589793D;
		double magic = Math.sin(radLat);
		magic = 1.0D - 0.006693421622965943D * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		
		deltaLat = deltaLat * 180.0D / (6335552.717000426D / (magic * sqrtMagic) * 3.141592653589793D);
		deltaLon = deltaLon * 180.0D / (6378245.0D / sqrtMagic * Math.cos(radLat) * 3.141592653589793D);
	    double mgLat = lat + deltaLat;
	    double mgLon = lon + deltaLon;
		return new double[] { mgLat, mgLon };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x));
		ret += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
		ret += (20.0D * Math.sin(y * 3.141592653589793D) + 40.0D * Math.sin(y / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
		ret += (160.0D * Math.sin(y / 12.0D * 3.141592653589793D) + 320.0D * Math.sin(y * 3.141592653589793D / 30.0D)) * 2.0D / 3.0D;
		return ret;
	}

	public static double transformLon(double x, double y) {
		double ret = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x));
		ret += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
		ret += (20.0D * Math.sin(x * 3.141592653589793D) + 40.0D * Math.sin(x / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
		ret += (150.0D * Math.sin(x / 12.0D * 3.141592653589793D) + 300.0D * Math.sin(x / 30.0D * 3.141592653589793D)) * 2.0D / 3.0D;
		return ret;
	}

	/**
	 * For "E" the first three characters are degrees and for "N" the first two; the rest is
	 * minutes divided by 60. Example: "11330.0000" with "E" gives 113 + 30/60, returned as
	 * "113.5". Null or empty gps yields "0.0", and an unknown type yields "".
	 */
	public static String gpsToWgs84(String gps, String type) {
		if ((gps == null) || (gps.equals(""))) {
			return "0.0";
		}
		String gps84 = "";
		if (type.equals("E")) {
			String sgps = gps.substring(0, 3);
			String wgps = gps.substring(3, gps.length());
			String wgps84 = String.valueOf(Double.parseDouble(sgps) + Double.parseDouble(wgps) / 60.0D);
			// Long results are cut to 11 characters (10 for N), keeping sgps as the degree text:
			// "113.50833333333333" becomes "113" + ".5083333".
			if (wgps84.length() > 11) {
				int ilength = wgps84.indexOf(".");
				gps84 = sgps + wgps84.substring(ilength, 11);
			}
			else {
				gps84 = wgps84;
			}
		}
		else if (type.equals("N")) {
			String sgps = gps.substring(0, 2);
			String wgps = gps.substring(2, gps.length());
			String wgps84 = String.valueOf(Double.parseDouble(sgps) + Double.parseDouble(wgps) / 60.0D);
			if (wgps84.length() > 10) {
				int ilength = wgps84.indexOf(".");
				gps84 = sgps + wgps84.substring(ilength, 10);
			}
			else {
				gps84 = wgps84;
			}
		}
		return gps84;
	}

	/** 返回 { 横坐标(含带号), 纵坐标 } */
	public static double[] wgs84_To_Gauss6(double in_Longi, double in_Lati) {
		double[] out = new double[2];
		// The cast truncates toward zero. For 116.4 degrees, n is 19, the central meridian n * 6 +
		// 3 is 117, and out[0] adds 20 * 1000000 + 500000.
		int n = (int) (in_Longi / 6);
		double radLat = 0.0174532925199433D * in_Lati;
		double N = 6378137.0D / Math.sqrt(1.0D - 0.0066943799901413165D * Math.sin(radLat) * Math.sin(radLat));
		double t = Math.tan(radLat) * Math.tan(radLat);
		double C = 0.006739496742276434D * Math.cos(radLat) * Math.cos(radLat);
		double A = (in_Longi * 0.0174532925199433D - (n * 6 + 3) * 0.0174532925199433D) * Math.cos(radLat);
		double m = (0.9983242984527954D * radLat - 0.002514607060518705D * Math.sin(radLat * 2.0D)
				+ 2.6390465943376213E-6D * Math.sin(radLat * 4.0D) - 3.4180460865957878E-9D * Math.sin(radLat * 6.0D))
				* 6378137.0D;
		double tt = t * t;
		double Y = m + N * Math.tan(radLat) * (A * A / 2.0D
				+ (5.0D - t + 9.0D * C + 4.0D * C * C) * A * A * A * A / 24.0D
				+ (61.0D - t * 58.0D + tt + C * 270.0D - 2.224033924951223D) * A * A * A * A * A * A / 720.0D);
		out[0] = ((1.0D - t + C) * A * A * A / 6.0D + A
				+ (5.0D - 18.0D * t + tt + 14.0D * C - 0.39089081105203316D) * A * A * A * A * A / 120.0D) * N
				+ ((n + 1) * 1000000L + 500000L);
		out[1] = Y + 0.0D;
		return out;
	}

	/**
	 * Values exactly on an edge count as inside. Note the (lat, lon) order, opposite to the public
	 * converters.
	 */
	public static boolean outOfChina(double lat, double lon) {
		if ((lon < 72.004D) || (lon > 137.8347D)) {
			return true;
		}
		if ((lat < 0.8293D) || (lat > 55.8271D)) {
			return true;
		}
		return false;
	}
}
