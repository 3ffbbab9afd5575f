/*
 * Holds one snapshot of a vehicle's controls, lamps, radar flags, speed and positioning as mutable
 * fields, and converts it to and from fixed-size byte packets. encode builds a 22-byte packet and
 * encodeToUnity a 28-byte one. Both pack the boolean flags into one 32-bit status word with the
 * same bit layout, then add speed, engine speed, a tire-center point and a 16-bit heading. decode
 * reads a status word and the numeric fields into a fresh instance, putting position and heading
 * into a new KSXTGps. Most state is reachable both as public fields and through accessors, and no
 * locking is done, so callers that share an instance across threads must coordinate access
 * themselves.
 */
package com.um.pub.port;

import android.graphics.Point;

import com.um.pub.config.DevConfig;
import com.um.pub.data.Car;
import com.um.pub.util.ByteUtil;

import java.lang.reflect.Field;

public class CarStatus {
    /**
     * Three int codes. shacheStatus below is a plain int that starts at 0, the same value as
     * RELEASE_SHACHE, and nothing in this class checks it against these codes.
     */
    public static final int RELEASE_SHACHE = 0;
    public static final int STOP_SHACHE = 1;
    public static final int SLOW_SHACHE = 2;

    /**
     * 上次车辆状态上传时间
     */
    private long lastCarStatePortMs;

    public long getLastCarStatePortMs() {
        return lastCarStatePortMs;
    }

    public void setLastCarStatePortMs(long lastCarStatePortMs) {
        this.lastCarStatePortMs = lastCarStatePortMs;
    }

    public double getTireAngle() {
        return tireAngle;
    }

    public void setTireAngle(double tireAngle) {
        this.tireAngle = tireAngle;
    }

    public boolean getLaba() {
        return Laba;
    }

    public void setLaba(boolean laba) {
        Laba = laba;
    }

    private long startLeftLTMS;

    public long getStartLeftLTMS() {
        return startLeftLTMS;
    }

    public void setStartLeftLTMS(long startLeftLTMS) {
        this.startLeftLTMS = startLeftLTMS;
    }

    private long startRightLTMS;

    public long getStartRightLTMS() {
        return startRightLTMS;
    }

    public void setStartRightLTMS(long startRightLTMS) {
        this.startRightLTMS = startRightLTMS;
    }
    private int dashSpeed;

    public int getDashSpeed() {
        return dashSpeed;
    }

    public void setDashSpeed(int dashSpeed) {
        this.dashSpeed = dashSpeed;
    }

    public boolean JiaoTaban = false;

    public boolean isJiaoTaban() {
        return JiaoTaban;
    }

    public void setJiaoTaban(boolean jiaoTaban) {
        this.JiaoTaban = jiaoTaban;
    }

    /**
     * 是否佩戴头盔
     */
    public boolean WearHelmet = false;

    public boolean isWearHelmet() {
        return WearHelmet;
    }

    public void setWearHelmet(boolean wearHelmet) {
        WearHelmet = wearHelmet;
    }

    public long lastTurnHead = 0;

    public long getLastTurnHead() {
        return lastTurnHead;
    }

    public void setLastTurnHead(long lastTurnHead) {
        this.lastTurnHead = lastTurnHead;
    }

    /**
     * Each of these public flags is written straight into the status word by encode and
     * encodeToUnity, and decode fills them back from the same bits.
     */
    public boolean SafeTie = false;        //安全带是否系好
    public boolean Door = false;         //车门是否关闭
    public boolean HandLock = false;           //手刹是否锁死
    public boolean FootLock = false;           //右脚刹车
    public boolean Lihe = false;        //离合器是否按下
    public boolean FarLight = false;        //远光灯是否亮起
    public boolean NearLight = false;       //近光灯
    public boolean EmergencyLight = false;      //是否应急灯亮起
    public boolean FogLight = false;        //是否雾灯亮起
    public boolean AreaLight = false;        //是否示廓灯亮起
    public boolean LeftLight = false;        //左转向灯闪烁
    public boolean RightLight = false;       //右转向灯闪烁
    public boolean Laba = false;        //是否鸣喇叭
    /**
     * Both encoders keep only the low 16 bits, as bytes 10 and 11, so 3000 (0x0BB8) is sent as
     * 0xB8 then 0x0B.
     */
    public int EngineSpeed = 0;     //发动机转速
    /**
     * Both encoders keep only the low 8 bits at byte 9, so 300 is sent as 44. decode reads that
     * byte unsigned, so values come back in the range 0 to 255.
     */
    public int CarSpeed = 0;     //车速
    /**
     * encode and encodeToUnity read the location status and heading from this object, and encode
     * also reads its position and pitch. decode replaces it with a new instance.
     */
    private KSXTGps ksxt;        //车辆pitch/roll/angle属性从这里获取

    public KSXTGps getKsxt2() {
        return ksxt2;
    }

    public void setKsxt2(KSXTGps ksxt2) {
        this.ksxt2 = ksxt2;
    }

    private KSXTGps ksxt2;        //跟踪点pitch/roll/angle属性从这里获取
    public float CarSpeedF = 0f;     //车速浮点
    /**
     * encodeToUnity sends only the low byte of this value at offset 22. getKongDang treats 0 as
     * neutral under some DevConfig.DWQType settings.
     */
    public int Dangwei = 0;        //挡位
    /**
     * Returned by getKongDang only when DevConfig.DWQType is 0 or less, or exactly 3. Both
     * encoders pack this stored value whatever DWQType is.
     */
    private boolean KongDang = false;       //是否空挡
    public double CarAngle = 0;  //车头角度，相对于正北方
    public double TlyAngle = 0;  //滑行轮俯仰角

    // 打火标识
    public boolean dahuo = false;

    public double AngleY = 0;    //车头y轴角速度
    /**
     * FLD, BLD, FLD_Right and BLD_Left map to status bits 15, 16, 17 and 18 in that order.
     */
    public boolean FLD = false;       //前雷达是否探到障碍物
    public boolean BLD = false;        //后雷达是否探到障碍物
    public boolean FLD_Right = false;
    public boolean BLD_Left = false;

    public double YM = 0; //yaw moment偏航角(欧拉角)
    public long MsgTime = 0;
    public double disAngle = 0;
    public boolean DWUmatch = false;
    public double sumYM = 0;
    public double tireAngle = 0;
    public short fxpAngle = 0;
    public int goodDW = -1;
    private double angSpeed = 0; //角速度
    /**
     * Starts true, so a newly built instance encodes bit 20 as set until setKeyOn(false) is
     * called.
     */
    private boolean KeyOn = true; //发动机是否打开
    private int dwX = 0;
    private int dwY = 0;

    public int getDwX() {
        return dwX;
    }

    public void setDwX(int dwX) {
        this.dwX = dwX;
    }

    public int getDwY() {
        return dwY;
    }

    public void setDwY(int dwY) {
        this.dwY = dwY;
    }

    private double tlyRollAngle;//滑行轮横滚角
    private double tlyPitchAngle;//滑行轮俯仰角

    public double getTlyRollAngle() {
        return tlyRollAngle;
    }

    public void setTlyRollAngle(double tlyRollAngle) {
        this.tlyRollAngle = tlyRollAngle;
    }

    public double getTlyPitchAngle() {
        return tlyPitchAngle;
    }

    public void setTlyPitchAngle(double tlyPitchAngle) {
        this.tlyPitchAngle = tlyPitchAngle;
    }

    /**
     * None of EX1 to EX5, HSJ, GWJ, ZuoYi or YBP is written by encode or encodeToUnity, or read by
     * decode.
     */
    public boolean EX1 = false;
    public boolean EX2 = false;
    public boolean EX3 = false;
    public boolean EX4 = false;
    public boolean EX5 = false;
    private boolean HSJ = false;
    private boolean GWJ = false;
    private boolean ZuoYi = false;//座椅
    private boolean YBP = false;//仪表盘
    public boolean zhiWen = false;
    //摇杆是否支持角速度状态
    private boolean supportAngSpeed = false;

    private boolean deepLihe = false;//离合器是否完全踩死
    int pastLeftLTMS = 0;
    int pastRightLTMS = 0;

    public double JinDu = 0;
    public double WeiDu = 0;
    public double GPSAngle = 0;
    private double navigateAngle;//导航角度
    public int shacheStatus = 0;

    public int FLD1Distance = 0;
    public int FLD2Distance = 0;
    public int FLD3Distance = 0;
    public int FLD4Distance = 0;
    public int BLD1Distance = 0;
    public int BLD2Distance = 0;
    public int BLD3Distance = 0;
    public int BLD4Distance = 0;

    public int getFLD1Distance() {
        return FLD1Distance;
    }

    public void setFLD1Distance(int FLD1Distance) {
        this.FLD1Distance = FLD1Distance;
    }

    public int getFLD2Distance() {
        return FLD2Distance;
    }

    public void setFLD2Distance(int FLD2Distance) {
        this.FLD2Distance = FLD2Distance;
    }

    public int getFLD3Distance() {
        return FLD3Distance;
    }

    public void setFLD3Distance(int FLD3Distance) {
        this.FLD3Distance = FLD3Distance;
    }

    public int getFLD4Distance() {
        return FLD4Distance;
    }

    public void setFLD4Distance(int FLD4Distance) {
        this.FLD4Distance = FLD4Distance;
    }

    public int getBLD1Distance() {
        return BLD1Distance;
    }

    public void setBLD1Distance(int BLD1Distance) {
        this.BLD1Distance = BLD1Distance;
    }

    public int getBLD2Distance() {
        return BLD2Distance;
    }

    public void setBLD2Distance(int BLD2Distance) {
        this.BLD2Distance = BLD2Distance;
    }

    public int getBLD3Distance() {
        return BLD3Distance;
    }

    public void setBLD3Distance(int BLD3Distance) {
        this.BLD3Distance = BLD3Distance;
    }

    public int getBLD4Distance() {
        return BLD4Distance;
    }

    public void setBLD4Distance(int BLD4Distance) {
        this.BLD4Distance = BLD4Distance;
    }

    private float runAngle = 0;
    private int carDW = 15;//低速档位
    private boolean daoDang = false;//倒车
    /**
     * Only encodeToUnity sends this value, as 4 bytes at offsets 23 to 26.
     */
    public int standardfxp = 0;
    private boolean engineStarted = false;//引擎是否启动
    private long KDStayMS = 0;//空挡持续毫秒数

    private boolean yuGua = false;
    private boolean carMoveOn = false;//是否处于前进或者后退
    private boolean carBack = false;//是否处于后退
    private boolean carStop = false;//是否停止

    public float getRunAngle() {
        return runAngle;
    }

    public void setRunAngle(float runAngle) {
        this.runAngle = runAngle;
    }

    public int getCarDW() {
        return carDW;
    }

    public void setCarDW(int carDW) {
        this.carDW = carDW;
    }

    public boolean isDaoDang() {
        return daoDang;
    }

    public void setDaoDang(boolean daoDang) {
        this.daoDang = daoDang;
    }

    public long getKDStayMS() {
        return KDStayMS;
    }

    public void setKDStayMS(long kDStayMS) {
        KDStayMS = kDStayMS;
    }

    public boolean isEngineStarted() {
        return engineStarted;
    }

    public void setEngineStarted(boolean engineStarted) {
        this.engineStarted = engineStarted;
    }

    public boolean isYuGua() {
        return yuGua;
    }

    public void setYuGua(boolean yuGua) {
        this.yuGua = yuGua;
    }

    public boolean isCarMoveOn() {
        return carMoveOn;
    }

    public boolean isCarBack() {
        return carBack;
    }

    public boolean isCarStop() {
        return carStop;
    }

    public void setCarMoveOn(boolean carMoveOn) {
        this.carMoveOn = carMoveOn;
    }

    public void setCarBack(boolean carBack) {
        this.carBack = carBack;
    }

    public void setCarStop(boolean carStop) {
        this.carStop = carStop;
    }

    public double getTlyAngle() {
        return TlyAngle;
    }

    public void setTlyAngle(double tlyAngle) {
        TlyAngle = tlyAngle;
    }

    public double getNavigateAngle() {
        return navigateAngle;
    }

    public void setNavigateAngle(double navigateAngle) {
        this.navigateAngle = navigateAngle;
    }

    public double getJinDu() {
        return JinDu;
    }

    public void setJinDu(double jinDu) {
        JinDu = jinDu;
    }

    public double getWeiDu() {
        return WeiDu;
    }

    public void setWeiDu(double weiDu) {
        WeiDu = weiDu;
    }

    public double getGPSAngle() {
        return GPSAngle;
    }

    public void setGPSAngle(double gpsAngle) {
        GPSAngle = gpsAngle;
    }

    public boolean isHSJ() {
        return HSJ;
    }

    public void setHSJ(boolean hSJ) {
        HSJ = hSJ;
    }

    public boolean isGWJ() {
        return GWJ;
    }

    public void setGWJ(boolean gWJ) {
        GWJ = gWJ;
    }

    public boolean isZuoYi() {
        return ZuoYi;
    }

    public void setZuoYi(boolean zuoYi) {
        ZuoYi = zuoYi;
    }

    public boolean isYBP() {
        return YBP;
    }

    public void setYBP(boolean yBP) {
        YBP = yBP;
    }

    public boolean isDeepLihe() {
        return deepLihe;
    }

    public void setDeepLihe(boolean deepLihe) {
        this.deepLihe = deepLihe;
    }

    /**
     * encode needs this together with ksxt to compute the tire center, and encodeToUnity reads its
     * mtireCenter. If it is null, both send (0, 0).
     */
    public Car car;

    public boolean isSupportAngSpeed() {
        return supportAngSpeed;
    }

    public void setSupportAngSpeed(boolean supportAngSpeed) {
        this.supportAngSpeed = supportAngSpeed;
    }

    public KSXTGps getKsxt() {
        return ksxt;
    }

    public void setKsxt(KSXTGps ksxt) {
        this.ksxt = ksxt;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public int getPastLeftLTMS() {
        return pastLeftLTMS;
    }

    public void setPastLeftLTMS(int pastLeftLTMS) {
        this.pastLeftLTMS = pastLeftLTMS;
    }

    public int getPastRightLTMS() {
        return pastRightLTMS;
    }

    public void setPastRightLTMS(int pastRightLTMS) {
        this.pastRightLTMS = pastRightLTMS;
    }

    public boolean getSafeTie() {
        return SafeTie;
    }

    public void setSafeTie(boolean safeTie) {
        SafeTie = safeTie;
    }

    public boolean getDoor() {
        return Door;
    }

    public void setDoor(boolean door) {
        Door = door;
    }

    public boolean getHandLock() {
        return HandLock;
    }

    public void setHandLock(boolean handLock) {
        HandLock = handLock;
    }

    public boolean getFootLock() {
        return FootLock;
    }

    public void setFootLock(boolean footLock) {
        FootLock = footLock;
    }

    public boolean getLihe() {
        return Lihe;
    }

    public void setLihe(boolean lihe) {
        Lihe = lihe;
    }

    public boolean getFarLight() {
        return FarLight;
    }

    public void setFarLight(boolean farLight) {
        FarLight = farLight;
    }

    public boolean getNearLight() {
        return NearLight;
    }

    public void setNearLight(boolean nearLight) {
        NearLight = nearLight;
    }

    public boolean getEmergencyLight() {
        return EmergencyLight;
    }

    public void setEmergencyLight(boolean emergencyLight) {
        EmergencyLight = emergencyLight;
    }

    public boolean getFogLight() {
        return FogLight;
    }

    public void setFogLight(boolean fogLight) {
        FogLight = fogLight;
    }

    public boolean getAreaLight() {
        return AreaLight;
    }

    public void setAreaLight(boolean areaLight) {
        AreaLight = areaLight;
    }

    public boolean getLeftLight() {
        return LeftLight;
    }

    public void setLeftLight(boolean leftLight) {
        LeftLight = leftLight;
    }

    public boolean getRightLight() {
        return RightLight;
    }

    public void setRightLight(boolean rightLight) {
        RightLight = rightLight;
    }

    public int getEngineSpeed() {
        return EngineSpeed;
    }

    public void setEngineSpeed(int engineSpeed) {
        EngineSpeed = engineSpeed;
    }

    public int getCarSpeed() {
        return CarSpeed;
    }

    public void setCarSpeed(int carSpeed) {
        CarSpeed = carSpeed;
    }

    public int getDangwei() {
        return Dangwei;
    }

    public void setDangwei(int dangwei) {
        Dangwei = dangwei;
    }

    /**
     * The result depends on DevConfig.DWQType. For example, with DWQType 1 and Dangwei 0 it
     * returns true whatever setKongDang stored. With DWQType 3 or 0 it returns the stored KongDang
     * flag.
     */
    public boolean getKongDang() {
        if (DevConfig.DWQType > 0 && DevConfig.DWQType != 3)
            return Dangwei == 0;
        else
            return KongDang;
    }

    /**
     * While DWQType selects the Dangwei rule, this value does not change what getKongDang returns,
     * but encode still packs it into bit 6.
     */
    public void setKongDang(boolean kongDang) {
        KongDang = kongDang;
    }

    //副刹
    private boolean fuSha = false;

    public boolean isFuSha() {
        return fuSha;
    }

    public void setFuSha(boolean fuSha) {
        this.fuSha = fuSha;
    }

    public double getCarAngle() {
        return CarAngle;
    }

    public void setCarAngle(double carAngle) {
        CarAngle = carAngle;
    }

    public void setCarSpeedF(float carSpeedF) {
        CarSpeedF = carSpeedF;
    }


    public float getCarSpeedF() {
        return CarSpeedF;
    }

    private float obdCarSpeed;

    public float getObdCarSpeed() {
        return obdCarSpeed;
    }

    public void setObdCarSpeed(float obdCarSpeed) {
        this.obdCarSpeed = obdCarSpeed;
    }

    public double getYM() {
        return YM;
    }

    public void setYM(double yM) {
        YM = yM;
    }

    public boolean getDWUmatch() {
        return DWUmatch;
    }

    public void setDWUmatch(boolean dWUmatch) {
        DWUmatch = dWUmatch;
    }

    public long getMsgTime() {
        return MsgTime;
    }

    public void setMsgTime(long msgTime) {
        MsgTime = msgTime;
    }

    public double getAngSpeed() {
        return angSpeed;
    }

    public void setAngSpeed(double angSpeed) {
        this.angSpeed = angSpeed;
    }

    public boolean isKeyOn() {
        return KeyOn;
    }

    public void setKeyOn(boolean keyOn) {
        KeyOn = keyOn;
    }

    /**
     * Builds a debug dump as name:value pairs separated by spaces. Object fields such as car and
     * ksxt appear through their toString, or as "null".
     */
    public String toAllString() {
        StringBuilder sb = new StringBuilder();

        // getDeclaredFields includes private and static fields, including the three constants, but
        // no inherited ones, and reflection does not guarantee their order.
        Field[] fields = CarStatus.class.getDeclaredFields();
        sb.append("CarStatus::-");
        for (Field f : fields) {
            // setAccessible is needed to read the private fields. If a read still fails, the stack
            // trace is printed and that field is left out of the string.
            f.setAccessible(true);
            try {
                sb.append(f.getName() + ":" + f.get(this) + " ");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /*
     * 车辆状态包(22字节):
     * 包长(1) + 帧序号(4) + 状态位(4) + 车速(1) + 发动机转速(2, 低字节在前)
     * + 轮胎中心X(4) + 轮胎中心Y(4) + 角度(2, 0~360映射到0~65535)
     */
    public byte[] encode(int frameIdx) {
        byte[] by = new byte[22];
        //包长度
        by[0] = 22;

        // Byte 0 is the total length (22). Bytes 1 to 4 hold the frame index in
        // ByteUtil.IntToBytes byte order.
        byte[] fm = ByteUtil.IntToBytes(frameIdx);
        System.arraycopy(fm, 0, by, 1, 4);

        // Example: with SafeTie, Door and KeyOn true and every other flag false, the word is 0x1 |
        // 0x10 | 0x100000 = 0x100011.
        int ledState = 0;

        // decode tests the same masks, 0x1 through 0x400000, so any bit added or moved here must
        // be changed the same way in encodeToUnity and decode.
        if (SafeTie) ledState |= 0x1;
        if (FarLight) ledState |= (0x1 << 1);
        if (NearLight) ledState |= (0x1 << 2);
        if (HandLock) ledState |= (0x1 << 3);
        if (Door) ledState |= (0x1 << 4);
        if (FootLock) ledState |= (0x1 << 5);
        // This uses the raw KongDang field, not getKongDang(), so the DWQType rule does not affect
        // the packet.
        if (KongDang) ledState |= (0x1 << 6);//空挡
        if (Lihe) ledState |= (0x1 << 7);
        if (daoDang) ledState |= (0x1 << 8);//倒档
        if (Laba) ledState |= (0x1 << 9);
        if (AreaLight) ledState |= (0x1 << 10);
        if (FogLight) ledState |= (0x1 << 11);
        if (EmergencyLight) ledState |= (0x1 << 12);
        if (RightLight) ledState |= (0x1 << 13);
        if (LeftLight) ledState |= (0x1 << 14);
        //前雷达预警
        if (FLD) ledState |= (0x1 << 15);
        //后雷达预警
        if (BLD) ledState |= (0x1 << 16);
        //前雷达预警
        if (FLD_Right) ledState |= (0x1 << 17);
        //后雷达预警
        if (BLD_Left) ledState |= (0x1 << 18);
        if (zhiWen) ledState |= (0x1 << 19);
        //熄火标志位
        if (KeyOn) ledState |= (0x1 << 20);
        if (dahuo) ledState |= (0x1 << 21);//打火

        // 定位状态为3时置位
        if (ksxt != null) {
            // Bit 22 is set only when ksxt exists and its location status is 3. decode turns a set
            // bit back into status 3 and a clear bit into 1.
            if (ksxt.getLocStatus() == 3)
                ledState |= (0x1 << 22);
        }

        // The status word fills offsets 5 to 8. Speed and engine speed follow at offsets 9 to 11.
        byte[] ledStateBytes = ByteUtil.IntToBytes(ledState);
        System.arraycopy(ledStateBytes, 0, by, 5, 4);

        by[9] = (byte) (CarSpeed & 0xff);
        by[10] = (byte) (EngineSpeed & 0xff);
        by[11] = (byte) (EngineSpeed >> 8);

        // The tire center stays at (0, 0) unless both car and ksxt are set. In that case
        // Car.CalcTireCenter derives it from ksxt's relative X and Y, angle and pitch.
        int xAxis = 0, yAxis = 0;
        if (car != null && ksxt != null) {
            Point tirePoint = car.CalcTireCenter(ksxt.getRelX(), ksxt.getRelY(), ksxt.getAngle(), ksxt.getPitch());
            xAxis = tirePoint.x;
            yAxis = tirePoint.y;
        }
        byte[] xAxisByte = ByteUtil.IntToBytes(xAxis);// 轮胎中心的x坐标
        byte[] yAxisByte = ByteUtil.IntToBytes(yAxis);// y

        System.arraycopy(xAxisByte, 0, by, 12, 4);
        System.arraycopy(yAxisByte, 0, by, 16, 4);

        // The heading comes from ksxt.get2Angle(), or 0 without ksxt. It is scaled so that 360
        // maps to 65535 and then narrowed to a short. For example, 180 gives 32767, while 270
        // gives 49151.25, which truncates to 49151 and is stored as the short -16385. decode masks
        // that back to 49151, about 269.99 degrees.
        double carAngle = (ksxt == null) ? 0 : ksxt.get2Angle();
        //取2个字节保存角度
        short rotate = (short) (carAngle / 360 * 65535);

        // The scaled heading fills offsets 20 and 21, in ByteUtil.ShortToBytes byte order.
        byte[] CarRotateByte = ByteUtil.ShortToBytes(rotate);//车头/全景角度
        System.arraycopy(CarRotateByte, 0, by, 20, 2);

        return by;
    }


    /*
     * 发往unity的车辆状态包(28字节):
     * 包长(1) + 帧序号(4) + 状态位(4) + 车速(1) + 发动机转速(2, 低字节在前)
     * + 轮胎中心X(4) + 轮胎中心Y(4) + 角度(2) + 挡位(1) + standardfxp(4) + objectNum(1)
     */
    public byte[] encodeToUnity(int frameIdx, int objectNum) {
        // Uses the same header, status word, speed, engine speed and heading as encode. It differs
        // in where the tire center comes from and adds three trailing fields, so byte 0 is 28.
        byte[] by = new byte[28];
        //包长度
        by[0] = 28;

        byte[] fm = ByteUtil.IntToBytes(frameIdx);
        System.arraycopy(fm, 0, by, 1, 4);

        int ledState = 0;

        if (SafeTie) ledState |= 0x1;
        if (FarLight) ledState |= (0x1 << 1);
        if (NearLight) ledState |= (0x1 << 2);
        if (HandLock) ledState |= (0x1 << 3);
        if (Door) ledState |= (0x1 << 4);
        if (FootLock) ledState |= (0x1 << 5);
        if (KongDang) ledState |= (0x1 << 6);//空挡
        if (Lihe) ledState |= (0x1 << 7);
        if (daoDang) ledState |= (0x1 << 8);//倒档
        if (Laba) ledState |= (0x1 << 9);
        if (AreaLight) ledState |= (0x1 << 10);
        if (FogLight) ledState |= (0x1 << 11);
        if (EmergencyLight) ledState |= (0x1 << 12);
        if (RightLight) ledState |= (0x1 << 13);
        if (LeftLight) ledState |= (0x1 << 14);
        //前雷达预警
        if (FLD) ledState |= (0x1 << 15);
        //后雷达预警
        if (BLD) ledState |= (0x1 << 16);
        //前雷达预警
        if (FLD_Right) ledState |= (0x1 << 17);
        //后雷达预警
        if (BLD_Left) ledState |= (0x1 << 18);
        if (zhiWen) ledState |= (0x1 << 19);
        //熄火标志位
        if (KeyOn) ledState |= (0x1 << 20);
        if (dahuo) ledState |= (0x1 << 21);//打火

        // 定位状态为3时置位
        if (ksxt != null) {
            if (ksxt.getLocStatus() == 3) {
                ledState |= (0x1 << 22);
            }
        }
        byte[] ledStateBytes = ByteUtil.IntToBytes(ledState);
        System.arraycopy(ledStateBytes, 0, by, 5, 4);

        by[9] = (byte) (CarSpeed & 0xff);
        by[10] = (byte) (EngineSpeed & 0xff);
        by[11] = (byte) (EngineSpeed >> 8);

        // This takes the tire center already stored on car instead of computing it from ksxt, so
        // it sends whatever car currently holds, or (0, 0) without a car.
        int xAxis = (car == null) ? 0 : car.mtireCenter.x;
        int yAxis = (car == null) ? 0 : car.mtireCenter.y;

        byte[] xAxisByte = ByteUtil.IntToBytes(xAxis);// 轮胎中心的x坐标
        byte[] yAxisByte = ByteUtil.IntToBytes(yAxis);// y

        System.arraycopy(xAxisByte, 0, by, 12, 4);
        System.arraycopy(yAxisByte, 0, by, 16, 4);

        double carAngle = (ksxt == null) ? 0 : ksxt.get2Angle();

        //取2个字节保存角度
        short rotate = (short) (carAngle / 360 * 65535);

        byte[] CarRotateByte = ByteUtil.ShortToBytes(rotate);//车头/全景角度
        System.arraycopy(CarRotateByte, 0, by, 20, 2);

        by[22] = (byte) Dangwei;
        // Byte 22 is Dangwei's low byte, offsets 23 to 26 hold standardfxp, and byte 27 holds
        // objectNum's low byte.
        byte[] bystandardfxp = ByteUtil.IntToBytes(standardfxp);
        System.arraycopy(bystandardfxp, 0, by, 23, 4);
        by[27] = (byte) objectNum;

        return by;
    }

    /**
     * <pre>
     * 解析车辆状态包:
     * 偏移3: 状态位(4) 偏移7: 车速(1) 偏移8: 发动机转速(2)
     * 偏移10: X(4) 偏移14: Y(4) 偏移18: 角度(2)
     * </pre>
     */
    public static CarStatus decode(byte[] b) {
        // decode returns a new instance rather than updating this one. Fields the packet does not
        // carry keep their defaults, so car stays null and Dangwei stays 0.
        CarStatus carStatus = new CarStatus();
        boolean SafeTie;   //安全带是否系好
        boolean FarLight;      //远光灯是否亮起
        boolean NearLight;     //近光灯是否亮起
        boolean Lihe;    //离合器是否按下
        boolean locFixed;
        boolean HandLock;      //手刹是否锁死
        boolean FootLock;         //右脚刹车
        boolean KongDang = true;     //是否空挡
        boolean Door = false;        //车门是否关闭

        // The status word is read from offset 3. b must hold at least 20 bytes, because the last
        // field read starts at offset 18 and is two bytes wide.
        int YB = ByteUtil.getBytesInt(b, 3);

        // Each mask tests one bit of the layout the encoders write. For example, a word of
        // 0x100011 makes SafeTie, Door and KeyOn true and every other flag false.
        SafeTie = (YB & 0x1) > 0;
        FarLight = (YB & 0x2) > 0;
        NearLight = (YB & 0x4) > 0;
        HandLock = (YB & 0x8) > 0;
        Door = (YB & 0x10) > 0;
        FootLock = (YB & 0x20) > 0;
        KongDang = (YB & 0x40) > 0;
        Lihe = (YB & 0x80) > 0;

        carStatus.setSafeTie(SafeTie);
        carStatus.setFarLight(FarLight);
        carStatus.setNearLight(NearLight);

        carStatus.setHandLock(HandLock);
        carStatus.setDoor(Door);
        carStatus.setFootLock(FootLock);
        carStatus.setKongDang(KongDang);
        carStatus.setLihe(Lihe);

        boolean daoDang = (YB & 0x100) > 0;
        carStatus.setDaoDang(daoDang);
        boolean Laba = (YB & 0x200) > 0;
        carStatus.setLaba(Laba);
        boolean AreaLight = (YB & 0x400) > 0;
        carStatus.setAreaLight(AreaLight);
        boolean FogLight = (YB & 0x800) > 0;
        carStatus.setFogLight(FogLight);
        boolean EmergencyLight = (YB & 0x1000) > 0;
        carStatus.setEmergencyLight(EmergencyLight);
        boolean RightLight = (YB & 0x2000) > 0;
        carStatus.setRightLight(RightLight);
        boolean LeftLight = (YB & 0x4000) > 0;
        carStatus.setLeftLight(LeftLight);
        //前雷达预警
        boolean FLD = (YB & 0x8000) > 0;
        carStatus.FLD = FLD;
        //后雷达预警
        boolean BLD = (YB & 0x10000) > 0;
        carStatus.BLD = BLD;
        //前雷达预警
        boolean FLD_Right = (YB & 0x20000) > 0;
        carStatus.FLD_Right = FLD_Right;
        //后雷达预警
        boolean BLD_Left = (YB & 0x40000) > 0;
        carStatus.BLD_Left = BLD_Left;

        boolean zhiWen = (YB & 0x80000) > 0;
        carStatus.zhiWen = zhiWen;
        boolean KeyOn = (YB & 0x100000) > 0;
        carStatus.setKeyOn(KeyOn);

        boolean daHuo = (YB & 0x200000) > 0;
        carStatus.dahuo = daHuo;


        // Bit 22 is not kept as a flag of its own. It only decides whether the new KSXTGps gets
        // location status 3 (set) or 1 (clear).
        locFixed = (YB & 0x400000) > 0;
        carStatus.setCarSpeed(b[7] & 0xff);
        // The engine speed is read as a signed short and widened to int, so a value above 32767
        // comes back negative.
        carStatus.setEngineSpeed(ByteUtil.bytesToShort(b, 8));

        // X and Y are stored unchanged as relX and relY of the new KSXTGps. No conversion from
        // tire center back to position is done here.
        int x = ByteUtil.getBytesInt(b, 10);
        int y = ByteUtil.getBytesInt(b, 14);

        short yaw16b = ByteUtil.bytesToShort(b, 18);
        int intYaw16b = yaw16b & 0xffff;
        // Masking with 0xffff undoes the short sign, and the value is then scaled by 360/65535.
        // For example, a raw 32767 gives about 179.997 degrees.
        double doubleYaw = (intYaw16b * 1.0 / 65535) * 360.0;

        // Only angle, X, Y and location status are set on this KSXTGps. Its pitch keeps its
        // default.
        KSXTGps ks = new KSXTGps();
        ks.setAngle((float) doubleYaw);
        ks.setRelY(y);
        ks.setRelX(x);

        ks.setLocStatus(locFixed ? 3 : 1);//定位状态
        carStatus.setKsxt(ks);

        return carStatus;
    }

}
