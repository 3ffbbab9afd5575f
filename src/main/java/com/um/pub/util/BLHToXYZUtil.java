/*
 * Converts between WGS84 latitude/longitude/height in degrees and metres and Earth-centred XYZ in
 * centimetres, and expresses a point as an east/north/up offset from a base point. The offset
 * methods convert both points with BLH2XYZ, subtract, and rotate the difference by the base
 * point's latitude and longitude; moveBLH applies the inverse rotation and converts back with
 * XYZ2BLH. ecef2pos is a separate inverse that takes metres and returns longitude in -180..180,
 * while XYZ2BLH takes centimetres and returns longitude in (0, 360]. Offsets are in the same
 * centimetre units as BLH2XYZ output.
 */
package com.um.pub.util;

import com.um.pub.data.BLH;
import com.um.pub.data.Point2D;
import com.um.pub.data.Point3D;

public class BLHToXYZUtil {
    public static final double PI = 3.141592653589793D;
    public static final double RE_WGS84 = 6378137.0D;
    public static final double FE_WGS84 = 0.0033528106647474805D;

    //椭球长半轴
    static double semiMajorAxis = RE_WGS84;

    //椭球扁率
    static double flattening = FE_WGS84;

    //第一偏心率的平方
    static double eccentricitySquared = 2.0D * FE_WGS84 - FE_WGS84 * FE_WGS84;
    /**
     * Multiply degrees by this to get radians for Math.sin and Math.cos.
     */
    static double DEG2RAD = PI / 180D;

    /**
     * 当前点转换成相对基站的所乘XY坐标
     *
     * @param p        当前点的BLH(纬经高)坐标
     * @param baseBLH  基准点的BLH坐标
     */
    public static Point2D convertBLHtoBaseXY(BLH p, BLH baseBLH) {
        Point2D result = new Point2D();
        Point3D basePoint3D = BLH2XYZ(baseBLH.lat, baseBLH.lon, baseBLH.hig);
        Point3D point3D = BLH2XYZ(p.lat, p.lon, p.hig);
        double x1 = basePoint3D.x;
        double y1 = basePoint3D.y;
        double z1 = basePoint3D.z;
        double x2 = point3D.x;
        double y2 = point3D.y;
        double z2 = point3D.z;
        double f1 = x2 - x1;
        double f2 = y2 - y1;
        double f3 = z2 - z1;
        double[][] rot = new double[3][3];
        rot[0] = new double[3];
        rot[1] = new double[3];
        rot[2] = new double[3];
        // The rotation uses only the base point's angles, so the frame is the tangent plane at the
        // base.
        double lat0 = Math.sin(DEG2RAD * baseBLH.lat);
        double lat1 = Math.cos(DEG2RAD * baseBLH.lat);
        double lon0 = Math.sin(DEG2RAD * baseBLH.lon);
        double lon1 = Math.cos(DEG2RAD * baseBLH.lon);
        // Row 0 gives north, row 1 gives east (no z term), and row 2 gives up; only rows 0 and 1
        // are applied here.
        rot[0][0] = -lat0 * lon1;
        rot[0][1] = -lat0 * lon0;
        rot[0][2] = lat1;
        rot[1][0] = -lon0;
        rot[1][1] = lon1;
        rot[1][2] = 0;
        rot[2][0] = lon1 * lat1;
        rot[2][1] = lon0 * lat1;
        rot[2][2] = lat0;

        double local_y = rot[0][0] * f1 + rot[0][1] * f2 + rot[0][2] * f3;
        double local_x = rot[1][0] * f1 + rot[1][1] * f2 + rot[1][2] * f3;
        result.y = local_y;
        result.x = local_x;
        return result;
    }


    /**
     * 当前点转换成相对基站的所乘XY坐标
     *
     * @param p           当前点的BLH(纬经高)坐标
     * @param baseBLH     基准点的BLH坐标
     * @param basePoint3D 基准点的XYZ信息(将不再计算基准点BLH to XYZ的计算)
     */
    public static Point2D convertBLHtoBaseXY(BLH p, BLH baseBLH, Point3D basePoint3D) {
        Point2D result = new Point2D();
        Point3D point3D = BLH2XYZ(p.lat, p.lon, p.hig);
        double x1 = basePoint3D.x;
        double y1 = basePoint3D.y;
        double z1 = basePoint3D.z;
        double x2 = point3D.x;
        double y2 = point3D.y;
        double z2 = point3D.z;
        double f1 = x2 - x1;
        double f2 = y2 - y1;
        double f3 = z2 - z1;
        double[][] rot = new double[3][3];
        rot[0] = new double[3];
        rot[1] = new double[3];
        rot[2] = new double[3];
        double lat0 = Math.sin(DEG2RAD * baseBLH.lat);
        double lat1 = Math.cos(DEG2RAD * baseBLH.lat);
        double lon0 = Math.sin(DEG2RAD * baseBLH.lon);
        double lon1 = Math.cos(DEG2RAD * baseBLH.lon);
        rot[0][0] = -lat0 * lon1;
        rot[0][1] = -lat0 * lon0;
        rot[0][2] = lat1;
        rot[1][0] = -lon0;
        rot[1][1] = lon1;
        rot[1][2] = 0;
        rot[2][0] = lon1 * lat1;
        rot[2][1] = lon0 * lat1;
        rot[2][2] = lat0;

        double local_y = rot[0][0] * f1 + rot[0][1] * f2 + rot[0][2] * f3;
        double local_x = rot[1][0] * f1 + rot[1][1] * f2 + rot[1][2] * f3;
        result.x = local_x;
        result.y = local_y;
        return result;
    }

    /**
     * 得到当前点以基准点为原点的偏移量
     *
     * @param p           当前点XYZ坐标
     * @param basePoint3D 基准点XYZ坐标
     * @param baseBLH     基准点BLH坐标
     */
    public static Point3D offsetWGS84(Point3D p, Point3D basePoint3D, BLH baseBLH) {
        Point3D result = new Point3D();
        double x1 = basePoint3D.x;
        double y1 = basePoint3D.y;
        double z1 = basePoint3D.z;
        double x2 = p.x;
        double y2 = p.y;
        double z2 = p.z;
        double f1 = x2 - x1;
        double f2 = y2 - y1;
        double f3 = z2 - z1;
        double[][] rot = new double[3][3];
        rot[0] = new double[3];
        rot[1] = new double[3];
        rot[2] = new double[3];
        double lat0 = Math.sin(baseBLH.lat * (PI / 180D));
        double lat1 = Math.cos(baseBLH.lat * (PI / 180D));
        double lon0 = Math.sin(baseBLH.lon * (PI / 180D));
        double lon1 = Math.cos(PI / 180D * baseBLH.lon);
        rot[0][0] = -lat0 * lon1;
        rot[0][1] = -lat0 * lon0;
        rot[0][2] = lat1;
        rot[1][0] = -lon0;
        rot[1][1] = lon1;
        rot[1][2] = 0;
        rot[2][0] = lon1 * lat1;
        rot[2][1] = lon0 * lat1;
        rot[2][2] = lat0;

        double local_y = rot[0][0] * f1 + rot[0][1] * f2 + rot[0][2] * f3;
        double local_x = rot[1][0] * f1 + rot[1][1] * f2 + rot[1][2] * f3;
        // Row 2 projects onto the local vertical, giving height above the base's tangent plane.
        double local_z = rot[2][0] * f1 + rot[2][1] * f2 + rot[2][2] * f3;
        result.y = local_y;
        result.x = local_x;
        result.z = local_z;
        return result;
    }

    /**
     * Full east/north/up offset, in centimetres, of p from baseBLH, converting both points first.
     */
    public static Point3D convertBLHtoBaseXYZ(BLH p, BLH baseBLH) {
        Point3D result = new Point3D();
        Point3D basePoint3D = BLH2XYZ(baseBLH.lat, baseBLH.lon, baseBLH.hig);
        Point3D point3D = BLH2XYZ(p.lat, p.lon, p.hig);
        double x1 = basePoint3D.x;
        double y1 = basePoint3D.y;
        double z1 = basePoint3D.z;
        double x2 = point3D.x;
        double y2 = point3D.y;
        double z2 = point3D.z;
        double f1 = x2 - x1;
        double f2 = y2 - y1;
        double f3 = z2 - z1;
        double[][] rot = new double[3][3];
        rot[0] = new double[3];
        rot[1] = new double[3];
        rot[2] = new double[3];
        double lat0 = Math.sin(baseBLH.lat * (PI / 180D));
        double lat1 = Math.cos(baseBLH.lat * (PI / 180D));
        double lon0 = Math.sin(baseBLH.lon * (PI / 180D));
        double lon1 = Math.cos(PI / 180D * baseBLH.lon);
        rot[0][0] = -lat0 * lon1;
        rot[0][1] = -lat0 * lon0;
        rot[0][2] = lat1;
        rot[1][0] = -lon0;
        rot[1][1] = lon1;
        rot[1][2] = 0;
        rot[2][0] = lon1 * lat1;
        rot[2][1] = lon0 * lat1;
        rot[2][2] = lat0;

        double local_y = rot[0][0] * f1 + rot[0][1] * f2 + rot[0][2] * f3;
        double local_x = rot[1][0] * f1 + rot[1][1] * f2 + rot[1][2] * f3;
        double local_z = rot[2][0] * f1 + rot[2][1] * f2 + rot[2][2] * f3;
        result.y = local_y;
        result.x = local_x;
        result.z = local_z;
        return result;
    }

    /**
     * Inverse of the offset rotation; east, north and up must be in centimetres because they are
     * added to BLH2XYZ output. If XYZ2BLH throws, the reference point itself is returned.
     */
    public static BLH moveBLH(BLH referPoint, double east, double north, double up) {
        Point3D referXYZ = BLH2XYZ(referPoint.lat, referPoint.lon, referPoint.hig);
        double x1 = referXYZ.x;
        double y1 = referXYZ.y;
        double z1 = referXYZ.z;
        double f1 = east;
        double f2 = north;
        double f3 = up;
        double q1 = Math.sin((referPoint.lat * DEG2RAD));
        double q2 = Math.cos(referPoint.lat * DEG2RAD);
        double q3 = Math.sin((referPoint.lon * DEG2RAD));
        double q4 = Math.cos((referPoint.lon * DEG2RAD));
        // x2 and y2 apply the transposed rotation to get the XYZ change from the east/north/up
        // offsets.
        double x2 = -q3 * f1 - q1 * q4 * f2 + q2 * q4 * f3;
        double y2 = q4 * f1 - q1 * q3 * f2 + q3 * q2 * f3;
        // Solves the north row (north = −sinLat·cosLon·dx − sinLat·sinLon·dy + cosLat·dz) for dz;
        // z2 equals cosLat·dz, hence the division by q2 below. The result reduces to cosLat·north
        // + sinLat·up.
        double z2 = f2 + q1 * q4 * x2 + q1 * q3 * y2;
        BLH outBLH = new BLH();
        double x = x1 + x2;
        double y = y1 + y2;
        double z = z1 + (z2 / q2);
        try {
            outBLH = XYZ2BLH(x, y, z);
            //精度问题，高度以前值为准
            outBLH.hig = referPoint.hig;
        } catch (Exception e) {
            outBLH.lon = referPoint.lon;
            outBLH.lat = referPoint.lat;
            outBLH.hig = referPoint.hig;
        }
        return outBLH;
    }

    /**
     * Moves by x east and y north (centimetres) with no explicit up. It starts with a zero up
     * offset, converts back, measures the north offset actually reached, and retries until the
     * truncated error is zero. The loop has no iteration limit; it ends only on that match or when
     * XYZ2BLH throws.
     */
    public static BLH moveBLH(BLH referPoint, int x, int y) {
        Point3D referXYZ = BLH2XYZ(referPoint.lat, referPoint.lon, referPoint.hig);
        double x1 = referXYZ.x;
        double y1 = referXYZ.y;
        double z1 = referXYZ.z;
        double f1 = x;
        double f2 = y;
        double q1 = Math.sin((referPoint.lat * DEG2RAD));
        double q2 = Math.cos(referPoint.lat * DEG2RAD);
        double q3 = Math.sin((referPoint.lon * DEG2RAD));
        double q4 = Math.cos((referPoint.lon * DEG2RAD));

        for (int tmp = 0; ; ) {
            double x2 = -q3 * f1 - q1 * q4 * f2 + q2 * q4 * tmp;
            double y2 = q4 * f1 - q1 * q3 * f2 + q3 * q2 * tmp;
            // This is the transposed rotation's third row, cosLat·north + sinLat·up.
            double z2 = q2 * f2 + q1 * tmp;
            BLH outBLH = new BLH();
            double x3 = x1 + x2;
            double y3 = y1 + y2;
            // z2 is already the ECEF z offset.
            double z3 = z1 + z2;
            try {
                outBLH = XYZ2BLH(x3, y3, z3);
                //精度问题，高度以前值为准
                outBLH.hig = referPoint.hig;
            } catch (Exception e) {
                outBLH.lon = referPoint.lon;
                outBLH.lat = referPoint.lat;
                outBLH.hig = referPoint.hig;
                return outBLH;
            }
            //需要矫正
            int off = (int) (y - convertBLHtoBaseXY(outBLH, referPoint).y);
            if (off != 0) {
                tmp -= Math.abs(off);
                continue;
            }
            return outBLH;
        }
    }


    /**
     * 经纬高转XYZ
     *
     * @param lat    纬度
     * @param lon    经度
     * @param height 高
     * @return XYZ坐标(厘米)
     */
    public static Point3D BLH2XYZ(double lat, double lon, double height) {
        double xi = semiMajorAxis / Math.sqrt(1D - eccentricitySquared * Math.sin(DEG2RAD * lat) * Math.sin(DEG2RAD * lat));
        double eta = xi + height;

        double x = eta * Math.cos(DEG2RAD * lon) * Math.cos(DEG2RAD * lat) * 100;
        double y = eta * Math.sin(DEG2RAD * lon) * Math.cos(DEG2RAD * lat) * 100;
        double z = (xi * (1.0D - eccentricitySquared) + height) * Math.sin(DEG2RAD * lat) * 100;
        return new Point3D(x, y, z);
    }

    /**
     * Sums a[i]·b[i] for i from n−1 down to 0; ecef2pos passes n = 2 to get x² + y².
     */
    static public double dot(double[] a, double[] b, int n) {
        double c = 0D;
        while (--n >= 0)
            c += a[n] * b[n];
        return c;
    }


    /**
     * xyz转换为经纬高
     */
    public static BLH ecef2pos(double[] r) {
        double re = 6378137.0D;

        double e2 = 0.0066943799901413165D;

        double[] pos = new double[3];
        double z;
        double zk=0;

        double v = 0;

        double r2 = dot(r, r, 2);
        double rz = r[2];
        double zs = 0;

        for (z=rz,v=re; Math.abs(z-zk)>=0.0001; zk=z,z=rz+e2*v*zs)
        {
            zs = z /Math.sqrt(z*z+r2);
            v = re/Math.sqrt(1.0-e2*zs*zs);
        }
        pos[0] = r2 > 1E-12D ? Math.atan(z / Math.sqrt(r2)) : r[2] > 0.0D ? 3.141592653589793D / 2.0D : -3.141592653589793D / 2.0D;
        pos[1] = r2 > 1.0E-12D ? Math.atan2(r[1], r[0]) : 0.0D;
        pos[2] = Math.sqrt(r2 + z * z) - v;

        BLH blh = new BLH();
        blh.lat = Math.toDegrees(pos[0]);
        blh.lon = Math.toDegrees(pos[1]);
        blh.hig = pos[2];
        return blh;
    }

    /**
     * XYZ转换为经纬高
     *
     * @param x X坐标(厘米)
     * @param y Y坐标(厘米)
     * @param z Z坐标(厘米)
     */
    public static BLH XYZ2BLH(double x, double y, double z) throws Exception {
        double lat;
        double lon;
        double height;

        BLH result = new BLH();
        // z = 0 gives an initial latitude of 0, and the height formula below divides by sin(lat),
        // so that case is rejected.
        if (z != 0) {


            x = x / 100D;
            y = y / 100D;
            z = z / 100D;
            //计算经度
            lon = Math.atan(Math.abs(y * 1D / x));
            if (y > 0D) {
                //0-90
                if (x > 0D) {

                } else {
                    //90-180
                    lon = Math.PI - lon;
                }
            } else {
                if (x > 0D) {
                    //270-360
                    lon = Math.PI * 2 - lon;
                } else {
                    //180-270
                    lon = Math.PI + lon;
                }
            }

            // Starting latitude that ignores flattening; the loop below corrects it.
            lat = Math.atan(z / Math.sqrt(x * x + y * y));

            //经过换算后得到纬度只是一个暂定值,需要经过多次的迭代,直到前后两次的纬度差距
            //小于一个比较小的值,就认为得到了最终的纬度.
            int i = 0;
            while (true) {
                //计算卯酉圈曲率半径
                double B2 = 1D - eccentricitySquared * Math.sin(lat) * Math.sin(lat);
                double B = Math.sqrt(B2);
                double N = semiMajorAxis / B;

                //高
                height = (z / Math.sin(lat)) - ((1 - eccentricitySquared) * N);
                // Uses tanLat = z(N+h) / (p·(N(1−e²)+h)), where p = sqrt(x²+y²), for the next
                // estimate.
                double LAT = Math.atan((N + height) * z / (Math.sqrt(x * x + y * y) * ((1 - eccentricitySquared) * N + height)));

                if (Double.isNaN(height) || Double.isNaN(LAT) || Double.isNaN(N)) {
                    ErrorHandler.showError("坐标计算出现问题：x:" + x + " y:" + y + " z:" + z);
                    throw new Exception("坐标计算出现问题：x:" + x + " y:" + y + " z:" + z);
                }
                // Converged when the latitude changes by less than 1e-6 radians.
                if (Math.abs(LAT - lat) < 0.000001) {
                    //终于达到了想要精度,将结果转换为度数
                    lat = Math.toDegrees(LAT);
                    lon = Math.toDegrees(lon);
                    result.lat = lat;
                    result.lon = lon;
                    result.hig = height;
                    return result;
                }
                lat = LAT;
                //或者限制循环的次数
                i++;
                if (i >= 100) {
                    ErrorHandler.showErrorLong("坐标计算出现问题,超次数：x:" + x + " y:" + y + " z:" + z);
                    break;
                }
            }

        } else {
            ErrorHandler.showError("坐标Z=0：x:" + x + " y:" + y + " z:" + z);
        }
        // Reached for z = 0 or after 100 iterations without convergence; the only normal exit is
        // the return inside the loop.
        throw new Exception("坐标计算出现问题：x:" + x + " y:" + y + " z:" + z);
    }

    /**
     * Casting to long first keeps the subtraction and the squares from overflowing int; main's
     * sample gives deltas −16881 and 24144, a distance of about 29460.16.
     */
    public static double getDiatance(int x1, int y1, int x2, int y2) {
        long xd = ((long) x1 - x2);
        long yd = ((long) y1 - y2);
        return Math.sqrt(xd * xd + yd * yd);
    }

    /**
     * Prints the distance and the deltas for two fixed sample coordinates.
     */
    public static void main(String[] args) {
        System.out.println("distance="
                + getDiatance(541219, -169185, 558100, -193329));
        System.out.println("xdelta=" + (541219 - 558100) + ", ydelta="
                + (-169185 + 193329));
        BLH base = new BLH(29.621649529275096D, 106.31518340410885D, 252.44665077514946D);
        BLH zuoqian = new BLH(29.60637531,106.37105495,251.63240000000002);
        Point3D p = BLHToXYZUtil.BLH2XYZ(zuoqian.lat,zuoqian.lon,zuoqian.hig);
        p = new Point3D(p.x+30.0,p.y+50.0,p.z);
        System.out.println();
    }
}
