/*
 * Holds the device settings as public static fields whose declared values are the defaults, and
 * mirrors them in the SharedPreferences file named by DEVCONFIGName, where each value is stored
 * under its field's Java name. loadDevConfig opens that file, copies each stored value of a public
 * non-final field back into the field by reflection, then applies fix-ups between related
 * settings. MigrateOld runs only while the file at newConfigPath is absent: it copies values from
 * an older preferences file and an older database table into the fields, then writes just those
 * keys to the new file. setConfig, setConfigWithoutField, removeConfig and isConfigExist all work
 * on the shared preferences object and do nothing, or report absence, until loadDevConfig,
 * MigrateOld or configKeysCount has assigned it. setConfig writes storage only, so a caller that
 * wants the change now must also set the field.
 */
package com.um.pub.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.pub.annotation.DevConfigAnnotation;
import com.um.pub.port.CarStatePort;
import com.um.pub.util.ErrorHandler;
import com.um.pub.util.SystemUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and the class declares no instance fields, so the instance held in config
 * carries no state; settings are read and written directly through the static fields.
 */
public class DevConfig
{
	/**
	 * Name of the private-mode (0) SharedPreferences file that loadDevConfig, MigrateOld and
	 * configKeysCount open. Keys in it are the Java field names, so renaming a field leaves its
	 * saved value under the old key, and the next load no longer applies it.
	 */
	public static final String DEVCONFIGName = "devConfig";

	/**
	 * The reflection code in loadDevConfig, MigrateOld and setConfig only handles fields of type
	 * String, int, float, double, boolean and long. A field of any other type, such as config,
	 * matches no branch, so it is neither stored nor restored.
	 */
	@DevConfigAnnotation(name = "版本号")
	public static int version;
	
	@DevConfigAnnotation(output = false)
	public static String lastString = "undefine";

	@DevConfigAnnotation(name = "当前屏幕宽", output = false)
	public static int mWidth;

	@DevConfigAnnotation(name = "当前屏幕高", output = false)
	public static int mHeight;

	@DevConfigAnnotation(output = false)
	public static String saveLastModi = "undefine";

	@DevConfigAnnotation(name = "网络等级", output = false)
	public static int signal = 5;
	
	@DevConfigAnnotation(name = "网络信号dbm", output = false)
	public static int dbm = 5;

	@DevConfigAnnotation(name = "移动网络信号", output = false)
	public static boolean isrun3g;
	
	/**
	 * MigrateOld resets this to 1 after copying old values whenever LocalConfig.getDevType() is
	 * not 1. On any other device type a migrated value is replaced by 1 before it is saved.
	 */
	@DevConfigAnnotation(name = "网络类型", output = false)
	public static int NetAdapterType = 1;

	/**
	 * Although deprecated, this is still checked at the end of loadDevConfig. A stored true
	 * becomes carType 1, and the stored bigCar is rewritten to false.
	 */
	@DevConfigAnnotation(name = "是否大车")
	@Deprecated
	public static boolean bigCar;
	
	/**
	 * Set to 1 and saved by loadDevConfig when bigCar was stored as true. Otherwise it keeps its
	 * stored value, or 0 when no key exists.
	 */
	@DevConfigAnnotation(name = "车模类型")
	public static int carType;

	/**
	 * Private, so getFields never returns it and it is never persisted itself. It is null until
	 * loadDevConfig, MigrateOld or configKeysCount assigns it, and every accessor below checks it
	 * for null first.
	 */
	@DevConfigAnnotation(output = false)
	private static SharedPreferences preferences;

	@DevConfigAnnotation(name = "是否wifi连接")
	public static boolean isTCP;

	/**
	 * Setting this makes isDebugMode true whatever DebugTag holds.
	 */
	@DevConfigAnnotation(name = "是否调试模式", output = false)
	public static boolean Debug;
	
	@DevConfigAnnotation(name = "设备标签", output = false)
	public static String deviceTag = "";

	@DevConfigAnnotation(output = false)
	public static int ProVersion = 1000;

	/**
	 * isDebugMode accepts six fixed values here. isTestServer checks only 3345, which is also in
	 * that set, so a test-server tag always implies debug mode.
	 */
	@DevConfigAnnotation(output = false)
	public static int DebugTag;

	@DevConfigAnnotation(name = "显示调试信息", output = false)
	public static boolean ShowDebugInfo;

	@DevConfigAnnotation(name = "wifi车载连接IP")
	public static String ip = "10.10.100.254";

	/**
	 * An int field, so setConfig parses any value given for it with Integer.parseInt, and
	 * loadDevConfig reads it with getInt.
	 */
	@DevConfigAnnotation(name = "wifi车载连接端口")
	public static int port = 8899;

	@DevConfigAnnotation(name = "波特率", output = false)
	public static int CarBaudRate = 115200;

	@DevConfigAnnotation(name = "是否蓝牙连接")
	public static boolean isBluetoothConnect;

	@DevConfigAnnotation(name = "已匹配段蓝牙地址", output = false)
	public static String MatchedBuleAddress = "";

	@DevConfigAnnotation(name = "规则下载临时目录", output = false)
	public static String MyDir = "CarExam";

	/**
	 * Starts as null. loadDevConfig replaces it only when the key is stored, so code reading it
	 * must allow null.
	 */
	@DevConfigAnnotation(name = "上次升级前的版本", output = false)
	public static String lastLastVersion;

	@DevConfigAnnotation(name = "车载连接类型")
	public static int ConnectionType = 242;

	/**
	 * Bit set tested with the PCCONFIG_ masks. loadDevConfig skips it by name, so a stored value
	 * is never restored on load and the field keeps its current value (0 at class init).
	 * MigrateOld and setConfig do still write it.
	 */
	@DevConfigAnnotation(name = "上位机配置参数")
	public static int PCconfig;

	/**
	 * Each PCCONFIG_ mask is a distinct single bit (1, 2, 4, 8, 0x20, 64), so masks can be
	 * combined in PCconfig and tested independently with a bitwise AND.
	 */
	public static final int PCCONFIG_noReqRpmSpd = 0x02;
	public static final int PCCONFIG_SIGLERTK = 4;
	public static final int PCCONFIG_EX_RADAR = 8;
	public static final int PCCONFIG_TAMPER = 0x20;
	public static final int PCCONFIG_FXP_TLY = 64;
	    
	public static final int PCCONFIG_DX_LEIDA = 1;

	/**
	 * Being final, this is skipped by every reflective read and write in this class, so a stored
	 * value of the same name never changes it.
	 */
	@DevConfigAnnotation(name = "评判一次等待毫秒", output = false)
	public static final int PingPanWaitMS = 150;

	@DevConfigAnnotation(name = "评判一次等待毫秒", output = false)
	public static final int FastPingPanWaitMS = 48;

	/**
	 * 车辆信息存储最大数量
	 */
	@DevConfigAnnotation(name = "考试类,车辆信息存储最大数量", output = false)
	public static final int CarHistoryLength = 1000;
	/**
	 * Plain constant with no annotation; it is final, so persistence ignores it.
	 */
	public static final int CarHistorybuf = 100;
	/**
	 * Not annotated, but public and non-final, so it is loaded and saved like the annotated
	 * fields. The reflection code only checks getFields and finality, never the annotation.
	 */
	public static String CarNum = "";

	@DevConfigAnnotation(name = "ICCID", output = false)
	public static String CCID = "";

	@DevConfigAnnotation(name = "当前选择的单价")
	public static String currentPrice = "";

	@DevConfigAnnotation(name = "是否显示单价")
	public static boolean showPrice;

	@DevConfigAnnotation(name = "仪表盘车速实际车速比值")
	public static float dashSpeedDivide = 9f;

	@DevConfigAnnotation(name = "是否使用仪表速度")
	public static boolean supplyDashSpeed;

	@DevConfigAnnotation(name = "是否支持方向盘角度")
	public static boolean supportFxpAng;

	@DevConfigAnnotation(name = "方向盘直行时角度")
	public static int baseFXPValue;

	@DevConfigAnnotation(name = "雷达绕车，多少厘米感应到认为触发绕车")
	public static int RadarNearDistance = 110;

	@DevConfigAnnotation(name = "高精度车模图形显示模式")
	public static boolean carModleView = true;

	@DevConfigAnnotation(name = "挂挡后以识别到的第一个档位为准")
	public static boolean ReadFirstDWOK = false;

	@DevConfigAnnotation(name = "是否安装防作弊模块")
	public static boolean TamperEnabled;

	@DevConfigAnnotation(name = "防作弊模块是否通过控制器连接")
	public static boolean TamperUseByBoard;

	@DevConfigAnnotation(name = "防作弊模块是否使用差分串口，否则控制器串口")
	public static boolean TamperUseDgpsSerial = true;

	@DevConfigAnnotation(name = "自动检测直线行驶")
	public static boolean autoCheckKeepline = true;

	@DevConfigAnnotation(name = "自动检测靠边停车")
	public static boolean autoCheckPark = true;

	@DevConfigAnnotation(name = "是否显示压实线图示")
	public static boolean isPlayRoadImage = true;

	@DevConfigAnnotation(name = "使用摄像头检测变道")
	public static boolean useCameraFindBiandao = true;

	@DevConfigAnnotation(name = "使用摄像头检测压虚线")
	public static boolean useCameraCheckYaxuxian = true;

	@DevConfigAnnotation(name = "使用摄像头检测人行横道")
	public static boolean useCameraCheckRenxinghengdao = true;

	@DevConfigAnnotation(name = "保存的陀螺仪校准值")
	public static float StopTLYADJ;
	
	/**********************************/
	@DevConfigAnnotation(name = "档位0信号组合")
	public static int  CG_DW0SigGroup;
	@DevConfigAnnotation(name = "档位1信号组合")
	public static int  CG_DW1SigGroup = 1;
	@DevConfigAnnotation(name = "档位2信号组合")
	public static int  CG_DW2SigGroup = 2;
	@DevConfigAnnotation(name = "档位3信号组合")
	public static int  CG_DW3SigGroup = 4;
	@DevConfigAnnotation(name = "档位4信号组合")
	public static int  CG_DW4SigGroup = 8;
	@DevConfigAnnotation(name = "档位5信号组合")
	public static int  CG_DW5SigGroup = 9;
	
	@DevConfigAnnotation(name = "磁感档位-需要多少个信号表示")
	public static int  CG_DWMaxSigSize = 4;
	/**********************************/

	/**
	 * 制动不平顺灵敏度
	 */
	@DevConfigAnnotation(name = "制动不平顺灵敏度")
	@Deprecated
	public static float BreakDiscomfortPeak = 1.1F;

	/**
	 * 制动不平顺灵敏度
	 */
	@DevConfigAnnotation(name = "制动不平顺灵敏度-新传感器")
	@Deprecated
	public static float BreakDiscomfortNewTLY = 0.22F;

	/**
	 * 起步闯动灵敏度
	 */
	@DevConfigAnnotation(name = "起步闯动灵敏度")
	public static float ChuangDongPeak = 1.1F;

	/**
	 * 起步闯动灵敏度
	 */
	@DevConfigAnnotation(name = "起步闯动灵敏度-新传感器")
	public static float ChuangDongPeakNewTLY = 0.22F;

	/**
	 * 起步闯动时间段
	 */
	@DevConfigAnnotation(name = "起步闯动时间段", output = false)
	public static int ChuangDongCount = 12;

	/**
	 * 启步后多少米内不检查起步闯动
	 */
	@DevConfigAnnotation(name = "起步项目内,起步后多少米内不检查起步闯动")
	public static int LongoutCheckChuangdongFromQibu = 10;

	/**
	 * 陀螺仪档位器判别阀值
	 */
	@DevConfigAnnotation(name = "判断姿态档位器停下来阈值")
	public static float HuanDangStopYZ = 12.0F;

	@DevConfigAnnotation(name = "换挡角速度阈值")
	public static float HuanDangGyroYZ = 20.0F;

	@DevConfigAnnotation(name = "判断发动机熄火的转速")
	public static int FDJXihuoRPM;

	@DevConfigAnnotation(output = false)
	public static float Ck = 0.02f;

	@DevConfigAnnotation(name = "离合反转")
	public static boolean reversalLihe;

	@DevConfigAnnotation(name = "手刹反转")
	public static boolean reverseHandLock;

	@DevConfigAnnotation(name = "副刹反转")
	public static boolean fzFuSha;

	@DevConfigAnnotation(name = "雨刮反转")
	public static boolean fzYugua;

	@DevConfigAnnotation(name = "雾灯反转")
	public static boolean fzWuLT;

	@DevConfigAnnotation(name = "左转反转")
	public static boolean fzLeftLT;

	@DevConfigAnnotation(name = "右转反转")
	public static boolean fzRightLT;

	@DevConfigAnnotation(name = "左后探头反转")
	public static boolean fzBLT;

	@DevConfigAnnotation(name = "右后探头反转")
	public static boolean fzBRT;

	@DevConfigAnnotation(name = "小灯反转")
	public static boolean fzSmallLT;

	@DevConfigAnnotation(name = "应急灯反转")
	public static boolean fzEmgLight;

	@DevConfigAnnotation(name = "座椅反转")
	public static boolean fzZuoYi;

	@DevConfigAnnotation(name = "观望镜反转")
	public static boolean fzGWJ;

	@DevConfigAnnotation(name = "后视镜反转")
	public static boolean fzHSJ;

	@DevConfigAnnotation(name = "喇叭反转")
	public static boolean fzLaba;

	@DevConfigAnnotation(name = "安全带反转")
	public static boolean fzSiftie;

	@DevConfigAnnotation(name = "左前探头反转")
	public static boolean fzFLT;

	@DevConfigAnnotation(name = "右前探头反转")
	public static boolean fzFRT;

	@DevConfigAnnotation(name = "打火反转")
	public static boolean fzDaHuo;

	@DevConfigAnnotation(name = "指纹传感器")
	public static boolean ZhiWenAble;

	@DevConfigAnnotation(name = "副刹传感器")
	public static boolean FuShaAble;
	
	/**
	 * 陀螺仪档位器等待识别毫秒
	 */
	@DevConfigAnnotation(name = "陀螺仪档位等待识别毫秒")
	public static int TLyDWQWaitDWms = 2500;

	@DevConfigAnnotation(name = "快速识别模式")
	public static boolean TLYfastMode = true;

	@DevConfigAnnotation(name = "空档传感器")
	public static boolean KDAble = true;

	@DevConfigAnnotation(name = "绕车传感器")
	public static boolean RoundLDAble;

	@DevConfigAnnotation(name = "陀螺仪档位识别毫秒")
	public static int TLYDWQDelayNew = 400;

	@DevConfigAnnotation(name = "合成语音加大音量")
	public static boolean EnhanceVol = false;

	@DevConfigAnnotation(name = "是否使用模拟空挡传感器")
	public static boolean SimKongDang;

	@DevConfigAnnotation(name = "科二车身模式显示大小")
	public static int k2ExamCarModuleSize = 400;// 车模图像大小
	@DevConfigAnnotation(name = "科二考试视图模式")
	public static int k2ExamModuleType = 0;


	@DevConfigAnnotation(name = "行车灯传感器")
	public static boolean AreaLightAble = true;

	@DevConfigAnnotation(name = "是否自动挡车型")
	public static boolean AutoDang;

	@DevConfigAnnotation(name = "车门反转")
	public static boolean fzDoor;

	@DevConfigAnnotation(name = "刹车反转")
	public static boolean fzShache;

	@DevConfigAnnotation(name = "钥匙反转")
	public static boolean fzKeyOn;

	@DevConfigAnnotation(name = "近光反转")
	public static boolean fzNearLT;

	@DevConfigAnnotation(name = "远光反转")
	public static boolean fzFarLT;

	@DevConfigAnnotation(name = "倒档反转")
	public static boolean fzDaoDang;

	@DevConfigAnnotation(name = "扩展5反转")
	public static boolean fzEX5;

	@DevConfigAnnotation(name = "仪表盘反转")
	public static boolean fzYBP;

	@DevConfigAnnotation(name = "压实线识别视图的显示位置X")
	public static int roadDragViewX;

	@DevConfigAnnotation(name = "压实线识别视图的显示位置Y")
	public static int roadDragViewY = 500;

	@DevConfigAnnotation(name = "启动系统和考试系统界面是否自动弹出学员选择框")
	public static boolean autoShowSelectUserDialog = false;

	@DevConfigAnnotation(name = "是否显示考试视图")
	public static boolean showInterface = true;

	@DevConfigAnnotation(name = "雷达绕车")
	public static boolean RadarRound;

	@DevConfigAnnotation(name = "差分控制器连接类型")
	public static int DGPSConnectType = 2;

	@DevConfigAnnotation(name = "差分连接是否使用串口连接")
	public static boolean DGPSCommBySerial;

	/**
	 * After restoring values, loadDevConfig forces this false whenever dgpsAble is false. A stored
	 * true therefore survives only when dgpsAble is also true at that point.
	 */
	@DevConfigAnnotation(name = "差分模式开关", output = false)
	public static boolean DGPS_ON = true;

	@DevConfigAnnotation(name = "信号电平配置的值")
	public static int IOConfig = 0;

	@DevConfigAnnotation(name = "停车速度阀值, 速度小于此速度，则算作停车")
	public static float stopVFz = 0.12F;

	/**
	 * loadDevConfig restores this by its key like the other boolean sensor switches. A stored
	 * boolean is required, because a value of another type makes the getter throw, and the field
	 * keeps its default.
	 */
	@DevConfigAnnotation(name = "离合传感器")
	public static boolean LiheAble = true;

	@DevConfigAnnotation(name = "离合传感器")
	public static boolean HandLockAble = true;

	@DevConfigAnnotation(name = "3摸传感器")
	public static boolean ThreeMoAble;

	/**
	 * Starts as null, like lastLastVersion, and stays null until a stored key replaces it.
	 */
	@DevConfigAnnotation(output = false)
	public static String lastVersion;

	@DevConfigAnnotation(name = "转弯过程中自主变道3秒转向的加速度")
	public static float ProceesBiandao3SecLessAngle = 3.8f;

	/**
	 * Although deprecated, this is still inspected by loadDevConfig. A loaded 1100 or 600 is
	 * replaced in memory by 400, and GOODDWdelay is set to 400 too. The replacement is not saved,
	 * so the same rewrite happens on every load.
	 */
	@DevConfigAnnotation(name = "计算档位间隔时间,废弃", output = false)
	@Deprecated
	public static int DWdelay = 300;

	/**
	 * MigrateOld and loadDevConfig both set this true when isK2 is passed true. loadDevConfig does
	 * it once before and once after restoring stored values, so a stored false cannot leave it off
	 * in the K2 case.
	 */
	@DevConfigAnnotation(name = "差分控制器")
	public static boolean dgpsAble;

	@DevConfigAnnotation(name = "直线行驶弹出框使用简单版样式")
	public static boolean useOldKeepLineView = false;
	
	@DevConfigAnnotation(name = "预览高精度地图")
	public static boolean isShowDgpsExamView =false;

	@DevConfigAnnotation(name = "是否单计时打卡版本")
	public static boolean singleTimeSystem = false;


	@DevConfigAnnotation(name = "喇叭信号当刹车")
	public static boolean labaToShache = false;

	@DevConfigAnnotation(name = "开钥匙后关钥匙算一次熄火")
	public static boolean xihuoIfKeyOnOffOnAuto = false;

	public static int HSshacheValue = 90;

	public static int HS_Speed = 60;

	@DevConfigAnnotation(name = "判断熄火延时/毫秒")
	public static int XihuoDelay = 200;

	@DevConfigAnnotation(name = "打开钥匙时模拟转速")
	public static boolean simEngineIfKeyOn = false;

	@DevConfigAnnotation(name = "弹出警告次数", output = false)
	public static int warningCount = 0;

	@DevConfigAnnotation(name = "是否弹出免责声明")
	public static boolean showWarningDialog = true;

	@DevConfigAnnotation(name = "进入档位区域马上识别档位(不停顿)，模拟某些考场档位器，正常不要勾选")
	public static boolean ReadDWWhenMoveInASAP = false;

	@DevConfigAnnotation(name = "逸动自带离合")
	public static boolean YD_LIHE;

	@DevConfigAnnotation(name = "语速")
	public static int SpiVoicespeed = 4;

	@DevConfigAnnotation(name = "发音人设置")
	public static int Speakers = 2;

	@DevConfigAnnotation(name = "脉冲转速比值")
	public static float RPMHZ_RATE = 2f;
	@DevConfigAnnotation(name = "脉冲速度比值")
	public static float SPEEDHZ_RATE = 1.6f;

	@DevConfigAnnotation(output = false)
	public static float Vk = 0.002f;

	@DevConfigAnnotation(name = "新档位器逻辑")
	public static boolean newDWAdapter = true;

	/**
	 * canGapDangweiCaiLihe branches on this value: 1 and 2 give true, 3 depends on three other
	 * flags, and any other value gives false.
	 */
	@DevConfigAnnotation(name = "档位器类型")
	public static int DWQType = 0;

	public static float JSD_1DWX = 0;
	public static float JSD_1DWY = 0;
	public static float JSD_2DWX = 0;
	public static float JSD_2DWY = 0;
	public static float JSD_3DWX = 0;
	public static float JSD_3DWY = 0;
	public static float JSD_4DWX = 0;
	public static float JSD_4DWY = 0;
	public static float JSD_5DWX = 0;
	public static float JSD_5DWY = 0;
	public static float JSD_KDX = 0;
	public static float JSD_KDY = 0;
	@DevConfigAnnotation(name = "姿态空挡识别区域向内偏移值")
	public static float JSD_KDPY = 0;

    public static float fxpTlyXgain = 1f;

	public static boolean showTimeViewBall = false;
	
	public static boolean disableFreeSystem = false;
	
	public static String otherAudioSpeechSys = "xunfei";
	
	public static String otherAudioSpeechVoice = "xiaoyan";
	public static int otherAudioSpeechSpeed = 60;
	
	public static boolean isOtherAudioSetDefault = false;

	@DevConfigAnnotation(name = "点位刹车行程值")
	public static int pointShacheValue = 52;
	
	@DevConfigAnnotation(name = "点位刹车的速度")
	public static int pointShaCheSpeed = 60;
	
	@DevConfigAnnotation(name = "点位刹车是否使用刹车行程进行刹车")
	public static boolean usePointShacheValueShache = false;
	
	@DevConfigAnnotation(output = false)
	public static int stopShacheValue = 125;
	
	@DevConfigAnnotation(name = "减速刹车恢复速度后延迟多少毫秒解除刹车")
	public static int delayReleaseInSlowShache = 1000;

	@DevConfigAnnotation(name = "全场允许最大速度")
	public static int allowMaxWholeSpeed = 9;

	@DevConfigAnnotation(name = "使用脉冲方式转速和速度")
	public static boolean USE_PULSE_ZX_SPEED = false;
	@DevConfigAnnotation(name = "速度使用脉冲方式")
	public static boolean USE_PULSE_SPEED = false;
	@DevConfigAnnotation(name = "转速使用脉冲方式")
	public static boolean USE_PULSE_RPM = false;

	@DevConfigAnnotation(name = "GPS导航距离精度值")
	public static int mapGpsTol = 8;

	@DevConfigAnnotation(name = "模拟绕车按钮是否评判绕车动作")
	public static boolean useExamRoundCar = false;

	@DevConfigAnnotation(name = "连续播报时允许漏报的点")
	public static int AllowMissGpsPoint = 2;

	@DevConfigAnnotation(name = "自动挡档位识别")
	public static boolean AutoDWAble;

	@DevConfigAnnotation(name = "电车无P档")
	public static boolean AutoDangNoPDW;

	@DevConfigAnnotation(name = "姿态档位器辅助传动比, 当姿态当做空挡使用时")
	public static boolean CBDwithZitai;

	@DevConfigAnnotation(name = "车型")
	public static int CT = 2;

	@DevConfigAnnotation(name = "计算gps角度距离,细精度")
	public static int CalcAngLong = 60;

	@DevConfigAnnotation(name = "计算gps角度距离,粗精度")
	public static int CalcAngLongCoarse = 100;

	@DevConfigAnnotation(name = "是否已经校准人脸角度")
	public static boolean CalibratedHeadAng;

	@DevConfigAnnotation(name = "摄像头会车探头")
	public static boolean CameraHuicheAble;

	@DevConfigAnnotation(name = "摄像头直线行驶探头")
	public static boolean CameraKeepLineAble;

	@DevConfigAnnotation(name = "摄像头靠边探头")
	public static boolean CameraParkAble;

	@DevConfigAnnotation(name = "摄像头压实线探头")
	public static boolean CameraRoadAble;

	@DevConfigAnnotation(name = "考试行为监控：人脸检测")
	public static boolean CheckFaceExam;

	@DevConfigAnnotation(name = "开启上车准备")
	public static boolean CheckedPrepareCar = true;

	@DevConfigAnnotation(name = "开启模拟灯光")
	public static boolean CheckedSimLight = true;

	@DevConfigAnnotation(name = "开启AI教学")
	public static boolean CheckedTeachPlan;

	@DevConfigAnnotation(name = "是否已经配置了北斗", output = false)
	public static boolean ConfigedBDGPS;

	@DevConfigAnnotation(name = "档位1传动比")
	public static int DW1_RT = 7;
	@DevConfigAnnotation(name = "档位2传动比")
	public static int DW2_RT = 13;
	@DevConfigAnnotation(name = "档位3传动比")
	public static int DW3_RT = 19;
	@DevConfigAnnotation(name = "档位4传动比")
	public static int DW4_RT = 25;
	@DevConfigAnnotation(name = "档位5传动比")
	public static int DW5_RT = 32;

	@DevConfigAnnotation(name = "使用档位器时，踩离合也识别档位")
	public static boolean DWQCaiLiheViewDW = true;

	@DevConfigAnnotation(name = "档位器防抖模式")
	public static boolean DWQFangDou;

	@DevConfigAnnotation(name = "档位器使用传动比辅助评判")
	public static boolean DWQWithCDB;

	@DevConfigAnnotation(name = "档位器电压误差值范围", output = false)
	public static final int DWQXY_RC = 4;

	@DevConfigAnnotation(name = "使用接线倒挡信号")
	public static boolean DaoDangByWire;

	@DevConfigAnnotation(name = "鼎威导航使用串口1")
	public static boolean DingWeiUseSerPort1;

	@DevConfigAnnotation(name = "区域版本号")
	public static int ExamAreaVersion = -1;

	/**
	 * isFloatCDB needs FDW1_RT to FDW4_RT all above 0. FDW5_RT is never consulted there.
	 */
	@DevConfigAnnotation(name = "档位1传动比平均数")
	public static float FDW1_RT;
	@DevConfigAnnotation(name = "档位2传动比平均数")
	public static float FDW2_RT;
	@DevConfigAnnotation(name = "档位3传动比平均数")
	public static float FDW3_RT;
	@DevConfigAnnotation(name = "档位4传动比平均数")
	public static float FDW4_RT;
	@DevConfigAnnotation(name = "档位5传动比平均数")
	public static float FDW5_RT;

	@DevConfigAnnotation(name = "是否过滤掉北三卫星(仅对老版本板卡有效)")
	public static boolean FilterBD3Start;

	/**
	 * loadDevConfig overrides this to 400 whenever DWdelay loads as 1100 or 600, even if a
	 * different GOODDWdelay was stored.
	 */
	@DevConfigAnnotation(name = "档位识别延时")
	public static int GOODDWdelay = 300;

	@DevConfigAnnotation(name = "GPS导航角度偏差值 线路")
	public static int GpsAngPCForMap = 60;

	@DevConfigAnnotation(name = "GPS导航横向距离偏差值")
	public static int GpsRinPC = 25;

	@DevConfigAnnotation(name = "空挡线设置为指纹")
	public static boolean KongDangAsZhiWen;

	@DevConfigAnnotation(name = "模拟空挡转速最大值")
	public static int KongDangMaxRPM;

	@DevConfigAnnotation(name = "模拟空挡转速最小值")
	public static int KongDangMinRPM;

	@DevConfigAnnotation(name = "喇叭信号设置为手刹信号")
	public static boolean LabaAsShouSha;

	@DevConfigAnnotation(name = "转向灯延时毫秒")
	public static int LightWaitTick = 700;

	public static int MAX_DWQ_X0;
	public static int MAX_DWQ_X1;
	public static int MAX_DWQ_X2;
	public static int MAX_DWQ_X3;
	public static int MAX_DWQ_X4;
	public static int MAX_DWQ_X5;
	public static int MAX_DWQ_Y0;
	public static int MAX_DWQ_Y1;
	public static int MAX_DWQ_Y2;
	public static int MAX_DWQ_Y3;
	public static int MAX_DWQ_Y4;
	public static int MAX_DWQ_Y5;
	public static int MIN_DWQ_X0;
	public static int MIN_DWQ_X1;
	public static int MIN_DWQ_X2;
	public static int MIN_DWQ_X3;
	public static int MIN_DWQ_X4;
	public static int MIN_DWQ_X5;
	public static int MIN_DWQ_Y0;
	public static int MIN_DWQ_Y1;
	public static int MIN_DWQ_Y2;
	public static int MIN_DWQ_Y3;
	public static int MIN_DWQ_Y4;
	public static int MIN_DWQ_Y5;

	@DevConfigAnnotation(name = "是否强制检测变更车道")
	public static boolean MustCheckBianDao;

	@DevConfigAnnotation(name = "每次换挡必须经过空挡中间区域（模拟某些考场档位器，正常不要勾选）")
	public static boolean MustGoThroughKDArea;

	@DevConfigAnnotation(name = "新检测变道3秒")
	public static boolean NewBiandao3Miao = true;

	@DevConfigAnnotation(name = "新GPS播报方式")
	public static boolean NewGPSPlayLogic;

	@DevConfigAnnotation(name = "正视前方时人脸角度")
	public static int NormalHeadAng;

	/**
	 * Public and non-final, but loadDevConfig skips it by name, so a stored value is never
	 * restored. MigrateOld and setConfig still write it.
	 */
	public static boolean NotConnectOBD;

	@DevConfigAnnotation(name = "靠边停车探头")
	public static boolean ParkLDAble;

	@DevConfigAnnotation(name = "实时播报扣分规则")
	public static boolean PlayKoufeiIntime = true;

	@DevConfigAnnotation(name = "亚高精度使用内置串口（针对工控机才有效）")
	public static boolean SigleRTKUseInnerGPSSerial;

	@DevConfigAnnotation(name = "MTK工控机第二路单频模块使用USB")
	public static boolean SigleRTKUseUSBonMTK_GKJ;

	/**
	 * loadDevConfig sets this true whenever LocalConfig.isForceThreadReqGPS() returns true,
	 * overriding a stored false.
	 */
	@DevConfigAnnotation(name = "主动获取GPS模式", output = false)
	public static boolean ThreadReqGPS = true;

	@DevConfigAnnotation(name = "使用关钥匙评判熄火")
	public static boolean UseKeyOnOffToPingpanXihuo;

	@DevConfigAnnotation(name = "使用持久化校准陀螺仪")
	public static boolean UseLongStopTLYAdj = true;

	@DevConfigAnnotation(name = "使用实时陀螺仪校准项目")
	public static boolean UseNewAdjSpeedActionMode;

	@DevConfigAnnotation(name = "雾灯传感器")
	public static boolean WuDengAlbe = true;

	@DevConfigAnnotation(name = "左边安装")
	@Deprecated
	public static boolean XYDWLeftInstall;

	@DevConfigAnnotation(name = "转子档位器X 倒转")
	public static boolean XYDWxReverse;

	@DevConfigAnnotation(name = "转子档位器Y 倒转")
	public static boolean XYDWyReverse;

	public static final int XYMAXVALUE = 200;

	@DevConfigAnnotation(name = "使用逸动刹车2")
	public static boolean YD_ShaChe2;

	@DevConfigAnnotation(name = "辅助刹车")
	public static boolean assistShacheAble;

	@DevConfigAnnotation(name = "登录时是否自动切换最近的基站")
	public static boolean autoSwtichBaseStation;

	@DevConfigAnnotation(name = "是否接了近光线")
	public static boolean connectedNearLight = true;

	@DevConfigAnnotation(name = "双天线亚高精度")
	public static boolean doubleSigleRTK;

	@DevConfigAnnotation(name = "是否拖挂车双路高精度")
	public static boolean dualRTK;

	@DevConfigAnnotation(name = "餐用完时，直接结束考试")
	public static boolean endExamOnTaocanEndNew = true;

	@DevConfigAnnotation(name = "手机版播报系统")
	public static boolean freeForPhone;

	@DevConfigAnnotation(name = "反转小灯和近光")
	public static boolean fzAreaLightWithNearLight;

	@DevConfigAnnotation(name = "空档反转")
	public static boolean fzKongDang;

	@DevConfigAnnotation(name = "指纹反转")
	public static boolean fzZhiWen;

	@DevConfigAnnotation(name = "是否隐藏主界面自动档/手动挡按钮")
	public static boolean hideAutoSetting;

	@DevConfigAnnotation(name = "是否显示学员金额")
	public static boolean hideMoneyView;

	@DevConfigAnnotation(name = "是否显示学员学时")
	public static boolean hideTimeView;

	@DevConfigAnnotation(name = "是开启车头预览")
	public static boolean isHeadPreview;

	@DevConfigAnnotation(name = "是否klm滤波传动比")
	public static boolean isKalmCDB3;

	@DevConfigAnnotation(name = "不再提示显示修改指令顺序的提示框")
	public static boolean isNotShowActionMoveNotice;

	@DevConfigAnnotation(name = "套餐快用完时，是否弹出提示框")
	public static boolean isShowTaocanEndDialog = true;

	@DevConfigAnnotation(name = "钥匙开关传感器")
	public static boolean keySwitchAble = true;

	public static boolean lowCarDWAuto;

	@DevConfigAnnotation(name = "评判项目,车辆信息存储最大数量", output = false)
	public static final int maxRecordListinPhase = 3000;

	@DevConfigAnnotation(name = "收到付款消息时不播报语音")
	public static boolean noPlayOnPayMessage;

	@DevConfigAnnotation(name = "隐藏压实线摄像头画面后不再检测")
	public static boolean notCheckIfHideRoadCamera;

	@DevConfigAnnotation(name = "老款莲花头摄像头")
	public static boolean oldLotusCamera;

	@DevConfigAnnotation(name = "启动发动机以打火信号评判")
	public static boolean onlyDahuoPingpanStartEngine;

	@DevConfigAnnotation(name = "只以打火信号评判熄火")
	public static boolean onlyDahuoPingpanXihuo;

	@DevConfigAnnotation(name = "只以关钥匙评判熄火")
	public static boolean onlyKeyOffPingpanXihuo;

	/**
	 * When true, canGapDangweiCaiLihe returns false for DWQType 3, whatever DWQCaiLiheViewDW and
	 * DWQWithCDB hold.
	 */
	@DevConfigAnnotation(name = "姿态档位器只当空挡用")
	public static boolean onlyUserTLYDWQAsKongdang;

	@DevConfigAnnotation(output = false)
	public static String saveBlueAddress = "undefine";

	/**
	 * Starts as null. loadDevConfig only assigns it when the key exists, so the "" default passed
	 * to getString never applies to a missing key.
	 */
	@DevConfigAnnotation(output = false)
	public static String serialPortDev;

	@DevConfigAnnotation(name = "启动软件自动显示机器人教练主界面")
	public static boolean showAIHomeOnStart;

	@DevConfigAnnotation(name = "是否连接档位显示LED")
	public static boolean showDangWeiLED;

	@DevConfigAnnotation(name = "欠费学员考试结束是否弹出扫码支付")
	public static boolean showPayView;

	@DevConfigAnnotation(name = "套餐剩余多少分钟时弹出提示框")
	public static int showTaocanEndDialogMins = 5;

	@DevConfigAnnotation(name = "是否支持亚高精度")
	public static boolean sigleRTKAble;

	@DevConfigAnnotation(name = "小广角计时摄像头")
	public static boolean smallAngleCamera;

	@DevConfigAnnotation(name = "是否使用外置USB GPS模块")
	public static boolean usbGPS;

	@DevConfigAnnotation(name = "前摄像头")
	public static boolean usbRoadCameraAble;

	@DevConfigAnnotation(name = "使用高精度GPS角度替代陀螺仪角（正常不要勾选）")
	public static boolean useDGPSAngleReplaceTLY;

	@DevConfigAnnotation(name = "使用DMP解算陀螺仪角度", output = false)
	public static boolean useDMPTLYCalcNew = true;

	@DevConfigAnnotation(name = "使用前摄像头检测直线行驶")
	public static boolean useFrontCamCheckKeepLine;

	@DevConfigAnnotation(name = "使用前摄像头会车评判")
	public static boolean useFrontCamPingpanHuiche;

	@DevConfigAnnotation(name = "是否使用GPS速度代替车载速度（有车载速度时不勾选）")
	public static boolean useGPSSpeed;

	@DevConfigAnnotation(name = "姿态1档当倒挡使用")
	public static boolean zitaiUseDW1AsDao;

	@DevConfigAnnotation(name = "姿态4档当倒挡使用")
	public static boolean zitaiUseDW4AsDao;

	/**
	 * Holds a DevConfig instance, which matches none of the type branches in the reflection code,
	 * so it is never stored or loaded.
	 */
	@DevConfigAnnotation(output = false)
	public static DevConfig config = new DevConfig();

	@DevConfigAnnotation(name = "考试界面显示模拟指纹框")
	public static boolean useExamZhiwen = false;

	@DevConfigAnnotation(name = "如果上一个学员未支付费用，下一个学员（包括其他学员）不能使用")
	public static boolean cantUseWhenLastUnpay = false;

	@DevConfigAnnotation(name = "昨天有未支付学时,今天该学员不能使用,必须先支付")
	public static boolean cantUseWhenyestodayUnpay = false;

	@DevConfigAnnotation(name = "靠边停车距离显示框使用小字显示")
	public static boolean parkCarUseSmallText = false;

	@DevConfigAnnotation(name = "显示超车轨迹图")
	public static boolean showChaoCheDialog = true;

	@DevConfigAnnotation(name = "是否自动更新考场和线路")
	public static boolean autoUpdateKaoChang = true;

	@DevConfigAnnotation(name = "是否自动更新线路地图")
	public static boolean autoUpdateMapLineDgpsLine = true;

	@DevConfigAnnotation(name = "高精度地图使用半透明效果")
	public static boolean transParentDgpsView = false;

	@DevConfigAnnotation(name = "考试结束后自动弹出扫码看成绩二维码")
	public static boolean showScoreQRcodeAfterExam = false;

	@DevConfigAnnotation(name = "直线行驶特殊评判，正常请勿勾选，避免引起问题")
	public static boolean pingPanKeepLineFree = false;

	@DevConfigAnnotation(name = "选择学员开始考试后，累计计费")
	public static boolean startDeductWhenSelectUser = false;

	@DevConfigAnnotation(name = "减速刹车最高行程")
	public static int slowShacheMaxValue = 100;

	@DevConfigAnnotation(name = "点刹刹车行程值")
	public static int slowShacheMinValue = 52;

	@DevConfigAnnotation(name = "引导模式项目内允许最大速度")
	public static int allowMaxGuidActionSpeed = 4;

	@DevConfigAnnotation(name = "当雷达距离低于多少开始减速到3", output = false)
	public static int LiedaDisToSlowDown = 180;

	@DevConfigAnnotation(name = "雷达距离低于多少制动刹车")
	public static int LeidaDisToShache = 80;

	@DevConfigAnnotation(name = "场地内倒车限速")
	public static float carBackLimitSpeed = 3.5F;

	@DevConfigAnnotation(name = "减速刹车刹车速度", output = false)
	public static int slowShacheSpeed = 30;

	@DevConfigAnnotation(name = "后溜距离达到多少cm刹车", output = false)
	public static int howLongToShacheHouLiu = 50;

	@DevConfigAnnotation(name = "我的教案")
	public static String SelectedPlan = "我的教案";

	@DevConfigAnnotation(name = "是否结束考试自动弹出支付二维码")
	public static boolean autoShowPaymentAfterEndExam = false;

	@DevConfigAnnotation(name = "使用打火信号评判启动发动机未置于空挡")
	public static boolean useDahuoToQibuKongdang = false;

	@DevConfigAnnotation(name = "喇叭信号接转速线")
	public static boolean labaToFDJMC = false;

	@DevConfigAnnotation(name = "雨刮信号接转速线")
	public static boolean yuguaToFDJMC = false;

	@DevConfigAnnotation(name = "模拟器IP地址", output = false)
	public static String simulatorIPAddress = "192.168.1.105";

	@DevConfigAnnotation(name = "雾灯信号接速度线")
	public static boolean wudengToSpeedMC = false;

	@DevConfigAnnotation(name = "关钥匙熄火")
	public static boolean KeyOffToXihuo = false;

	@DevConfigAnnotation(name = "打火评判熄火")
	public static boolean DahuoToXihuo = false;

	@DevConfigAnnotation(name = "发动机脉冲熄火延时")
	public static int FDJMC_DelayMS = 1900;

	@DevConfigAnnotation(name = "是否限制每个学员最大可欠分钟数")
	public static boolean isEachStudentMaxNoPay = false;

	@DevConfigAnnotation(name = "每个学员最大可欠分钟数")
	public static int eachStudentMaxNoPay = 120;

	@DevConfigAnnotation(name = "学员达到最大可欠分钟数后直接结束考试")
	public static boolean MaxNoPayStopExam = false;

	@DevConfigAnnotation(name = "累计计费情况下,测试账户达到最大可欠分钟数时停止计费")
	public static boolean testCountMaxNoPay = false;

	@DevConfigAnnotation(name = "方向盘补偿值")
	public static int fxpAngCompensate = 0;

	/**
	 * loadDevConfig assigns this from its argument first. Stored fields are restored afterwards,
	 * so a stored isK2 key would replace it, while the later K2 checks in that method read the
	 * parameter, not this field.
	 */
	@DevConfigAnnotation(name = "是否科二", output = false)
	public static boolean isK2 = false;

	@DevConfigAnnotation(name = "考试系统密码")
	public static String examPwd = "";

	@DevConfigAnnotation(name = "播报系统密码")
	public static String freePwd = "";

	@DevConfigAnnotation(name = "免费学时用完提示音")
	public static String freeRunOutTips = "学时已用完，请到示例驾培公众号领取学时,或选择其他学员！";

	@DevConfigAnnotation(name = "当前选择的科二场地")
	public static String SelectedVenue = "venue";

	/**
	 * Defaults to null. setConfig returns without writing when given a null value, so passing null
	 * leaves any previously stored value in place; removeConfig deletes the key instead.
	 */
	@DevConfigAnnotation(name = "当前选择的线路")
	public static String lastSelectedMap = null;

	@DevConfigAnnotation(name = "当前选择的考场")
	public static String SelectedKaoChang = "KaoChnag1";

	@DevConfigAnnotation(name = "免费系统模拟灯光循环播报")
	public static boolean freeLightCycle = false;

	@DevConfigAnnotation(name = "屏蔽精准速度")
	public static boolean DisableExactSpeed = false;

	@DevConfigAnnotation(name = "强制使用通信板切换双摄像头（不使用鼎微机型内置切换）")
	public static boolean useCommSwitchCameraForce = false;

	@DevConfigAnnotation(name = "3D界面默认视角")
	public static int def3DView = 0;

	@DevConfigAnnotation(name = "显示考试系统悬浮球")
	public static boolean showExamWindow = false;

	@DevConfigAnnotation(name = "科二考试界面隐藏视图按钮")
	public static boolean showK2ExamInterface = false;

	/**
	 * Unannotated but public and non-final, so it is persisted like the other fields.
	 */
	public static int cameraBrightness = 128;

	/**
	 * 前四个档位的传动比平均数是否都已设置
	 */
	public static boolean isFloatCDB() {
		// Example: with FDW1_RT to FDW4_RT at 6.8, 12.9, 19.1 and 0, the result is false because
		// the fourth is still 0. A negative value counts as unset as well.
		return FDW1_RT > 0.0F && FDW2_RT > 0.0F && FDW3_RT > 0.0F && FDW4_RT > 0.0F;
	}

	/**
	 * 把旧版 config 偏好和 LocalConfig 表中的配置迁移到 devConfig
	 * 
	 * @param newConfigPath
	 *            已存在时不再迁移
	 * @param oldDbPath
	 *            旧配置数据库路径
	 * @param isK2
	 *            是否科二
	 */
	public static void MigrateOld(Context context, String newConfigPath, String oldDbPath, boolean isK2) {
		// Returns at once when the file at newConfigPath exists, so the migration below runs only
		// while that file is absent.
		if (new File(newConfigPath).exists()) {
			return;
		}
		// dgpsAble is turned on before old data is read, so an old stored false can still
		// overwrite it here. loadDevConfig turns it on again for the K2 case.
		if (isK2) {
			dgpsAble = true;
		}
		// Used as a set, with each key mapped to itself, of every name seen in either old source.
		// Names that match no field are recorded too, but the final save loops over fields, so
		// only names with a matching non-final field are written.
		Map<String, String> migrated = new HashMap<>();
		// Old preferences are looked for as shared_prefs/config.xml under the parent of
		// getFilesDir(). The file is checked on disk first, so nothing is read when it is absent.
		File oldPrefsFile = new File(context.getFilesDir().getParentFile().getAbsolutePath() + "/shared_prefs/config.xml");
		if (oldPrefsFile.exists()) {
			SharedPreferences oldPrefs = context.getSharedPreferences("config", 0);
			if (oldPrefs != null) {
				Map<String, ?> all = oldPrefs.getAll();
				if (all != null && all.size() > 0) {
					// Each old key is matched to a public field of the same name. An unknown key
					// throws NoSuchFieldException, which is printed, and the loop goes on with the
					// next key.
					for (String key : all.keySet()) {
						migrated.put(key, key);
						try {
							Field field = DevConfig.class.getField(key);
							if (field != null && !Modifier.isFinal(field.getModifiers())) {
								String typeName = field.getType().getName();
								if (typeName.equals(String.class.getName())) {
									// The stored object is cast straight to the field's boxed
									// type. This assumes the old file kept each key with the same
									// type as the field, for example an Integer entry for an int
									// field.
									field.set(null, (String) all.get(key));
								} else if (typeName.equals("int") || typeName.equals("java.lang.Integer")) {
									field.setInt(null, (Integer) all.get(key));
								} else if (typeName.equals("float")) {
									field.setFloat(null, (Float) all.get(key));
								} else if (typeName.equals("double")) {
									field.setDouble(null, (Double) all.get(key));
								} else if (typeName.equals("boolean")) {
									field.setBoolean(null, (Boolean) all.get(key));
								} else if (typeName.equals("long")) {
									field.setLong(null, (Long) all.get(key));
								}
							}
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Deleted after the copy whether or not any key matched, so this source is read once.
			oldPrefsFile.delete();
		}
		if (new File(oldDbPath).exists()) {
			// Reached only after the existence check, so openOrCreateDatabase opens the old file
			// here rather than creating one.
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(oldDbPath, null);
			if (database != null) {
				try {
					Cursor cursor = null;
					try {
						// The table is named after LocalConfig's simple class name. Each row gives
						// a field name in column name and its text value in column value.
						cursor = database.rawQuery("select * from " + LocalConfig.class.getSimpleName(), null);
						if (cursor != null && cursor.getCount() > 0) {
							while (cursor.moveToNext()) {
								String name = cursor.getString(cursor.getColumnIndex("name"));
								String value = cursor.getString(cursor.getColumnIndex("value"));
								migrated.put(name, name);
								// Text is parsed into the field's type, for example "true" for a
								// boolean or "115200" for an int. A parse error or an unknown name
								// is logged through ErrorHandler and only that row is skipped.
								try {
									Field field = DevConfig.class.getField(name);
									if (field != null && !Modifier.isFinal(field.getModifiers())) {
										String typeName = field.getType().getName();
										if (typeName.equals(String.class.getName())) {
											field.set(null, value);
										} else if (typeName.equals("int") || typeName.equals("java.lang.Integer")) {
											field.setInt(null, Integer.parseInt(value));
										} else if (typeName.equals("float")) {
											field.setFloat(null, Float.parseFloat(value));
										} else if (typeName.equals("double")) {
											field.setDouble(null, Double.parseDouble(value));
										} else if (typeName.equals("boolean")) {
											field.setBoolean(null, Boolean.parseBoolean(value));
										} else if (typeName.equals("long")) {
											field.setLong(null, Long.parseLong(value));
										}
									}
								} catch (Exception e) {
									ErrorHandler.writeLog("transform LoadConfig error", e.getMessage());
								}
							}
							// Rows are deleted only when the table had at least one row and the
							// loop finished. The table itself is kept, and an empty table is left
							// as it is.
							database.delete(LocalConfig.class.getSimpleName(), null, null);
						}
					} catch (Exception e) {
						// 旧表不存在或无法读取时没有可迁移的内容
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the inner finally has closed the cursor, including when a query or
				// read error was caught above.
				database.close();
			}
		}
		if (LocalConfig.getDevType() != 1) {
			NetAdapterType = 1;
		}
		// Assigning the shared field here lets setConfig and the other accessors work right after
		// migration, even before loadDevConfig runs.
		preferences = context.getSharedPreferences(DEVCONFIGName, 0);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			for (Field field : DevConfig.class.getFields()) {
				// Writes only names seen in an old source, skipping finals, and takes the value
				// now in the field. For example, if the old data held only port, devConfig
				// receives just port; NetAdapterType is written only if it too came from old data.
				if (!migrated.containsKey(field.getName()) || Modifier.isFinal(field.getModifiers())) {
					continue;
				}
				try {
					String typeName = field.getType().getName();
					if (typeName.equals(String.class.getName())) {
						editor.putString(field.getName(), (String) field.get(null));
					} else if (typeName.equals("int")) {
						editor.putInt(field.getName(), field.getInt(null));
					} else if (typeName.equals("float")) {
						editor.putFloat(field.getName(), field.getFloat(null));
					} else if (typeName.equals("double")) {
						editor.putFloat(field.getName(), field.getFloat(null));
					} else if (typeName.equals("boolean")) {
						editor.putBoolean(field.getName(), field.getBoolean(null));
					} else if (typeName.equals("long")) {
						editor.putLong(field.getName(), field.getLong(null));
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			// commit writes synchronously, so the new entries are on disk before MigrateOld
			// returns.
			editor.commit();
		}
	}

	/**
	 * Must run before the fields are relied on. It restores stored values first, then applies
	 * fix-ups in a fixed order: the DWdelay rewrite, DGPS_ON off when dgpsAble is false, dgpsAble
	 * on for K2, the forced ThreadReqGPS, and the bigCar conversion. Moving a fix-up before the
	 * restore would let stored values undo it.
	 */
	public static void loadDevConfig(Context context, boolean isK2) {
		DevConfig.isK2 = isK2;
		if (isK2) {
			dgpsAble = true;
		}
		// Kept in the shared field so the later setConfig calls and the other accessors use the
		// same file.
		preferences = context.getSharedPreferences(DEVCONFIGName, 0);
		if (preferences != null) {
			// getFields returns public fields only, including finals. The check below skips
			// finals, and the private preferences field is never included.
			for (Field field : DevConfig.class.getFields()) {
				if (field == null) {
					continue;
				}
				try {
					String name = field.getName();
					// PCconfig 和 NotConnectOBD 不从保存的配置恢复
					if (!Modifier.isFinal(field.getModifiers()) && preferences.contains(name)
							&& !name.equals("PCconfig") && !name.equals("NotConnectOBD")) {
						String typeName = field.getType().getName();
						if (typeName.equals(String.class.getName())) {
							// The defaults passed to the getters are never used, because contains
							// was checked first. A key stored with a different type than the field
							// makes the getter throw, and the catch leaves the field at its
							// current value.
							field.set(null, preferences.getString(name, ""));
						} else if (typeName.equals("int")) {
							field.setInt(null, preferences.getInt(name, 0));
						} else if (typeName.equals("float")) {
							field.setFloat(null, preferences.getFloat(name, 0.0F));
						} else if (typeName.equals("double")) {
							// Double fields are kept as floats in storage: this read widens a
							// stored float, and setConfig writes one with putFloat.
							field.setDouble(null, preferences.getFloat(name, 0.0F));
						} else if (typeName.equals("boolean")) {
							field.setBoolean(null, preferences.getBoolean(name, false));
						} else if (typeName.equals("long")) {
							field.setLong(null, preferences.getLong(name, 0L));
						}
					}
				} catch (Exception e) {
					// 无法读取的值保留默认值
				}
			}
			// GNSSComBaut belongs to LocalConfig but is kept in this same file, so it is read by
			// key here. When the key is absent, LocalConfig's current value is passed as the
			// default and stays.
			LocalConfig.GNSSComBaut = preferences.getInt("GNSSComBaut", LocalConfig.GNSSComBaut);
		}
		// Example: a stored DWdelay of 600 gives DWdelay 400 and GOODDWdelay 400, whatever
		// GOODDWdelay was stored. Any other DWdelay, such as 300, leaves both untouched.
		if (DWdelay == 1100 || DWdelay == 600) {
			DWdelay = 400;
			GOODDWdelay = 400;
		}
		// This check comes before dgpsAble is forced on for K2. In the K2 case with a stored
		// dgpsAble of false, DGPS_ON therefore ends false even though dgpsAble ends true.
		if (!dgpsAble) {
			DGPS_ON = false;
		}
		if (isK2) {
			dgpsAble = true;
		}
		if (LocalConfig.isForceThreadReqGPS()) {
			ThreadReqGPS = true;
		}
		// setConfig stores false for bigCar and 1 for carType, so later loads no longer take this
		// branch. The bigCar field itself is not reset here.
		if (bigCar) {
			carType = 1;
			setConfig("bigCar", false);
			setConfig("carType", carType);
		}
	}

	/**
	 * 按字段类型保存配置值，不修改字段本身
	 */
	public static void setConfig(String name, Object value) {
		// Returns without saving until loadDevConfig, MigrateOld or configKeysCount has assigned
		// preferences.
		if (preferences == null) {
			return;
		}
		Field field = null;
		try {
			// getField finds public fields only, so names of private fields such as preferences,
			// and names with no field, are ignored without saving.
			field = DevConfig.class.getField(name);
		} catch (NoSuchFieldException e) {
			// 没有该字段时不保存
		}
		// Null values and final fields are ignored. Unlike setConfigWithoutField, the stored type
		// comes from the field, not from the value.
		if (field != null && value != null && !Modifier.isFinal(field.getModifiers())) {
			try {
				SharedPreferences.Editor editor = preferences.edit();
				String typeName = field.getType().getName();
				if (typeName.equals(String.class.getName())) {
					// The value goes through toString and is parsed into the field's type.
					// setConfig("port", 9000) and setConfig("port", "9000") both store the int
					// 9000, while "abc" for an int throws NumberFormatException, which is caught
					// below, and nothing is written.
					editor.putString(field.getName(), value.toString());
				} else if (typeName.equals("int")) {
					editor.putInt(field.getName(), Integer.parseInt(value.toString()));
				} else if (typeName.equals("float")) {
					editor.putFloat(field.getName(), Float.parseFloat(value.toString()));
				} else if (typeName.equals("double")) {
					editor.putFloat(field.getName(), Float.parseFloat(value.toString()));
				} else if (typeName.equals("boolean")) {
					// Boolean.parseBoolean returns true only for "true" in any case, so a value
					// such as "yes" or "1" stores false rather than failing.
					editor.putBoolean(field.getName(), Boolean.parseBoolean(value.toString()));
				} else if (typeName.equals("long")) {
					editor.putLong(field.getName(), Long.parseLong(value.toString()));
				}
				// One synchronous commit per call, so each call writes the file once.
				editor.commit();
			} catch (Exception e) {
				// 值无法转换为字段类型时不保存
			}
		}
	}

	/**
	 * Stores under any key, including names with no field, and picks the put method from the
	 * value's runtime class. Long, Double, null and other types match no branch, so the commit
	 * runs with nothing queued and storage is unchanged.
	 */
	public static void setConfigWithoutField(String name, Object value) {
		SharedPreferences prefs = DevConfig.preferences;
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (value instanceof String) {
				editor.putString(name, value.toString());
			} else if (value instanceof Integer) {
				editor.putInt(name, (Integer) value);
			} else if (value instanceof Float) {
				editor.putFloat(name, (Float) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(name, (Boolean) value);
			}
			editor.commit();
		}
	}

	/**
	 * Reports only whether the key is stored, not whether a field exists. It is false before
	 * preferences is assigned, even if the file holds the key.
	 */
	public static boolean isConfigExist(String name) {
		SharedPreferences prefs = DevConfig.preferences;
		if (prefs != null) {
			return prefs.contains(name);
		}
		return false;
	}

	/**
	 * Synchronized, and opens the preferences itself when needed, so it can be the first call that
	 * assigns the shared field. The count includes every stored key, also ones with no field, such
	 * as GNSSComBaut or names written by setConfigWithoutField.
	 */
	public static synchronized int configKeysCount(Context context) {
		if (DevConfig.preferences == null) {
			DevConfig.preferences = context.getSharedPreferences(DEVCONFIGName, 0);
		}
		SharedPreferences prefs = DevConfig.preferences;
		if (prefs != null) {
			return prefs.getAll().size();
		}
		return 0;
	}

	/**
	 * Deleting a key does not reset the field, which keeps its value in memory. On the next
	 * loadDevConfig the missing key leaves the field as it is then, which is its declared default
	 * in a fresh process.
	 */
	public static void removeConfig(String name) {
		SharedPreferences prefs = DevConfig.preferences;
		if (prefs != null && prefs.contains(name)) {
			DevConfig.preferences.edit().remove(name).commit();
		}
	}

	/**
	 * 当前档位器类型是否在踩离合时也识别档位
	 * 
	 * @return
	 */
	public static boolean canGapDangweiCaiLihe() {
		// Example for type 3: with onlyUserTLYDWQAsKongdang false, DWQCaiLiheViewDW true and
		// DWQWithCDB false, the result is true; setting DWQWithCDB to true makes it false. Types 1
		// and 2 ignore all three flags.
		int type = DWQType;
		switch (type) {
		case 1:
			return true;
		case 2:
			return true;
		case 3:
			if (onlyUserTLYDWQAsKongdang) return false;
			return DWQCaiLiheViewDW && !DWQWithCDB;
		}
		return false;
	}

	/**
	 * Returns the shared object, which is null until loadDevConfig, MigrateOld or configKeysCount
	 * has run.
	 */
	public static SharedPreferences getConfigSetting() {
		return preferences;
	}

	/**
	 * The choice is made on each call through CarStatePort.isNewFYJTly(). With the defaults this
	 * returns 0.22 when that check is true and 1.1 otherwise.
	 */
	public static float getAutoChuandongPeak() {
		if (CarStatePort.isNewFYJTly()) return ChuangDongPeakNewTLY;
		return ChuangDongPeak;
	}

	/**
	 * Same selection as getAutoChuandongPeak, but between the two deprecated fields, which are
	 * still read here. With the defaults it returns 0.22 or 1.1.
	 */
	public static float getAutoBreakDiscomfortPeak() {
		if (CarStatePort.isNewFYJTly()) return BreakDiscomfortNewTLY;
		return BreakDiscomfortPeak;
	}

	/**
	 * Example: PCconfig 0x26 (32 + 4 + 2) gives 0x26 & 4 = 4, so this is true, while
	 * isExNewRadarShche gets 0x26 & 8 = 0 and is false.
	 */
	public static boolean isSigleRTKEnableBan() {
		return (DevConfig.PCconfig & DevConfig.PCCONFIG_SIGLERTK) > 0;
	}

	public static boolean isExNewRadarShche() {
		return (PCconfig & DevConfig.PCCONFIG_EX_RADAR) > 0;
	}

	/**
	 * True when Debug is set or DebugTag equals one of six fixed values. Any other tag, including
	 * the default 0, gives false unless Debug is set.
	 */
	public static boolean isDebugMode() {
		return  DebugTag == 77 || DevConfig.Debug == true || DebugTag == 3345 || DebugTag == 0x303
				|| DebugTag == 0x307 || DebugTag == 0x3039 || DebugTag == 0x304;
	}

	/**
	 * Also requires the system model reported by SystemUtil.getSystemModel() to equal one fixed
	 * string. The comparison is called on the literal, so a null model gives false.
	 */
	public static boolean isSimDebugMode() {
		return isDebugMode() && "V1824A".equals(SystemUtil.getSystemModel());
	}

	/**
	 * Checks a single DebugTag value, which isDebugMode also accepts, so this implies debug mode.
	 */
	public static boolean isTestServer() {
		return DebugTag == 3345;
	}

}
