/*
 * Holds one position and heading fix, parses it from a checksummed comma-separated sentence, and
 * converts it to coordinates relative to a base point. parseKSXT checks the XOR or CRC32 suffix,
 * fills fields by position, scales the base offsets by 100 and ends by calling calcRelPoint.
 * calcRelPoint gets a relative point from the BLHConverter singleton and stores it both unrounded
 * and rounded. EncodeString and DecodeKSXT pass instances through a fixed 33-field comma-separated
 * form, and clone copies an instance field by field. Static state is shared by every instance: the
 * height used for relative points, the flag that rotates heading by 90°, and the deprecated map
 * base point; each must be set before parsing or converting for it to apply.
 */
package com.um.pub.port;

import android.graphics.Point;
import android.graphics.PointF;

import com.um.pub.data.BLH;
import com.um.pub.data.BLHConverter;
import com.um.pub.data.Point2D;
import com.um.pub.util.BLHToXYZUtil;
import com.um.pub.util.CRC32Util;
import com.um.pub.util.ErrorHandler;
import com.um.pub.util.MathUtil;
import com.um.pub.util.MyTime;
import com.um.pub.util.MyUtil;

import java.text.ParseException;

public class KSXTGps {
    private String head;
    private String dateTime;
    private double longitude; //x直接存放，后期是转换方便
    private double latitude; //y直接存放，后期是转换方便
    private double altitude;
    private long time; //时间点相对1970年1月1日的毫秒数
    private double carGpsAngle;
    private float srcAngle;

    private float angle; //yaw,物体的航向，0-359.999
    private float myRunAng;//运行角:我的位置点相对上一个实时点左右方向，从北开始，顺时针方向，
    private float moveRunAng; //移动点相对上一个平滑点的左右方向，或相对上一个实时点左右方向，从北开始，顺时针方向，

    private float klmMoveRunAng;  //卡尔曼滤波，采集的实时点移动后转向角
    private float pitch;
    private float runAngle;//车行走轨迹的角度
    private float speed;
    private float roll;
    /**
     * Location status from the sentence; setGPSAvl overwrites it with 1 or 0, and getAngle and
     * getTwoAngle compare it with 3.
     */
    private int locStatus;
    private int angStatus;
    private int frontCount;
    private int backCount;
    /**
     * When parseKSXT fills it, this holds the sentence value times 100, and baseX holds the same
     * value rounded half away from zero; for example 1.234 gives 123.4 here and 123 in baseX.
     */
    private double baseXf;
    private double baseYf;
    private int baseX;
    private int baseY;
    private int baseZ;
    private int relX;
    private int relY;
    private int relZ;
    private double reldX;
    private double reldY;
    private double reldZ;
    private float xSpeed;//横轴(左、右方向)速度
    private float ySpeed;//纵轴(前、后方向)速度
    private float zSpeed;
    private int po2Status;
    private float klmAngle2; //卡尔曼滤波，采集的2天线角

    /**
     * Picks the travel heading by source type: the two named serial or system sources yield the
     * filtered klmMoveRunAng, and every other source, including undefined, yields runAngle as
     * parsed from the sentence.
     */
    public float getRunAngINS() {
        if (sourceType == GPSSourceType.SysSource || sourceType == GPSSourceType.MySerialSource) {//单天线时，
            return klmMoveRunAng;
        } else {
            return runAngle;
        }
    }

    public float getSrcAngle() {
        return srcAngle;
    }

    public void setSrcAngle(float srcAngle) {
        this.srcAngle = srcAngle;
    }

    public float getMainDeviation() {
        return mainDeviation;
    }

    public void setMainDeviation(float mainDeviation) {
        this.mainDeviation = mainDeviation;
    }

    public float getSecondDeviation() {
        return secondDeviation;
    }

    public void setSecondDeviation(float secondDeviation) {
        this.secondDeviation = secondDeviation;
    }

    public GPSSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(GPSSourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Starts as undefined, so getRunAngINS returns runAngle until a source is set; EncodeString
     * writes it as its ordinal, so reordering the enum changes the encoded form.
     */
    private GPSSourceType sourceType = GPSSourceType.undefined;

    public BestPos getBestPos1() {
        return bestPos1;
    }

    public void setBestPos1(BestPos bestPos1) {
        this.bestPos1 = bestPos1;
    }

    public BestPos getBestPos2() {
        return bestPos2;
    }

    public void setBestPos2(BestPos bestPos2) {
        this.bestPos2 = bestPos2;
    }

     public int pos2AndPos1Ms = 0;
    private BestPos bestPos1;
    private BestPos bestPos2;
    private double pos2Angle = 0;
    /**
     * getAngle only trusts pos2Angle when this exceeds 50; getTwoAngle does not check it.
     */
    private int baseLine = 0;//双天线基线长度
    /**
     * Starts at the origin; calcRelPoint replaces it with the converter's returned object on
     * success, or with a fresh origin on failure.
     */
    private Point2D relPoint2D = new Point2D(0, 0);
    private float mainDeviation = 0; //解算艏向1 2 前后天线偏离中心线偏差
    private float  secondDeviation = 0;  //解算艏向2 2 前后天线偏离中心线偏差

    public int getBaseLine() {
        return baseLine;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getCarGpsAngle() {
        return carGpsAngle;
    }

    public void setCarGpsAngle(double carGpsAngle) {
        this.carGpsAngle = carGpsAngle;
    }

    public void setBaseLine(int baseLine) {
        this.baseLine = baseLine;
    }



    public int getPo2Status() {
        return po2Status;
    }

    public void setPo2Status(int po2Status) {
        this.po2Status = po2Status;
    }

    public double getReldX() {
        return reldX;
    }

    public void setReldX(double reldX) {
        this.reldX = reldX;
    }

    public double getReldY() {
        return reldY;
    }

    public void setReldY(double reldY) {
        this.reldY = reldY;
    }


    public double getReldZ() {
        return reldZ;
    }

    public void setReldZ(double reldZ) {
        this.reldZ = reldZ;
    }

    public Point2D getRelPoint2D() {
        return relPoint2D;
    }

    public void setRelPoint2D(Point2D relPoint2D) {
        this.relPoint2D = relPoint2D;
    }

    public double getPos2Angle() {
        return pos2Angle;
    }

    public void setPos2Angle(double pos2Angle) {
        this.pos2Angle = pos2Angle;
    }

    public float getKlmAngle2() {
        return klmAngle2;
    }

    public void setKlmAngle2(float klmAngle2) {
        this.klmAngle2 = klmAngle2;
    }

    public float getKlmMoveRunAng() {
        return klmMoveRunAng;
    }

    public void setKlmMoveRunAng(float klmMoveRunAng) {
        this.klmMoveRunAng = klmMoveRunAng;
    }

    /**
     * Collapses the status to 1 or 0, so setting true after a status of 3 loses that value and the
     * status-3 branches of getAngle and getTwoAngle stop applying.
     */
    public void setGPSAvl(boolean avl) {
        locStatus = avl ? 1 : 0;
    }

    public boolean isGPSAvl() {
        return locStatus > 0;
    }

    /**
     * Builds a BLH from the argument's latitude and longitude and the static height, not the
     * argument's altitude, then asks the shared converter for the relative point. parseKSXT calls
     * it with the instance itself as the argument.
     */
    public void calcRelPoint(KSXTGps data)
    {
        BLHConverter converter = BLHConverter.getInstance();
        BLH blh = new BLH(data.latitude, data.longitude, height);
        Point2D tmpPoint2D = converter.calcRelPoint(blh);     //得到对应传输点的相对坐标，获得相对点坐标
        if (tmpPoint2D != null) {
            data.setReldX(tmpPoint2D.x);
            data.setReldY(tmpPoint2D.y);
            // Rounds half away from zero: 2.5 becomes 3, -2.5 becomes -3, and 1.4 becomes 1.
            data.setRelX((int) (tmpPoint2D.x > 0 ? tmpPoint2D.x + 0.5 : tmpPoint2D.x - 0.5));
            data.setRelY((int) (tmpPoint2D.y > 0 ? tmpPoint2D.y + 0.5 : tmpPoint2D.y - 0.5));
            data.setRelPoint2D(tmpPoint2D);  //记录
            // The flag is set on the receiver, not on the argument, and the failure branch never
            // clears it, so one success keeps it true.
            haveRelPoint = true;
        } else { //计算相对位置失败
            data.setReldX(0);
            data.setReldY(0);
            data.setReldZ(0);
            data.setRelX(0);
            data.setRelY(0);
            data.setRelZ(0);
            data.setRelPoint2D(new Point2D(0, 0));  //记录
        }
    }

    private boolean haveRelPoint;

    public boolean isHaveRelPoint() {
        return haveRelPoint;
    }

    public void setHaveRelPoint(boolean haveRelPoint) {
        this.haveRelPoint = haveRelPoint;
    }

    /**
     * Follows the same steps as calcRelPoint, with the same static height and the same flag
     * handling.
     */
    public void calcRelPointZJD(KSXTGps data)
    {
        BLHConverter converter = BLHConverter.getInstance();
        BLH blh = new BLH(data.latitude, data.longitude, height);
        Point2D tmpPoint2D = converter.calcRelPoint(blh);     //得到对应传输点的相对坐标，获得相对点坐标
        if (tmpPoint2D != null) {
            data.setReldX(tmpPoint2D.x);
            data.setReldY(tmpPoint2D.y);
            data.setRelX((int) (tmpPoint2D.x > 0 ? tmpPoint2D.x + 0.5 : tmpPoint2D.x - 0.5));
            data.setRelY((int) (tmpPoint2D.y > 0 ? tmpPoint2D.y + 0.5 : tmpPoint2D.y - 0.5));
            data.setRelPoint2D(tmpPoint2D);  //记录
            haveRelPoint = true;
        } else { //计算相对位置失败
            data.setReldX(0);
            data.setReldY(0);
            data.setReldZ(0);
            data.setRelX(0);
            data.setRelY(0);
            data.setRelZ(0);
            data.setRelPoint2D(new Point2D(0, 0));  //记录
        }
    }


    public static void setMapBasePoint(BLH basePoint) {
        KSXTGps.mapBasePoint = basePoint;
    }

    public static BLH getMapBasePoint() {
        return mapBasePoint;
    }

    /**
     * Read by setSimulateRelPoint and convertBLHToPoint; calcRelPoint relies on BLHConverter
     * instead.
     */
    @Deprecated
    private static BLH mapBasePoint;

    /**
     * Shared height applied to every BLH built by calcRelPoint and calcRelPointZJD, whatever the
     * fix's own altitude.
     */
    public static double height;

    public static int dgpsAng;
    public static float realDgpsAng;
    static float lastMyRunAng;
    static PointF lastPoint;

    public int getRelX() {
        return relX;
    }

    public float getMoveRunAng() {
        return moveRunAng;
    }

    public void setMoveRunAng(float moveRunAng) {
        this.moveRunAng = moveRunAng;
    }

    public long getLastRealLocationMS() {
        return lastRealLocationMS;
    }

    public void setLastRealLocationMS(long lastRealLocationMS) {
        this.lastRealLocationMS = lastRealLocationMS;
    }

    private long lastRealLocationMS = 0;//记录上次移动过的实际GPS信号点时间

    public void setRelX(int relX) {
        this.relX = relX;
    }

    public void setRelY(int relY) {
        this.relY = relY;
    }

    public void setRelZ(int relZ) {
        this.relZ = relZ;
    }

    public int getRelY() {
        return relY;
    }

    public int getRelZ() {
        return relZ;
    }

    public String getHead() {
        return head;
    }

    public String getDateTime() {
        return dateTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getMyRunAng() {
        return myRunAng;
    }

    public float get2Angle() {
        return angle;
    }

    /**
     * Takes 200 times the tangent of the offset MathUtil reports between the antenna heading and
     * myRunAng; an offset of 45° gives 200, and offsets near 90° make the result very large.
     */
    public float getCai() {
        float cai = (float) (200 * Math.tan(Math.toRadians(MathUtil.absOffAngle(angle, myRunAng))));
        return cai;
    }

    /**
     * Chooses the first usable heading in priority order. First is the sentence heading when
     * angStatus is 3. Next is pos2Angle, when the second position has status 3, this fix has
     * status 3 and the baseline exceeds 50. Next is myRunAng when locStatus alone is 3. Otherwise
     * it falls back to the filtered klmMoveRunAng.
     */
    public float getAngle() {
        float fAngle;
        if (angStatus == 3) {
            fAngle = angle;
        } else if (bestPos2 != null && bestPos2.getLocStatus() == 3 && locStatus == 3 && baseLine > 50) {
            fAngle = (float) pos2Angle;
        } else if (locStatus == 3) {
            fAngle = myRunAng;
        } else {
            fAngle = klmMoveRunAng;
        }
        return fAngle;
    }

    /**
     * Uses the same first two choices as getAngle but without the baseline check, and returns null
     * when neither applies, so callers must test for null before unboxing.
     */
    public Float getTwoAngle() {
        Float fAngle;
        if (angStatus == 3) {
            fAngle = angle;
        } else if (bestPos2 != null && bestPos2.getLocStatus() == 3 && locStatus == 3) {
            fAngle = (float) pos2Angle;
        } else {
            fAngle = null;
        }
        return fAngle;
    }

    /**
     * Volatile so that a change made on one thread is seen by parsers on other threads; when true,
     * parseKSXT adds 90° to every parsed heading.
     */
    private static volatile boolean isHorizontalPlace = false;

    public static void setIsHorizontalPlace(boolean isHPlace) {
        isHorizontalPlace = isHPlace;
    }

    public static boolean isHorizontalPlace() {
        return isHorizontalPlace;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRunAngle() {
        return runAngle;
    }

    public void setRunAngle(float runAngle) {
        this.runAngle = runAngle;
    }

    public float getSpeed() {
        return speed;
    }

    public float getRoll() {
        return roll;
    }

    public int getLocStatus() {
        return locStatus;
    }

    public int getAngStatus() {
        return angStatus;
    }

    public int getBestAngStatus() {
        // This is the larger of the two statuses. For example, 1 and 2 give 2.
        return Math.max(angStatus, po2Status);
    }

    public int getFrontCount() {
        return frontCount;
    }

    public int getBackCount() {
        return backCount;
    }

    public double getBaseXf() {
        return baseXf;
    }

    public void setBaseXf(double baseXf) {
        this.baseXf = baseXf;
    }

    /**
     * Unlike setBaseXf, this also refreshes baseX with the same half-away-from-zero rounding,
     * keeping the two fields in step.
     */
    public void setBaseXfAndInt(double baseXf) {
        this.baseXf = baseXf;
        this.baseX = (int) (baseXf > 0 ? baseXf + 0.5 : baseXf - 0.5);
    }

    public double getBaseYf() {
        return baseYf;
    }

    public void setBaseYf(double baseYf) {
        this.baseYf = baseYf;
    }

    public void setBaseYfAndInt(double baseYf) {
        this.baseYf = baseYf;
        this.baseY = (int) (baseYf > 0 ? baseYf + 0.5 : baseYf - 0.5);
    }

    public int getBaseX() {
        return baseX;
    }

    public int getBaseY() {
        return baseY;
    }

    public int getBaseZ() {
        return baseZ;
    }

    public float getxSpeed() {
        return xSpeed;
    }

    public float getySpeed() {
        return ySpeed;
    }

    public float getzSpeed() {
        return zSpeed;
    }

    public void setBaseX(int baseX) {
        this.baseX = baseX;
    }

    public void setBaseY(int baseY) {
        this.baseY = baseY;
    }

    public void setBaseZ(int baseZ) {
        this.baseZ = baseZ;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void set2Angle(float angle) {
        this.angle = angle;
    }

    public void setMyRunAng(float myRunAng) {
        this.myRunAng = myRunAng;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setLocStatus(int locStatus) {
        this.locStatus = locStatus;
    }

    public void setAngStatus(int angStatus) {
        this.angStatus = angStatus;
    }

    public void setFrontCount(int frontCount) {
        this.frontCount = frontCount;
    }

    public void setBackCount(int backCount) {
        this.backCount = backCount;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    /**
     * With a base point set, only relX and relY take the given values and relZ keeps its value;
     * without one, all three are zeroed.
     */
    public void setSimulateRelPoint(int addX, int addY) {
        if (mapBasePoint != null) {
            this.relX = addX;
            this.relY = addY;
        } else {
            this.relX = 0;
            this.relY = 0;
            this.relZ = 0;
        }
    }

    /**
     * Uses the base point's own height for the new BLH, so only latitude and longitude affect the
     * result; it returns null while no base point is set.
     */
    public static Point convertBLHToPoint(double latitude, double longitude) {
        BLH basePoint = KSXTGps.mapBasePoint;
        if (basePoint != null) {
            BLH blh = new BLH(latitude, longitude, basePoint.hig);
            Point2D relPoint = BLHToXYZUtil.convertBLHtoBaseXY(blh, basePoint);
            return relPoint.toPoint();
        }
        return null;
    }

    /**
     * Builds a new instance and copies fields one by one. srcAngle, time, carGpsAngle, relPoint2D,
     * haveRelPoint, lastRealLocationMS and pos2AndPos1Ms are not copied, so the copy keeps their
     * defaults.
     */
    public static KSXTGps clone(KSXTGps source) {
        KSXTGps ksxtGps = new KSXTGps();
        ksxtGps.head = source.head;
        ksxtGps.dateTime = source.dateTime;
        ksxtGps.longitude = source.longitude;
        ksxtGps.latitude = source.latitude;
        ksxtGps.altitude = source.altitude;
        ksxtGps.angle = source.angle;
        ksxtGps.pitch = source.pitch;
        ksxtGps.runAngle = source.runAngle;
        ksxtGps.speed = source.speed;
        ksxtGps.roll = source.roll;
        ksxtGps.locStatus = source.locStatus;
        ksxtGps.angStatus = source.angStatus;
        ksxtGps.frontCount = source.frontCount;
        ksxtGps.backCount = source.backCount;
        ksxtGps.baseXf = source.baseXf;
        ksxtGps.baseYf = source.baseYf;
        ksxtGps.baseX = source.baseX;
        ksxtGps.baseY = source.baseY;
        ksxtGps.baseZ = source.baseZ;
        ksxtGps.relX = source.relX;
        ksxtGps.relY = source.relY;
        ksxtGps.relZ = source.relZ;
        ksxtGps.xSpeed = source.xSpeed;
        ksxtGps.ySpeed = source.ySpeed;
        ksxtGps.zSpeed = source.zSpeed;
        ksxtGps.reldX = source.reldX;
        ksxtGps.reldY = source.reldY;
        ksxtGps.reldZ = source.reldZ;
        ksxtGps.moveRunAng = source.moveRunAng;
        ksxtGps.myRunAng = source.myRunAng;
        ksxtGps.klmAngle2 = source.klmAngle2;
        ksxtGps.klmMoveRunAng = source.klmMoveRunAng;
        ksxtGps.setPo2Status(source.getPo2Status());
        ksxtGps.setSourceType(source.getSourceType());
        ksxtGps.setMainDeviation(source.mainDeviation);
        ksxtGps.setSecondDeviation(source.secondDeviation);


        // The two BestPos references are shared with the source rather than copied, so changing
        // one through either instance is seen by both.
        ksxtGps.bestPos2 = source.bestPos2;
        ksxtGps.bestPos1 = source.bestPos1;
        ksxtGps.pos2Angle = source.pos2Angle;
        ksxtGps.baseLine = source.baseLine;
        return ksxtGps;
    }

    /**
     * Writes 33 comma-separated fields whose order must match the indexes DecodeKSXT reads, 0 to
     * 32. Coordinates get seven decimals, altitude three, and the other decimals two. Fields
     * outside this list, such as srcAngle, time and the BestPos data, are not carried.
     */
    public static String EncodeString(KSXTGps data) {
        StringBuffer sb = new StringBuffer();
        sb.append(data.head + ",")
                .append(data.dateTime + ",")
                .append(data.getSourceType().ordinal() + ",")
                .append(MyUtil.FormatString("0.0000000", data.longitude) + ",")
                .append(MyUtil.FormatString("0.0000000", data.latitude) + ",")
                .append(MyUtil.FormatString("0.000", data.altitude) + ",")
                .append(MyUtil.FormatString("0.00", data.angle) + ",")
                .append(MyUtil.FormatString("0.00", data.pitch) + ",")
                .append(MyUtil.FormatString("0.00", data.runAngle) + ",")
                .append(MyUtil.FormatString("0.00", data.speed) + ",")
                .append(MyUtil.FormatString("0.00", data.roll) + ",")
                .append(data.locStatus + ",")
                .append(data.angStatus + ",")
                .append(data.frontCount + ",")
                .append(data.backCount + ",")
                .append(MyUtil.FormatString("0.00", data.baseXf) + ",")
                .append(MyUtil.FormatString("0.00", data.baseYf) + ",")
                .append(data.baseX + ",")
                .append(data.baseY + ",")
                .append(data.baseZ + ",")
                .append(data.relX + ",")
                .append(data.relY + ",")
                .append(data.relZ + ",")
                .append(MyUtil.FormatString("0.00", data.xSpeed)+",")
                .append(MyUtil.FormatString("0.00", data.ySpeed)+",")
                .append(MyUtil.FormatString("0.00", data.zSpeed)+",")
                .append(MyUtil.FormatString("0.00", data.reldX) + ",")
                .append(MyUtil.FormatString("0.00", data.reldY) + ",")
                .append(MyUtil.FormatString("0.00", data.reldZ) + ",")
                .append(MyUtil.FormatString("0.00", data.moveRunAng) + ",")
                .append(MyUtil.FormatString("0.00", data.myRunAng) + ",")
                .append(MyUtil.FormatString("0.00", data.klmAngle2) + ",")
                .append(MyUtil.FormatString("0.00", data.klmMoveRunAng));
        return sb.toString();
    }

    /**
     * Reads the 33 fields in the order EncodeString writes them into an existing instance; a null
     * string leaves the instance untouched.
     */
    public static void DecodeKSXT(String result, KSXTGps data) {
        String[] sArr;
        if (result != null) {
            try {
                // A short line or a bad number throws part-way through, and the catch below ends
                // decoding, so fields before the failing index keep their new values and later
                // ones keep their old values.
                sArr = result.split(",");
                //解码，顺序解码
                data.head = sArr[0];
                data.dateTime = sArr[1];
                // Turns the encoded ordinal back into a source type through GPSSourceType's own
                // lookup.
                data.setSourceType(GPSSourceType.valueOf(Integer.parseInt(sArr[2])));
                data.longitude = Double.parseDouble(sArr[3]);
                data.latitude = Double.parseDouble(sArr[4]);
                data.altitude = Double.parseDouble(sArr[5]);
                data.angle = Float.parseFloat(sArr[6]);
                data.pitch = Float.parseFloat(sArr[7]);
                data.runAngle = Float.parseFloat(sArr[8]);
                data.speed = Float.parseFloat(sArr[9]);
                data.roll = Float.parseFloat(sArr[10]);
                data.locStatus = Integer.parseInt(sArr[11]);
                data.angStatus = Integer.parseInt(sArr[12]);
                data.frontCount = Integer.parseInt(sArr[13]);
                data.backCount = Integer.parseInt(sArr[14]);
                data.baseXf = Double.parseDouble(sArr[15]);
                data.baseYf = Double.parseDouble(sArr[16]);
                data.baseX = Integer.parseInt(sArr[17]);
                data.baseY = Integer.parseInt(sArr[18]);
                data.baseZ = Integer.parseInt(sArr[19]);
                data.relX = Integer.parseInt(sArr[20]);
                data.relY = Integer.parseInt(sArr[21]);
                data.relZ = Integer.parseInt(sArr[22]);
                data.xSpeed = Float.parseFloat(sArr[23]);
                data.ySpeed = Float.parseFloat(sArr[24]);
                data.zSpeed = Float.parseFloat(sArr[25]);
                data.reldX = Double.parseDouble(sArr[26]);
                data.reldY = Double.parseDouble(sArr[27]);
                data.reldZ = Double.parseDouble(sArr[28]);
                data.moveRunAng = Float.parseFloat(sArr[29]);
                data.myRunAng = Float.parseFloat(sArr[30]);
                data.klmAngle2 = Float.parseFloat(sArr[31]);
                data.klmMoveRunAng = Float.parseFloat(sArr[32]);
            } catch (Exception ex) {
                // 解析失败时保留已解出的字段
            }
        }
    }

    /**
     * Returns a new instance only when the checksum passes and every field read parses; otherwise
     * it returns null. A failed checksum also increments the car-state error counter.
     */
    public static KSXTGps parseKSXT(String result) {
        //先校验值是否正确
        String[] sArr = null;
        double doubleValue;
        KSXTGps data = null;
        if (result != null) {
            try {
                //校验码，
                String checkStr = result.substring(result.lastIndexOf('*') + 1);
                //计算异或，或按crc32校验
                boolean isRightCode;
                // The characters after the last '*' are the checksum. If there is no '*', the
                // whole string is taken; its length is then seldom 2 or 8, so the line is
                // rejected.
                if (checkStr.length() == 2) {
                    int intResult = 0x00;//每个$独立计算
                    char xorBit;
                    // Starts at index 1, skipping the leading character, and stops at the first
                    // '*'; for a body "AB" the XOR is 0x41 ^ 0x42 = 0x03, so the suffix must read
                    // "03".
                    for (int i = 1; i < result.length(); i++) {
                        xorBit = result.charAt(i);
                        if (xorBit == '*') {
                            break;
                        }
                        intResult ^= xorBit;
                    }
                    // The suffix is read as hexadecimal, so "03" and "3F" give 3 and 63 to compare
                    // with the running XOR.
                    isRightCode = Integer.parseInt(checkStr, 16) == intResult;

                } else if (checkStr.length() == 8) {
                    // An eight-character suffix is checked as CRC32 over the whole line by
                    // CRC32Util.
                    isRightCode = CRC32Util.crc32Verify(result);
                } else {
                    // Any other suffix length is reported and the line is rejected.
                    ErrorHandler.showError("\u6821\u9a8c\u7801\u4e0d\u652f\u6301\uff1a" + checkStr);
                    isRightCode = false;
                }
                if (isRightCode) {
                    // String.split drops trailing empty fields, so a line that ends in empty
                    // fields yields a shorter array; reading past its end throws, and the method
                    // returns null.
                    sArr = result.split(",");
                    //解码，顺序解码
                    data = new KSXTGps();
                    data.head = sArr[0];
                    // The appended zero turns two fractional digits into three, which matches the
                    // SSS part of the pattern used below.
                    data.dateTime = sArr[1]+"0";

                    // Only a field longer than 14 characters is parsed; a parse failure is
                    // ignored, and time stays 0.
                    if(data.dateTime!=null&&data.dateTime.length()>14){
                        try {
                            data.setTime(MyTime.fromDateStringUTC("yyyyMMddHHmmss.SSS",data.dateTime));
                        } catch (ParseException ex) {

                        }
                    }
                    
                    data.longitude = Double.parseDouble(sArr[2]);
                    data.latitude = Double.parseDouble(sArr[3]);
                    data.altitude = Double.parseDouble(sArr[4]);
                    // Each optional field is parsed only when it is non-empty, so an empty field
                    // leaves the value at its default of zero.
                    if (sArr[5].length() > 0) {
                        data.srcAngle = Float.parseFloat(sArr[5]);
                        // Horizontal mounting adds 90° and wraps at 360, so a raw 300 becomes 30
                        // while srcAngle keeps 300.
                        if (isHorizontalPlace) {
                            data.angle = (data.srcAngle + 90) % 360;
                        } else {
                            data.angle = data.srcAngle;
                        }
                    }
                    if (sArr[6].length() > 0) {
                        data.pitch = Float.parseFloat(sArr[6]);
                    }
                    if (sArr[7].length() > 0) {
                        data.runAngle = Float.parseFloat(sArr[7]);
                        // moveRunAng takes the sentence track angle only while the car speed is
                        // above zero; when stopped it keeps its default.
                        if (CarStatePort.getCarSpeed() > 0) {
                            data.setMoveRunAng(data.runAngle);
                        }

                    }
                    if (sArr[8].length() > 0) {
                        data.speed = Float.parseFloat(sArr[8]);
                    }
                    if (sArr[9].length() > 0) {
                        data.roll = Float.parseFloat(sArr[9]);
                    }
                    if (sArr[10].length() > 0) {
                        data.locStatus = Integer.parseInt(sArr[10]);
                    }
                    if (sArr[11].length() > 0) {
                        data.angStatus = Integer.parseInt(sArr[11]);
                    }
                    if (sArr[12].length() > 0) {
                        data.frontCount = Integer.parseInt(sArr[12]);
                    }
                    if (sArr[13].length() > 0) {
                        data.backCount = Integer.parseInt(sArr[13]);
                    }
                    if (sArr[14].length() > 0) {
                        // Scales by 100 and rounds half away from zero; for example -0.005 becomes
                        // -0.5, then -1.0 after subtracting 0.5, and finally -1.
                        doubleValue = Double.parseDouble(sArr[14]) * 100;
                        data.baseXf = doubleValue;
                        data.baseX = (int) (doubleValue > 0 ? doubleValue + 0.5 : doubleValue - 0.5);
                    }
                    if (sArr[15].length() > 0) {
                        doubleValue = Double.parseDouble(sArr[15]) * 100;
                        data.baseYf = doubleValue;
                        data.baseY = (int) (doubleValue > 0 ? doubleValue + 0.5 : doubleValue - 0.5);
                    }
                    if (sArr[16].length() > 0) {
                        // Z is scaled the same way but is rounded by MathUtil, and no unrounded
                        // copy is kept.
                        data.baseZ = MathUtil.floatToIntRoundHalf(Float.parseFloat(sArr[16]) * 100);
                    }
                    if (sArr[17].length() > 0) {
                        data.xSpeed = Float.parseFloat(sArr[17]);
                    }
                    if (sArr[18].length() > 0) {
                        data.ySpeed = Float.parseFloat(sArr[18]);
                    }
                    // Runs last, after latitude and longitude are set, so the relative point comes
                    // from this fix and the static height.
                    data.calcRelPoint(data);

                } else {
                    // A failed checksum leaves data null, so the method returns null.
                    CarStatePort.k2errorCount++;
                }

            } catch (Exception ex) {
                //返回空
                data = null;
            }
        }
        // Null for a null input, a failed checksum, or any exception during parsing.
        return data;
    }
}
