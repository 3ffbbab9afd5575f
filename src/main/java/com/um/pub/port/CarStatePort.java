/*
 * Holds the vehicle's live state as static fields that the whole program reads and writes: board
 * signals (lights, pedals, doors, gear), several views of speed, gyro and heading angles, and the
 * GPS position. Plain setters and public fields take readings in. onGPSLocation and
 * onSimGPSLocation filter fixes by source, update speed, position and heading, then pass each fix
 * on to a Handler and two listeners. toCarStatus copies the current values into a CarStatus
 * snapshot and also times the turn signals. checkCarStatus, called repeatedly, votes the car into
 * forward, backward or stopped through counters that must build up over several calls.
 */
package com.um.pub.port;

import android.graphics.Point;
import android.os.Handler;

import com.um.pub.config.DevConfig;
import com.um.pub.data.CarContext;
import com.um.pub.data.FaceDetectorInfo;
import com.um.pub.data.GpsLocation;
import com.um.pub.data.IMUData;
import com.um.pub.data.Imu6x;
import com.um.pub.util.MyTime;

/**
 * Every member is static, so there is a single shared state for the process, and no locking is
 * shown around the many writers and readers.
 */
public class CarStatePort {
    //挡位
    public static final int D_DW = 8;//D档
    public static final int N_DW = 0;//N档
    public static final int R_DW = 6;//R档
    public static final int P_DW = 7;//P档

    public static String tempLine = "";
    public static FaceDetectorInfo faceInfo = new FaceDetectorInfo();
    public static boolean isExaming = false;
    static Handler gpsHandler;
    private static double klmGPSAngle;
    public static int boardVersion = 0;//板子的版本号
    public static int hardVersion = 0;
    public static boolean SetCarUnMatchBoard = false;
    public static String debugInfo = "";
    public static String CarVin = null;
    /**
     * Primary GNSS receiver state, read by getCarAngle, checkCarStatus, toCarStatus and the
     * phone-mode branch of onGPSLocation; setKSXT replaces it. checkCarStatus and that
     * onGPSLocation branch call it without a null check, so it must not be null when they run.
     */
    public static KSXTGps ksxt = new KSXTGps();
    /**
     * Second receiver state, which appears only in toCarStatus snapshots and is skipped there when
     * null.
     */
    public static KSXTGps ksxt2 = new KSXTGps();

    public static String OBD_Protocol = "";
    public static String TamperUID = "";

    public static String ksxtString = "",GGAString = "",Pos2String = "", RMCString = "";
    public static int lastRecRMPMS = 0;
    static CarStatus last;

    public static void setGpsHandler(Handler xianshiHandler) {
        gpsHandler = xianshiHandler;
    }

    public static void setKSXT(KSXTGps kxt1) {
        ksxt = kxt1;
    }

    private static boolean FXPAvailable = false;
    public static byte fxpDataH = 0;
    public static byte fxpDataL = 0;
    public static int canErrorCount = 0;

    public static void setFXPAvailable(boolean fXPAvailable) {
        FXPAvailable = fXPAvailable;
    }

    public static boolean isFXPAvailable() {
        return FXPAvailable;
    }


    public static int CMDResult = 0;

    public static Imu6x fxpTly = new Imu6x();
    public static IMUData imuData = new IMUData();//惯性传感器IMU数据包


    public static boolean foundOtherOBD = false;
    //板子下发
    public static boolean JiaoTaban = false;//板子脚踏
    public static boolean WearHelmet = false;//人员是否戴头盔
    public static boolean KeyOn = true;
    public static boolean SafeTie = false;//安全带
    public static boolean Door = false;//车门
    public static boolean HandLock = false;//手刹
    public static boolean FootLock = false;//脚刹
    public static boolean Lihe = false;
    public static boolean DeepLiHe = false;
    public static boolean FarLight = false;//远光灯
    public static boolean NearLight = false;//近光灯
    public static boolean NearLight_high = false;//全开远光灯
    public static boolean EmergencyLight = false;//双闪
    public static boolean FogLight = false;//雾灯
    public static boolean AreaLight = false;//小灯
    public static boolean LeftLight = false;//左转向灯
    public static boolean RightLight = false;//右转向灯
    public static int EngineSpeed = 0;

    /**
     * Integer car speed behind getCarSpeed; the setters below also keep dashSpeed, CarSpeedF and
     * gpsSpeed in step with it.
     */
    private static int CarSpeed = 0;
    private static int dashSpeed = 0;
    public static float CarSpeedF = 0;//精确真实车速
    public static boolean exactRealSpeed = false;//是否是精确的真实车速
    public static int gpsSpeed = 0;
    public static int OBDEngineSpeed = 0;
    public static int OBDCarSpeed = 0;//obd车速
    public static int Dangwei = 0;
    public static boolean CarDWAble = false;
    public static int carDW = 0;//车的实际档位信号
    public static boolean Laba = false;
    public static boolean ZhiWen = false;
    public static boolean dahuo = false;
    public static int TempDangwei = -1;
    public static boolean KongDang = false;
    public static long KDStayMS = 0;
    public static boolean SimKongDang = false;//模拟空挡
    //陀螺仪
    private static double tlyAngle = 0;
    private static double carAngleByFXP = 0;
    private static double tlyAngSpeed = 0;
    private static double tlyAdjAngSpeed = 0;
    public static int BandType = 0;
    public static int DataProtocol = 0;
    //GPS
    public static int DATA = 0;
    public static int starCount = 0;
    public static int bakStarCount = 0;
    private static boolean GPSAvl = false;
    public static boolean bakSysGPSAvl = false;
    public static int gpsMode = 0;
    /**
     * Starts at 99 and is overwritten only by fixes that carry an Accuracy value.
     */
    public static float gpsRound = 99;//gps精度
    public static boolean GPSrec = false;//gps卫星信号
    private static double JinDu = 0;
    private static double WeiDu = 0;
    private static double GPSAngle = 0;
    public static double oriGPSAngle = 0;
    private static double navigateAngle = 0;

    private static double adjTlyAngel = 0;

    public static boolean FLD = false;
    public static boolean BLD = false;
    public static boolean FLD_Right = false;
    public static boolean BLD_Left = false;
    public static boolean YuGua = false;//雨刮
    //扩展信号
    public static boolean ex1 = false;
    public static boolean ex2 = false;
    public static boolean ex3 = false;
    public static boolean ex4 = false;
    public static boolean ex5 = false;
    public static boolean ex6 = false;
    public static boolean ex7 = false;
    public static boolean ex8 = false;
    public static boolean ex9 = false;
    public static boolean ex10 = false;
    private static boolean HSJ = false;
    private static boolean GWJ = false;
    private static boolean ZuoYi = false;
    protected static boolean fxpZeroPoint = false;   //FXP  零点
    private static boolean YiBiaoPan = false;//一表盘
    private static boolean fuSha = false;//是否是复杀
    private static int boardCarType = -1;//板子当前的车型类型

    public static byte live = 0;
    public static double temp = 0;
    public static int errorCount = 0, disConnectCount = 0;
    public static long lastMS = 0;
    public static long avgMS = 0;
    public static long spendHandMS = 0;
    public static long avgGPSMS = 0;
    public static long avgRealGPSMS = 0;
    public static byte gpsCount = 0;
    public static int dataErrorCount = 0, KDcount = 0;

    @Deprecated
    public static boolean didLaba = false;
    public static long lastLeftFront = 0, lastRightBack = 0, lastRightFount = 0, lastLeftBack = 0;
    public static int delayCount = 0;
    public static long bootTime = 0;
    public static String tempStr = "";
    public static long tempCount = 0;
    public static int goodDW = -1;
    public static int parkLD = 0;

    public static double optCarAngle = 0;
    public static double AngleY = 0;
    public static double tlyAngSpeedY = 0;
    public static double adjTlyAngSpeedY = 0;

    public static double tlyJsdX = 0;
    public static double tlyJsdY = 0;

    public static double tlyRollAngle = 0;//横滚角
    public static double tlyPitchAngle = 0;//俯仰角
    public static float tlyGyroX = 0; //陀螺仪X轴角速度
    public static double dwqJsdY = 0, dwqJsdZ = 0;
    public static double dwqRelJsdY = 0, dwqRelJsdZ = 0;
    public static double dwqGyroZ = 0;//归位器回正角速度
    public static double dwqGyroY = 0;//归位器倾斜角速度
    public static double dwqAngleY = 0;//倾斜角度
    public static double dwqAngleZ = 0;//回正角度
    public static double dwqAngleYs = 0;//倾斜角度S
    public static double dwqAngleZs = 0;//回正角度S
    public static double dwqBaseGyroZ = 0;//归位器回正角速度
    public static double dwqBaseGyroY = 0;//归位器倾斜角速度


    public static long lastTurnHead = 0;


    public static float CDB = 0, srcCDB = CDB;
    public static int CSQ = 0;
    public static int RPMHZ = 0;
    public static int SpeedHZ = 0;
    public static int dwX = 0;
    public static int dwY = 0;
    public static boolean dwSig1 = false;
    public static boolean dwSig2 = false;
    public static boolean dwSig3 = false;
    public static boolean dwSig4 = false;
    public static int liheDis = 0;
    private static Point lastStopPoint = null;


    public static int fxpAngle = 0;
    private static int standardfxp = 0;
    public static double tireAngle = 0;
    private static Point carLocation = new Point();
    private static double sumLicheng = 0.0D;
    public static boolean isDWQFreeze = true;
    public static String testStr = "";

    public static int getDashSpeed() {
        return dashSpeed;
    }

    public static void setDashSpeed(int speed1) {
        dashSpeed = speed1;
    }

    /**
     * With supplyDashSpeed on, the dashboard speed adds a fraction of the real speed and rounds
     * half up through the +0.5 before the int cast: speed 40 with dashSpeedDivide 10 gives 40 + 4
     * + 0.5 = 44.5, which becomes 44. Otherwise the two speeds are equal. CarSpeedF is not touched
     * here.
     */
    public static void setCarSpeed(int speed1) {
        CarSpeed = speed1;
        if(DevConfig.supplyDashSpeed) {
            float speedTemp = CarSpeed + 0.0f;
            dashSpeed = (int)(CarSpeed + 0.0f+(speedTemp/DevConfig.dashSpeedDivide) +0.5);
        }else {
            dashSpeed = speed1;
        }
    }

    /**
     * A simulated speed sets the integer, dashboard, GPS and float speeds all to the same value.
     */
    public static void setCarSpeedBySimlate(int speed1) {
        CarSpeed = speed1;
        gpsSpeed = dashSpeed  = (int) CarSpeed;
        CarSpeedF = CarSpeed;
    }

    /**
     * Keeps the exact value in CarSpeedF and rounds the integer speed half up, so 12.6 gives
     * CarSpeed 13 and dashSpeed 13, with no dashboard fraction added.
     */
    public static void setCarSpeedByGps(float speed1) {
        CarSpeed = (int)(0.5f+speed1);
        CarSpeedF = speed1;
        dashSpeed = CarSpeed;
    }

    public static void setCarSpeedF(float carSpeedF) {
        CarSpeedF = carSpeedF;
    }

    public static double getCarAngleByFXP() {
        return carAngleByFXP;
    }

    public static void setCarAngleByFXP(double carAngleByFXP1) {
        carAngleByFXP = carAngleByFXP1;
    }

    public static double getTlyAdjAngSpeed() {
        return tlyAdjAngSpeed;
    }

    public static void setTlyAdjAngSpeed(double tlyAdjAngSpeed1) {
        tlyAdjAngSpeed = tlyAdjAngSpeed1;
    }

    public static double getTlyAngSpeed() {
        return tlyAngSpeed;
    }

    public static void setTlyAngSpeed(double tlyAngSpeed1) {
        tlyAngSpeed = tlyAngSpeed1;
    }

    public static double getTlyAngle() {
        return tlyAngle;
    }

    public static void setTlyAngle(double angle) {
        tlyAngle = angle;
    }

    /**
     * Picks one heading source in fixed priority. First comes the dual-antenna or single RTK
     * heading, used only when the config enables it and the receiver's angle status is above 1.
     * Next are the machine's own angle (FXP), then the navigation angle in phone mode, and last
     * optCarAngle as built up by putCarAngle.
     */
    public static double getCarAngle() { //取当前车头朝向角度
        double furAngle = 0;
            if ((DevConfig.dgpsAble || DevConfig.sigleRTKAble) && DevConfig.DGPS_ON && DevConfig.useDGPSAngleReplaceTLY &&
                ksxt != null && ksxt.getAngStatus() > 1) { //有方向信号
            // The receiver angle is turned the other way by subtracting it from 360: 90 becomes
            // 270, and 0 becomes 360 rather than 0.
            furAngle = (ksxt != null) ? 360 - ksxt.getAngle() :0;
        } else if (FXPAvailable) {//有机器自带的角速度
            furAngle = carAngleByFXP;
        } else if (DevConfig.freeForPhone) {
            furAngle = navigateAngle;
        } else {
            furAngle = optCarAngle;
        }
        return furAngle;
    }

    public static void setSimAngle(double simAngle) {
        optCarAngle = simAngle;
    }

    public static int getCarSpeed() {
        return CarSpeed;
    }

    /**
     * The backup system's satellite count is reported only when the primary GPS is down and the
     * backup is up; in every other case the primary count is returned.
     */
    public static int getStarCount() {
        if (!GPSAvl && bakSysGPSAvl)
            return bakStarCount;
        return starCount;
    }

    public static boolean isGPSAvl() {
        return GPSAvl || bakSysGPSAvl;
    }

    public static void setGPSAvl(boolean gPSAvl) {
        GPSAvl = gPSAvl;
    }

    public static double getNavigateAngle() {
        return navigateAngle;
    }

    public static void setNavigateAngle(double navigateAngle) {
        CarStatePort.navigateAngle = navigateAngle;
    }

    public static double getJinDu() {
        return JinDu;
    }

    public static double getWeiDu() {
        return WeiDu;
    }

    public static double getAngleY() {
        return AngleY;
    }

    public static int getBoardCarType() {
        return boardCarType;
    }

    public static void setBoardCarType(int btype) {
        boardCarType = btype;
    }

    public static boolean getHSJ() {
        return HSJ;
    }

    public static boolean getZuoYi() {
        return ZuoYi;
    }

    public static boolean getGWJ() {
        return GWJ;
    }

    public static void setHSJ(boolean b) {
        HSJ = b;
    }

    public static void setGWJ(boolean GWJ) {
        CarStatePort.GWJ = GWJ;
    }

    public static void setZuoYi(boolean zuoYi) {
        ZuoYi = zuoYi;
    }

    public static boolean isYiBiaoPan() {
        return YiBiaoPan;
    }

    public static void setYiBiaoPan(boolean yiBiaoPan) {
        YiBiaoPan = yiBiaoPan;
    }

    public static boolean isFuSha() {
        return fuSha;
    }

    public static void setFuSha(boolean b) {
        fuSha = b;
    }

    /**
     * Gives the Y-axis rate after subtracting the stored offset adjTlyAngSpeedY: a raw 1.5 with an
     * offset of 0.2 gives 1.3.
     */
    public static double getAdjGyro_Y() {
            return CarStatePort.tlyAngSpeedY - CarStatePort.adjTlyAngSpeedY;
    }

    public static Point getLastStopPoint() {
        return lastStopPoint;
    }

    public static void setLastStopPoint(Point lastStopPoint1) {
        lastStopPoint = lastStopPoint1;
    }

    public static double getTireAngle() {
        return tireAngle;
    }

    public static void setTireAngle(double tireAngle) {
        CarStatePort.tireAngle = tireAngle;
    }

    public static Point getCarLocation() {
        return carLocation;
    }

    public static void setCarLocation(Point carLocation) {
        CarStatePort.carLocation = carLocation;
    }

    public static double getSumLicheng() {
        return sumLicheng;
    }

    public static void resetSumLicheng() {
        sumLicheng = 0.0D;
    }

    static long lastGps = 0;
    public static int GnssPackCount = 0;
    static boolean newFYJTly = false;

    public static boolean isNewFYJTly() {
        return newFYJTly;
    }

    public static void setNewFYJTly(boolean newFYJTly1) {
        newFYJTly = newFYJTly1;
    }

    public static boolean DgpsSimlate = false;
    public static boolean SimIsDaodang = false;

    public static void setnGpsLocationChangedListenerToTime(OnGpsLocationChangedListener onGpsLocationChangedListenerToTime1) {
        onGpsLocationChangedListenerToTime = onGpsLocationChangedListenerToTime1;
    }

    static OnGpsLocationChangedListener onGpsLocationChangedListener = null;
    static OnGpsLocationChangedListener onGpsLocationChangedListenerToTime = null;

    /**
     * Entry point for real GPS fixes. It drops fixes according to their source, updates speed,
     * position, heading and clock sync from high-accuracy fixes, and then hands every accepted fix
     * to the handler and both listeners.
     */
    public static void onGPSLocation(GpsLocation loc, KSXTGps gpsv, GPSSourceType com, boolean isHighAccuracy) {
        long msNow = MyTime.currentTimeMS();

        // Because && binds tighter than ||, a SingleRTKGps fix stamps the time even when
        // isHighAccuracy is false; a DGPS fix stamps it only when it is high accuracy.
        if (isHighAccuracy && com == GPSSourceType.DGPSSource || com==GPSSourceType.SingleRTKGps)
            lastRecFixedHighGPSms = msNow;

        // A backup-system fix is ignored within 2000 ms of the last stamped high-accuracy fix.
        // With RTK at 10000 ms, a backup fix at 11500 is dropped and one at 12100 goes through.
        if (com == GPSSourceType.BakSysGPS) {
            if (msNow - lastRecFixedHighGPSms < 2000)
                return;
        }

        // 备用系统GPS不受此过滤
        if (((DevConfig.dgpsAble && com != GPSSourceType.DGPSSource && com!=GPSSourceType.SingleRTKGps)
                || com == GPSSourceType.SimlateSource) && com != GPSSourceType.BakSysGPS)
            return;

        // Despite the name, this holds the gap since the previous accepted fix rather than an
        // average; on the first call lastGps is 0, so the gap counts from the epoch.
        avgGPSMS = System.currentTimeMillis() - lastGps;
        lastGps = System.currentTimeMillis();

        if (isHighAccuracy) {
            gpsSpeed = (int) (loc.gpsSpeed + 0.5f);
            // Only a non-zero speed is remembered, together with its time, so the low-accuracy
            // branch below can briefly fall back to it.
            if (gpsSpeed > 0) {
                lastFixedGpsSpeedMS = msNow;
                lastFixedGpsSpeedValue = gpsSpeed;
            }
            if (DevConfig.useGPSSpeed) {
                setCarSpeedByGps(loc.gpsSpeed);//用GPS速度做为实际速度
            } else {
                loc.CarSpeed = CarSpeed;//用系统计算的实际速度做为实际速度
            }

            if (loc.Accuracy != null)
                gpsRound = loc.Accuracy;
            JinDu = loc.JinDu;
            WeiDu = loc.WeiDu;
            if (loc.Angle != null)
                oriGPSAngle = loc.Angle;

            if (loc.Angle != null) {
                setGPSAngle1(loc.Angle);
            }
            // Navigation heading comes from the dual-antenna angle for DGPS fixes and from
            // getKlmMoveRunAng for every other source; the last two branches do the same thing.
            if (gpsv != null) {
                if (com == GPSSourceType.DGPSSource) {
                    setNavigateAngle(gpsv.getAngle());//双天线设置的就是双天线方向角
                } else if (com==GPSSourceType.SingleRTKGps) {
                    setNavigateAngle(gpsv.getKlmMoveRunAng());
                }else{
                    setNavigateAngle(gpsv.getKlmMoveRunAng());
                }
            }

            // Clock sync is held back for the first 21 high-accuracy fixes: onGPSCount climbs from
            // 0 to 21, and the 22nd fix is the first to reach the MyTime calls. Simulated fixes
            // never set the clock.
            if (onGPSCount > 20) {
                if (!MyTime.isCompared()) {
                    if (loc.time != null && !MyTime.hasGpsTime() && com != GPSSourceType.SimlateSource) {
                        MyTime.adjustTime(loc.time, 2);
                    }
                }
                if (MyTime.hasTime() && loc.time != null) {
                    MyTime.checkFeedTimeByGPS(loc.time);
                }
            } else {
                onGPSCount++;
            }
            // Phone mode replaces the fix's car speed with the rounded GPS speed, and the heading
            // with the run angle of the static ksxt rather than gpsv.
            if (DevConfig.freeForPhone) {
                loc.CarSpeed = (int) (loc.gpsSpeed + 0.5f);
                if (loc.Angle != null)
                    setNavigateAngle(ksxt.getRunAngle());
            }

        } else {
            // For a low-accuracy fix, if gpsSpeed reads 0 but a non-zero high-accuracy speed was
            // seen under 2000 ms ago, that last speed is reused; for example, 30 seen at 5000 ms
            // and a zero at 6500 ms gives 30 again.
            if(gpsSpeed == 0 && msNow - lastFixedGpsSpeedMS < 2000) {
                gpsSpeed = lastFixedGpsSpeedValue;//用最后的有效速度作为gps速度
            }
        }
        // Every accepted fix, low-accuracy ones included, leaves with its Angle and runAngle
        // replaced by the current navigation heading.
        loc.Angle = getNavigateAngle();
        loc.runAngle = (float) getNavigateAngle();

        // The handler gets message code 1 carrying the fix, and is always notified before the two
        // listeners.
        if (gpsHandler != null)
            gpsHandler.obtainMessage(1, loc).sendToTarget();
        if (onGpsLocationChangedListener != null)
            onGpsLocationChangedListener.OnGpsLocationChanged(loc);
        if (onGpsLocationChangedListenerToTime != null)
            onGpsLocationChangedListenerToTime.OnGpsLocationChanged(loc);
    }

    static long lastHasSpeedMs = 0;
    static double stopSumLichen = 0;
    /**
     * Time of the last DGPS high-accuracy or RTK fix; the backup-GPS suppression window is
     * measured from it.
     */
    static long lastRecFixedHighGPSms = 0;//最后接收高精度GPS时间
    /**
     * Counts high-accuracy fixes until it passes 20, which gates the clock sync.
     */
    static int onGPSCount = 0;
    /**
     * Time and value of the last non-zero high-accuracy GPS speed, used by the 2000 ms fallback.
     */
    static long lastFixedGpsSpeedMS = 0;
    static int lastFixedGpsSpeedValue = 0;

    /**
     * 处理模拟GPS定位数据
     */
    public static void onSimGPSLocation(GpsLocation loc) {
        // A null fix does nothing.
        if (loc == null)
            return;
        gpsSpeed = (int) (loc.gpsSpeed + 0.5f);
        // Unlike setCarSpeedByGps, this sets only the integer CarSpeed; dashSpeed and CarSpeedF
        // keep their old values.
        if (DevConfig.useGPSSpeed) {
            CarSpeed = ((int) gpsSpeed);//用GPS速度做为实际速度
        }
        loc.CarSpeed = CarSpeed;
        if (loc.Accuracy != null)
            gpsRound = loc.Accuracy;
        JinDu = loc.JinDu;
        WeiDu = loc.WeiDu;
        avgGPSMS = System.currentTimeMillis() - lastGps;
        lastGps = System.currentTimeMillis();
        // A simulated heading is taken as is for the original, GPS and navigation angles alike.
        if (loc.Angle != null) {
            oriGPSAngle = loc.Angle;
            setGPSAngle1(loc.Angle);
            setNavigateAngle(loc.Angle);
        }

        if (gpsHandler != null) {
            gpsHandler.obtainMessage(1, loc).sendToTarget();
        }
        // The main listener hears a simulated fix only while the primary GPSAvl flag is true, and
        // only then are the fix's angles overwritten; the time listener hears every fix.
        if (GPSAvl && onGpsLocationChangedListener != null) {
            loc.Angle = getNavigateAngle();
            loc.runAngle = (float) getNavigateAngle();
            onGpsLocationChangedListener.OnGpsLocationChanged(loc);
        }
        if (onGpsLocationChangedListenerToTime != null)
            onGpsLocationChangedListenerToTime.OnGpsLocationChanged(loc);
    }

    public static void setOnGpsLocationChangedListener(OnGpsLocationChangedListener user) {
        onGpsLocationChangedListener = user;
    }

    public static double getAdjTlyAngel() {
        return adjTlyAngel;
    }

    public static void setAdjTlyAngel(double adj) {
        adjTlyAngel = adj;
    }

    public static double getGPSAngle() {
        return GPSAngle;
    }

    public static void setGPSAngle1(double GPSAngle) {
        CarStatePort.GPSAngle = GPSAngle;
    }

    /**
     * Distance for one interval is speed times elapsed milliseconds divided by 3600: speed 36 over
     * 1000 ms gives 10. It uses gpsSpeed or CarSpeedF according to useGPSSpeed, and the result is
     * both added to sumLicheng and returned. A negative ms value lowers the total.
     */
    public static double calcData(long ms) {
        double this_s = 0.0D;
        if (DevConfig.useGPSSpeed) {
            this_s = (gpsSpeed * ms);
        } else {
            this_s = (CarSpeedF * ms);
        }
        this_s = this_s/3600D;
        sumLicheng += this_s;
        return this_s;
    }

    public interface OnGpsLocationChangedListener {
        void OnGpsLocationChanged(GpsLocation nGPS);
    }


    public static int getStandardfxp() {
        return standardfxp;
    }

    public static void setStandardfxp(int standardfxp1) {
        standardfxp = standardfxp1;
    }

    /**
     * Builds a fresh CarStatus from the current static values and keeps a reference to it in last.
     * Each call also advances the turn-signal timers, so how often it is called decides how finely
     * they are measured.
     */
    public static CarStatus toCarStatus() {
        CarStatus carStatus = new CarStatus();
        carStatus.setMsgTime(System.currentTimeMillis());
        carStatus.setKeyOn(KeyOn);
        carStatus.setAreaLight(AreaLight);
        carStatus.setCar(CarContext.car);

        // The receiver states are passed in through KSXTGps.clone. The run angle is set only while
        // CarSpeed is above 0, since it comes from the direction of travel.
        if (ksxt != null) {
            carStatus.setKsxt(KSXTGps.clone(ksxt));
            if (CarSpeed > 0) {
                carStatus.setRunAngle(ksxt.getRunAngle());
            }
        }
        if (ksxt2 != null)
            carStatus.setKsxt2(KSXTGps.clone(ksxt2));

        carStatus.setNavigateAngle(navigateAngle);
        carStatus.setTireAngle(tireAngle);
        carStatus.setCarSpeedF(CarSpeedF);
        carStatus.setObdCarSpeed(OBDCarSpeed);
        carStatus.TlyAngle = optCarAngle;

        carStatus.setCarSpeed(CarSpeed);
        carStatus.setDashSpeed(dashSpeed);


        carStatus.setDangwei(Dangwei);
        carStatus.setDoor(Door);

        carStatus.setEmergencyLight(EmergencyLight);

        // With UseKeyOnOffToPingpanXihuo on and the key off, the snapshot shows 0 rpm whatever
        // EngineSpeed holds.
        if (DevConfig.UseKeyOnOffToPingpanXihuo && !KeyOn)
            carStatus.setEngineSpeed(0);
        else
            carStatus.setEngineSpeed(EngineSpeed);

        carStatus.setFogLight(FogLight);

        carStatus.setFarLight(FarLight);
        carStatus.setFootLock(FootLock);
        carStatus.setHandLock(HandLock);
        carStatus.setKongDang(KongDang);
        carStatus.setLeftLight(LeftLight);
        carStatus.setLihe(Lihe);
        carStatus.setNearLight(NearLight);
        carStatus.setRightLight(RightLight);
        carStatus.setSafeTie(SafeTie);
        carStatus.setDaoDang(daoDang);
        carStatus.setYuGua(YuGua);


        carStatus.setCarDW(carDW);
        carStatus.Laba = Laba;
        carStatus.setGPSAngle(getGPSAngle());
        carStatus.setJinDu(JinDu);
        carStatus.setWeiDu(WeiDu);
        carStatus.AngleY = AngleY;
        carStatus.goodDW = CarStatePort.Dangwei;
        carStatus.dahuo = CarStatePort.dahuo;

        carStatus.FLD = FLD;
        carStatus.BLD = BLD;
        carStatus.FLD_Right = FLD_Right;
        carStatus.BLD_Left = BLD_Left;
        carStatus.EX1 = ex1;
        carStatus.EX2 = ex2;
        carStatus.EX3 = ex3;
        carStatus.EX4 = ex4;
        carStatus.EX5 = ex5;

        carStatus.setZuoYi(getZuoYi());
        carStatus.setHSJ(getHSJ());
        carStatus.setGWJ(getGWJ());
        carStatus.setYBP(isYiBiaoPan());
        carStatus.zhiWen = ZhiWen;
        carStatus.setJiaoTaban(JiaoTaban);
        carStatus.setWearHelmet(WearHelmet);

        carStatus.setAngSpeed(tlyAdjAngSpeed);
        // YM is CarSpeed × 150 / 3600, so speed 36 gives 1.5.
        carStatus.setYM(((double) CarSpeed * 150 / 3600));
        carStatus.setSupportAngSpeed(MyTlyCalc);
        carStatus.setCarAngle(getCarAngle());
        carStatus.setFuSha(fuSha);

        carStatus.setKDStayMS(KDStayMS);

        // While the left signal is on, its start is stamped on the first snapshot that sees it,
        // and the elapsed time grows on each call. On the first snapshot after it goes off, the
        // total on-time is kept and the end is stamped. For example, on at 1000 and off seen at
        // 4000 keeps 3000 until a snapshot after 12000 clears it.
        if (LeftLight) {
            if (startLeftMS == 0)
                startLeftMS = System.currentTimeMillis();
            pastLeftLTMS = (int) (System.currentTimeMillis() - startLeftMS);
        } else {
            if (startLeftMS > 0)
                pastLeftLTMS = (int) ((lastEndLeftLTMS = System.currentTimeMillis()) - startLeftMS);
            if (System.currentTimeMillis() - lastEndLeftLTMS > 8000) {
                pastLeftLTMS = 0;
            }
            startLeftMS = 0;
        }
        // The start time passed here is 0 whenever the signal is off.
        carStatus.setStartLeftLTMS(startLeftMS);

        // Right signal timing follows the same rules as the left, with its own fields.
        if (RightLight) {
            if (startRightMS == 0)
                startRightMS = System.currentTimeMillis();
            pastRightLTMS = (int) (System.currentTimeMillis() - startRightMS);
        } else {
            if (startRightMS > 0)
                pastRightLTMS = (int) ((lastEndRIghtLTMS = System.currentTimeMillis()) - startRightMS);
            if (System.currentTimeMillis() - lastEndRIghtLTMS > 8000) {
                pastRightLTMS = 0;
            }
            startRightMS = 0;
        }
        carStatus.setPastLeftLTMS(pastLeftLTMS);
        carStatus.setPastRightLTMS(pastRightLTMS);

        carStatus.setStartRightLTMS(startRightMS);
        // The engine counts as started only when rpm is strictly above the configured stall
        // threshold.
        carStatus.setEngineStarted(EngineSpeed > DevConfig.FDJXihuoRPM);
        carStatus.shacheStatus = shacheStatus;

        carStatus.setFLD1Distance(FLD1Distance);
        carStatus.setFLD2Distance(FLD2Distance);
        carStatus.setFLD3Distance(FLD3Distance);
        carStatus.setFLD4Distance(FLD4Distance);
        carStatus.setBLD1Distance(BLD1Distance);
        carStatus.setBLD2Distance(BLD2Distance);
        carStatus.setBLD3Distance(BLD3Distance);
        carStatus.setBLD4Distance(BLD4Distance);
        carStatus.setDeepLihe(DeepLiHe);

        carStatus.setCarMoveOn(isCarMoveOn);
        carStatus.setCarBack(isCarBack);
        carStatus.setCarStop(isCarStop);

        carStatus.standardfxp = standardfxp;
        carStatus.setLastCarStatePortMs(lastMS);
        carStatus.setTlyRollAngle(tlyRollAngle);
        carStatus.setLastTurnHead(lastTurnHead);
        last = carStatus;
        return carStatus;
    }

    static long lastEndLeftLTMS, lastEndRIghtLTMS;
    public static boolean MyTlyCalc = false;
    static long startLeftMS = 0, startRightMS = 0;
    static int pastLeftLTMS = 0, pastRightLTMS = 0;
    public static int k2errorCount = 0;
    public static int FLD1Distance = 0, FLD2Distance = 0, FLD3Distance = 0, FLD4Distance = 0;
    public static int BLD1Distance = 0, BLD2Distance = 0, BLD3Distance = 0, BLD4Distance = 0;
    public static int FLDMinDistance = 0, BLDMinDistance = 0;
    public static float fldSpeed1 = 0, fldSpeed2 = 0, fldSpeed3 = 0, fldSpeed4 = 0;
    public static float bldSpeed1 = 0, bldSpeed2 = 0, bldSpeed3 = 0, bldSpeed4 = 0;
    public static int shacheStatus = -1;
    public static boolean handOffShache = false;
    public static int curShacheMotor = 0;
    public static int curLiheMotor = 0;
    public static long lastKSXTMS = 0;
    /**
     * Adds a heading change to optCarAngle and wraps it once into 0 to under 360: 350 + 20 gives
     * 10, and 5 − 10 gives 355. A single wrap keeps the result in range only while |da| is under
     * 360. The value is mirrored into tlyAngle.
     */
    public static void putCarAngle(double da) {
        double newOpt = optCarAngle + da;
        if (newOpt >= 360)
            optCarAngle = newOpt - 360;
        else if (newOpt < 0)
            optCarAngle = 360 + newOpt;
        else
            optCarAngle = newOpt;
        setTlyAngle(optCarAngle);
    }

    public static boolean daoDang = false;

    /**
     * Called repeatedly to decide whether the car is going forward, backward or stopped. Each call
     * adds one vote to at most one counter and takes one from the others, then the first counter
     * above minStaCount sets the state.
     */
    public static void checkCarStatus() {
        // Only with location status 3, best angle status 3 and non-zero speed is the direction of
        // travel compared with the heading. A gap under 60 degrees votes forward, over 120 votes
        // backward, and anything in between votes for nothing.
        if (ksxt.getLocStatus() == 3 && ksxt.getBestAngStatus() == 3 && getCarSpeed() > 0) {//GPS定位精度最佳，且为新的方向角，当前有速度
            double abs = absOffAngle(ksxt.getRunAngle(), ksxt.getAngle());
            if (abs < 60) {
                moveonCount++;
                backCount--;
                stopCount--;
            } else if (abs > 120) {
                backCount++;
                moveonCount--;
                stopCount--;
            } else {
                moveonCount--;
                backCount--;
                stopCount--;
            }
        } else if (getCarSpeed() == 0) {
            stopCount++;
            moveonCount--;
            backCount--;
        } else {
            moveonCount--;
            backCount--;
            stopCount--;
        }

        // A state needs its counter above 14, checked in the order forward, backward, stopped.
        // Counters are capped at 16, so a change cannot lag far. Starting with stopCount at 16,
        // forward votes keep stopped on for one call, show no state from call 2 to 14, and show
        // forward at call 15.
        if (moveonCount > minStaCount) {
            isCarMoveOn = true;
            if (moveonCount > maxStaCount)
                moveonCount = maxStaCount;

            isCarBack = false;
            isCarStop = false;
        } else if (backCount > minStaCount) {
            isCarBack = true;
            if (backCount > maxStaCount)
                backCount = maxStaCount;

            isCarMoveOn = false;
            isCarStop = false;
        } else if (stopCount > minStaCount) {
            isCarStop = true;
            if (stopCount > maxStaCount)
                stopCount = maxStaCount;

            isCarMoveOn = false;
            isCarBack = false;
        } else {
            isCarMoveOn = false;
            isCarBack = false;
            isCarStop = false;
        }

        // Counters are floored at 0 only after the state has been chosen, so a negative value
        // within one call never sets a state.
        if (moveonCount < 0)
            moveonCount = 0;
        if (backCount < 0)
            backCount = 0;
        if (stopCount < 0)
            stopCount = 0;
    }

    /**
     * Returns the smaller of the two ways around the circle between two headings, between 0 and
     * 180: 350 against 10 gives a raw gap of 340, which becomes 20. Both returns in the wrap
     * branch give the same positive value.
     */
    public static double absOffAngle(double srcAngle, double offAngle) {//绝对偏移角
        double diff = offAngle - srcAngle;
        double absdiff = Math.abs(diff);
        if (absdiff > 180) {
            absdiff = 360 - absdiff;
            if (diff < 0)
                return Math.abs(absdiff);
            else
                return Math.abs(0 - absdiff);
        } else {
            return Math.abs(diff);
        }
    }


    public static boolean isCarMoveOn = false,isCarBack = false,isCarStop = false;
    /**
     * Vote thresholds for checkCarStatus: a count above 14 sets a state, and 16 caps how far a
     * counter can build up.
     */
    static int minStaCount = 14, maxStaCount = 16;
    private static int backCount = 0, moveonCount = 0, stopCount = 0;
    private static long startStopMS = 0;
}
