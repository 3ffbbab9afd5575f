/*
 * Lists the numeric vehicle-model ids as public static int fields, one per supported car. Each
 * field carries a CarTypeContent annotation holding a Chinese display name, optional installation
 * notes and a remark. In every entry the remark repeats the field's own value, so an id and its
 * metadata can be paired from the annotation alone. The ids are unique but neither contiguous nor
 * in field order, so they work as keys, not array indexes.
 */
package com.um.pub.config;

import com.um.pub.annotation.CarTypeContent;

/**
 * The class has no instances or methods, only static int fields. The ids in use run from 1 to 102
 * with gaps (for example no 10, 21 or 84 to 99), so a new model needs an unused id and a remark
 * set to the same number.
 */
public class CarTypeConfig {
	/**
	 * Lines in desc are separated by \r\n. Notes like "can1：6、14" give the connector pin pair for
	 * each CAN channel, and "脉冲设置" lines give the pulse settings for rpm (转速) and speed (车速), here
	 * 8 and 90.
	 */
	@CarTypeContent(name = "24骏风-爱丽舍电动车", desc = "can1：6、14 \r\ncan2：3、8  \r\n转速只能用开钥匙模拟转速  \r\n脉冲设置转速：8  车速：90", remark = 70)
	public static int ALS_E_24 = 70;

	@CarTypeContent(name = "23款艾瑞泽5专用教练车", desc = "can1：6、14 \r\ncan2：3、11\r\nOBD左下孔接仪表双绞线黄色线；OBD中下孔接双绞线黄黑线", remark = 69)
	public static int ARZ_5_23 = 69;

	@CarTypeContent(name = "24款-艾瑞泽5", desc = "也适合25款手动挡，需要接2路CAN", remark = 77)
	public static int ARZ_5_24 = 77;

	/**
	 * Elysee (id 4) further down has the same display name. The two differ in remark, CDB array
	 * and notes, and this one says rpm and speed are not requested, so the name alone cannot
	 * identify a model.
	 */
	@CarTypeContent(name = "爱丽舍", desc = "can1：6、14\r\ncan2：3、8\r\n不请求转速和速度", remark = 60)
	public static int Ailise_60 = 60;

	@CarTypeContent(name = "艾瑞泽E-23款", desc = "can1：6、14 \r\n原车有两个OBD,插蓝色的", remark = 81)
	public static int Arrizo_E_23 = 81;

	/**
	 * "请求转速和速度" marks that rpm and speed are requested. Entries marked 不请求, or that tell you to
	 * set pulses, get these values from pulse settings instead.
	 */
	@CarTypeContent(name = "北汽 呻宝2015款", desc = "can1：6、14 \r\n请求转速和速度", remark = 46)
	public static int BEI_QI_SBAO_REQZS = 46;

	/**
	 * Several electric models note that rpm can only be simulated by switching the key on, and
	 * give only a speed pulse value; here two alternatives, 15 or 13.5, are listed.
	 */
	@CarTypeContent(name = "比亚迪E3", desc = "支持自动挡 \r\n转速只能用开钥匙模拟转速  \r\n脉冲设置：车速：15或13.5", remark = 53)
	public static int BYD_E3 = 53;

	@CarTypeContent(name = "比亚迪E3自动挡-25款", desc = "车速:15 或 13.5 \r\ncan1：6、14 \r\n转速只能用开钥匙模拟转速", remark = 82)
	public static int BYD_E3_Auto = 82;

	@CarTypeContent(name = "比亚迪E3-手动挡", desc = "can1：6、14 \r\n转速只能用开钥匙模拟转速  \r\n脉冲设置：车速：15 或 13.5", remark = 63)
	public static int BYD_E3_Hand = 63;

	@CarTypeContent(name = "宝骏", remark = 5)
	public static int BaoJun = 5;

	@CarTypeContent(name = "13款宝来", desc = "can1：双绞线  （OBD剪线接）\r\nOBD左下孔接仪表双绞线橙黑或蓝色；OBD中下孔接橙棕或橙灰要接近光线 \r\n安全带读不到", remark = 25)
	public static int BaoLa13 = 25;

	@CarTypeContent(name = "北汽纯电260", desc = "支持自动挡 \r\n转速只能用开钥匙模拟转速  \r\n脉冲设置：车速：120", remark = 52)
	public static int BeiQi_260 = 52;

	@CarTypeContent(name = "宝来2020", desc = "can1：6、14\r\ncan2：双绞线\r\nOBD左下孔接仪表双绞线橙黑或蓝色；OBD中下孔接橙棕或橙灰", remark = 18)
	public static int Bora2020 = 18;

	@CarTypeContent(name = "奇瑞E5", remark = 15)
	public static int CheryE5 = 15;

	@CarTypeContent(name = "科鲁兹", remark = 3)
	public static int Cruze = 3;

	/**
	 * This entry sets desc to an explicit empty string, while entries such as Cruze leave desc
	 * out.
	 */
	@CarTypeContent(name = "东风景逸S50", desc = "", remark = 35)
	public static int DONG_FENG_S50 = 35;

	@CarTypeContent(name = "东风E70手动挡", desc = "能读到档位和空挡，无需安装空挡或姿态", remark = 55)
	public static int DongFengE70 = 55;

	@CarTypeContent(name = "东风E70自动挡", desc = "脉冲设置：转速：4  车速：75", remark = 56)
	public static int DongFengE70A = 56;
	
	@CarTypeContent(name = "东风E70民用版自动挡", desc = "", remark = 57)
	public static int DongFengE70A_MY = 57;
	
	@CarTypeContent(name = "东风华神DV3", desc = "", remark = 79)
	public static int DongFeng_DV3 = 79;

	/**
	 * This is the only id above 83 not marked as a wiring-board entry. Its note calls for a custom
	 * OBD with two resistors removed, and for CAN on pins 7 and 15.
	 */
	@CarTypeContent(name = "东风S30", desc = "can1：7、15 \r\n定制款6F-OBD（去掉R5、R7电阻）", remark = 102)
	public static int DongFeng_S30 = 102;

	@CarTypeContent(name = "24款-东风奕炫", desc = "can1：6、14 ",remark=76)
	public static int DongFeng_yixuan = 76;

	/**
	 * This is one of the entries with a CDB array of five ascending ints (7, 13, 19, 25, 32). Only
	 * EADO, Elysee, NewSANTANA and STN_DUAL_WG set CDB.
	 */
	@CarTypeContent(name = "逸动", desc = "can1：6、14\r\n需接手刹线（最细的红蓝线）", CDB = { 7, 13, 19, 25, 32 }, remark = 1)
	public static int EADO = 1;

	@CarTypeContent(name = "逸动电动车", desc = "直接插OBD\r\ncan1：6、14\r\ncan2：3、11", remark = 12)
	public static int EADO_Electric = 12;

	@CarTypeContent(name = "长安电动EV460", desc = "can1：6、14  \r\ncan2：双绞线（接车门旁扣板里的预留插头上的双绞线）\r\n19款电动EV460 ",remark = 42)
	public static int EV460 = 42;

	@CarTypeContent(name = "爱丽舍", desc = "can1：6、14\r\ncan2：3、8", CDB = { 8, 14, 21, 26, 34 }, remark = 4)
	public static int Elysee = 4;
	
	@CarTypeContent(name = "爱丽舍-富康23手动挡", desc = "",remark=78)
	public static int FU_KANG_ALS_23 = 78;

	@CarTypeContent(name = "富康-爱丽舍电动车", desc = "can1：6、14 \r\ncan2：3、8\r\n原车有两个OBD（绿色和白色）供电要插白色的OBD\r\n脉冲设置：转速：8 车速：90",remark = 44)
	public static int FU_KANG_ALS_DDC = 44;

	/**
	 * Two OBD plugs are needed at once, with each channel on pins 6 and 14 of its own plug.
	 * FuKang_SDD_24 (73) has the same wiring and pulse notes under a separate id.
	 */
	@CarTypeContent(name = "富康-爱丽舍电动车-手动挡", desc = "需同时插两个OBD插头（专用OBD） \r\ncan1：6、14（OBD1）\r\ncan2：6、14（OBD2）\r\n转速只能用开钥匙模拟转速  \r\n脉冲设置：转速：8  车速：90", remark = 50)
	public static int FuKang_DDC_SDD = 50;

	@CarTypeContent(name = "24年富康手动挡", desc = "需同时插两个OBD插头（专用OBD） \r\ncan1：6、14（OBD1） \r\ncan2：6、14（OBD2）\r\n转速只能用开钥匙模拟转速  \r\n脉冲设置：转速：8  车速：90", remark = 73)
	public static int FuKang_SDD_24 = 73;

	@CarTypeContent(name = "吉利帝豪19款", remark = 19)
	public static int GeelyEmperor19 = 19;

	@CarTypeContent(name = "骏风-爱丽舍电动车", desc = "can1：6、14\r\ncan2：3、8\r\n原车有两个OBD（绿色和白色）供电要插白色的OBD \r\n脉冲设置：转速：8 车速：90",remark = 45)
	public static int JUN_FENG_ALS_DDC = 45;

	@CarTypeContent(name = "吉利帝豪21款", desc = "can1：6、14 \r\ncan2：3、11", remark = 67)
	public static int JiLiDiHao_21 = 67;

	@CarTypeContent(name = "吉利帝豪EV电车", desc = "", remark = 68)
	public static int JiLiDiHao_EV = 68;

	@CarTypeContent(name = "江淮电动IEV 23年款", desc = "can1：3、11\r\n不请求转速和速度", remark = 64)
	public static int JiangHuai_IEV = 64;

	@CarTypeContent(name = "江淮IVE 5", desc = "can1：3、11 ", remark = 49)
	public static int JiangHuai_IVE5 = 49;
	
	/**
	 * Ids 100 and 101 are the wiring-board (接线板) entries. Their notes describe signal handling: a
	 * delay on the turn signals here, and a delay plus inversion on the gear inputs for the
	 * motorcycle entry.
	 */
	@CarTypeContent(name = "吉利金刚（接线板）", desc = "左右转信号加了延时，避免信号闪烁",remark = 100)
	public static int Jili_Jingang_6f = 100;

	/**
	 * The handbrake must be set to inverted, and of the car's two OBD ports the black one is used.
	 */
	@CarTypeContent(name = "江淮电动IEV 7", desc = "can1：3、11\r\n脉冲设置：车速：180\r\n手刹需设置反转 \r\n车上有两个OBD（白色一黑，要插黑色的OBD ） ",remark = 37)
	public static int Jinag_Huai_DianDong = 37;
	
	@CarTypeContent(name = "江淮EV7-24款", desc = "无喇叭信号",remark = 83)
	public static int Jinag_Huai_EV7 = 83;
	@CarTypeContent(name = "起亚2020-12", desc = "",remark = 34)
	public static int KIA_2020 = 34;

	@CarTypeContent(name = "铃木天语", remark = 23)
	public static int LinMuTianYu = 23;

	@CarTypeContent(name = "名爵5 手动挡", desc = "", remark = 74)
	public static int MG_5_SDD = 74;

	@CarTypeContent(name = "哪吒V电动车", desc = "can1：1、9 \r\n转速只能用开钥匙模拟转速 \r\n使用脉冲速度，只有刹车和手刹信号\r\n脉冲设置：车速：78", remark = 47)
	public static int NE_ZHA_DDC = 47;

	@CarTypeContent(name = "新爱丽舍", desc = "can1：6、14\r\ncan2：3、8", remark = 7)
	public static int NewElysee = 7;

	@CarTypeContent(name = "双路新桑塔纳/新捷达", desc = "OBD左下孔接仪表双绞线橙黑或蓝色；OBD中下孔接橙棕或橙灰", remark = 11)
	public static int NewJETTA = 11;

	@CarTypeContent(name = "新桑塔纳", desc = "can1：6、14\r\n需接近光线（灯开关黄黑线）", CDB = { 7, 12, 19, 28, 36 }, remark = 2)
	public static int NewSANTANA = 2;

	@CarTypeContent(name = "标志301", remark = 6)
	public static int PEUGEOT301 = 6;

	@CarTypeContent(name = "奇瑞艾瑞泽5", desc = "can1：6、14\r\ncan2：3、11", remark = 20)
	public static int QiRuiAiRuiZhe5 = 20;

	@CarTypeContent(name = "奇瑞电动车-EQ2", desc = "奇瑞电动车-EQ2", remark = 51)
	public static int QiRui_EQ2 = 51;

	@CarTypeContent(name = "起亚K2-18款", desc = "", remark = 54)
	public static int QiYA_K2_18 = 54;

	@CarTypeContent(name = "荣威360", desc = "can1：6、14 ", remark = 62)
	public static int Ronghui360 = 62;
	
	/**
	 * No OBD connection is made and no data is sent. Only the twisted pair is tapped and the
	 * controller powered, with pulse values of rpm 4.7 and speed 180.
	 */
	@CarTypeContent(name = "桑塔纳2-多伦", desc = "can2：双绞线\r\n转速：4.7  车速：180\r\n不需要插OBD，不发送数据，只接双绞线，给控制器供电即可\r\nOBD左下孔接仪表双绞线橙黑或蓝色；OBD中下孔接橙棕或橙灰",remark = 36)
	public static int STN2_NOREQ = 36;

	/**
	 * If requesting rpm and speed causes stalling or stops the rear doors locking, the note says
	 * to tick the no-request option and use pulses of rpm 4.7 and speed 180, the same values as
	 * STN2_NOREQ.
	 */
	@CarTypeContent(name = "新桑塔纳/捷达-接网关", desc = "can1：6、14 \r\ncan2：网关线 \r\n如果使用中引起意外熄火或不能锁后车门，就勾选不请求转速车速，设脉冲  \r\n脉冲设置：转速：4.7  车速：180", CDB = { 7, 13, 22, 30, 38 }, remark = 43)
	public static int STN_DUAL_WG = 43;

	@CarTypeContent(name = "桑塔纳2018款-双路", desc = "can1：6、14   \r\ncan2：双绞线  \r\nOBD左下孔接仪表双绞线橙黑或蓝色；OBD中下孔接橙棕或橙灰",remark = 32)
	public static int STN_2CAN_2018 = 32;

	@CarTypeContent(name = "桑塔纳直插OBD", desc = "can1：6、14 \r\ncan2：3、11 ", remark = 31)
	public static int STN_OBD = 31;

	@CarTypeContent(name = "桑塔纳2018款-直插OBD", desc = "can1：6、14\r\ncan2：3、11\r\n只插OBD，不接双绞线 ", remark = 33)
	public static int STN_OBD_2018 = 33;

	@CarTypeContent(name = "北汽 呻宝050", desc = "can1：6、14", remark = 13)
	public static int ShenBao050 = 13;

	@CarTypeContent(name = "北汽呻宝050 电子手刹", desc = "can1：6、14", remark = 24)
	public static int ShenBao050DZSS = 24;

	@CarTypeContent(name = "广汽传祺", desc = "can1：6、14\r\ncan2：3、11", remark = 16)
	public static int Trumpchi = 16;
	
	@CarTypeContent(name = "广汽传祺-19款", desc = "can1：6、14 \r\ncan2：3、11", remark = 71)
	public static int Trumpchi_19 = 71;

	@CarTypeContent(name = "吉利远景16款", remark = 17)
	public static int Vision16 = 17;

	@CarTypeContent(name = "吉利远景18款", remark = 14)
	public static int Vision18 = 14;
	
	@CarTypeContent(name = "吉利枫叶", desc = "转速只能用开钥匙模拟转速", remark = 75)
	public static int Vision_fengye = 75;
	
	@CarTypeContent(name = "吉利几何",desc = "can1：6、14 \r\n读不到安全带信号，需要接线",remark = 72)
	public static int Vision_jihe = 72;
	
	@CarTypeContent(name = "吉利几何-24款",desc = "can1：6、14 \r\n无转速和速度，需设置脉冲",remark = 80)
	public static int Vision_jihe_24 = 80;
	
	
	/**
	 * This entry requests no data at all, so both rpm and speed come from pulse settings.
	 */
	@CarTypeContent(name = "现代悦纳自动挡", desc = "不请求任何数据，使用脉冲转速和速度", remark = 58)
	public static int XiandaiRUiNaZDD = 58;

	@CarTypeContent(name = "逸动DT", desc = "can1：6、14", remark = 8)
	public static int YiDongDT = 8;
	/**
	 * The display name matches ShenBao050 (13) apart from one space. This 2019 variant sends an
	 * rpm request and can read neutral from CAN.
	 */
	@CarTypeContent(name = "北汽呻宝050", desc = "can1：6、14 \r\n2019，发送请求转速，can线能读空挡 ", remark = 39)
	public static int beiQi_050_39 = 39;

	@CarTypeContent(name = "北汽新能源", desc = "不发送转速和速度", remark = 40)
	public static int beiQi_40 = 40;

	@CarTypeContent(name = "20款艾瑞泽5", desc = "can1：6、14\r\ncan2：3、11\r\n不发送转速和速度", remark = 41)
	public static int beiQi_41 = 41;

	/**
	 * The wiring notes here are the same as Bora2020 (18): can1 on pins 6 and 14, can2 on the
	 * twisted pair, and the same OBD pin instructions.
	 */
	@CarTypeContent(name = "原11车型数据", desc = "can1：6、14\r\ncan2：双绞线\r\nOBD左下孔接仪表双绞线橙黑或蓝色；OBD中下孔接橙棕或橙灰", remark = 9)
	public static int car11_noReq = 9;
	
	@CarTypeContent(name = "摩托车（接线板）", desc = "扩展1234接档位信号，并且档位信号延时+反转",remark = 101)
	public static int moto_ex1234_dealy = 101;
	
	/**
	 * This entry has the longest note. It covers gateway wiring on can2, an added protocol box
	 * whose two CAN lines plug into the navigation unit, seat-belt wiring for some cars, and
	 * automatic gear detection.
	 */
	@CarTypeContent(name = "新朗逸", desc = "can1：6、14\r\ncan2：网关线 \r\n网关黑线插OBD左下孔，橙线插中下孔 \r\n需要加协议盒，协议盒的两条can线需要插导航上  \r\n个别车读不到安全带信号，需接线   \r\n能识别到自动档位",remark = 66)
	public static int newLangyi = 66;
	
	/**
	 * The name is the same model as XiandaiRUiNaZDD (58), but this entry lists CAN pins 6 and 14
	 * instead of pulse-only input.
	 */
	@CarTypeContent(name = "现代悦纳", desc = "can1：6、14 ",remark = 38)
	public static int xianDai_yuena_38 = 38;
	
	
}
