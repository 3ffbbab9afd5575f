/*
 * Holds one trace sample: position, heading, steering angle, speed, gear, engine speed and fifteen
 * signal flags, plus optional '@'-tagged text messages. parseStatus fills the fields from a live
 * CarStatus. toString writes the fields as hex in the order the header comment lists and appends
 * any stored tagged strings, and parseTraceData reads such a string back. parseExString decodes
 * each tagged segment and calls the matching on method, which forwards to the optional
 * TraceDataListener. The add methods build the tagged strings that toString appends.
 */
package com.um.pub.data;

import com.um.pub.config.DevConfig;
import com.um.pub.port.CarStatePort;
import com.um.pub.port.CarStatus;
import com.um.pub.util.HexUtil;
import com.um.unity.util.UnicodeUtil;

/*
 * 0x00	 	byte CarStateType	车辆状态标志
 * x		Int
 * y    	Int
 * carAngle	short 车辆航向角
 * fxpAngle 	short 方向盘转动角
 * 
 * singal 		short 车辆状态信号位
 * speed 		byte 车辆车速
 * dw 			byte 车辆档位信息
 * engineSpeed 	short 车辆发动机转速
 */

public class TraceData {

	/**
	 * Type byte that starts a binary state frame; StringType marks text, matching the '@' that
	 * begins every tag below.
	 */
	public static final byte CarStateType = 0;
	public static final byte StringType = '@';
	/**
	 * Position, carried as four big-endian bytes each in the binary frame.
	 */
	public int x;
	public int y;
	public short carAngle;
	public short fxpAngle;
	/**
	 * Packed flags: bits 0-14 follow the order of the booleans below, and bit 7 means the engine
	 * speed was zero.
	 */
	public short singal;
	public byte carSpeed;
	public byte dangWei;
	public short engineSpeed;
	public boolean leftLight;
	public boolean rightLight;
	public boolean footLock;
	public boolean lihe;
	public boolean handLock;
	public boolean safeTie;
	public boolean daoDang;
	public boolean xihuo;
	public boolean farLight;
	public boolean nearLight;
	public boolean door;
	public boolean laba;
	public boolean areaLight;
	public boolean fogLight;
	public boolean emgLight;
	
	
	public static final String StartAudioTag="@1";//起始提示信息
	public String startAudio;//起始提示信息
	public static final String KoufenTag="@2";//扣分提示信息
	public String koufei;//扣分提示信息
	public static final String DistanceTag="@3";//实时测距提示信息
	/**
	 * Sub-tags of DistanceTag; each ends with the space that separates it from the first number.
	 */
	public static final String HuiCheDistanceTag="@3 1 ";
	public String huicheStr;
	public static final String ParkDistanceTag="@3 2 ";//停车入位 ParkCarDistance1, ParkCarDistance2
	public String parkCarStr;
	public static final String KeepLineDistanceTag="@3 3 ";//保持车道 KeepLineDistance1,KeepLineDistance2
	public String keepLineStr;
	//上坡提醒，与会车共用标记 @3 1 Shangpo1 Shangpo2
	public String shangPoStr;
	
	public static final String ActionTag="@4 ";
	public String actionStr;
	public static final String ZhongfenTag="@5";
	public String ZhongfenStr;
	
	/**
	 * Null when the no-arg constructor is used; the on methods then drop every decoded message.
	 */
	private TraceDataListener traceDataListener = null;
	
	public TraceData(TraceDataListener tl) {
		super();
		traceDataListener = tl;
	}

	public TraceData() {
		super();
	}

	/**
	 * Callbacks for decoded tagged messages; parseExString reaches them through the on methods.
	 */
	public interface TraceDataListener{
		public void onStartAudio(String StartAudio);//起始提示信息
		public void onKoufen(String Koufei);//扣分提示信息
		public void onHuicheDistance(int HuicheDistance);//实时测距提示信息
		public void onParkCarDistance(int ParkCarDistance1, int ParkCarDistance2);
		public void onKeepLineDistance(int KeepLineDistance1,double KeepLineDistance2);
		public void onAction(int ActionCode,String ActionText);
		public void onZhongfen(int Zhongfen);
	}
	
	/**
	 * Reads only this CarStatus and the steering value from CarStatePort. Gear comes from getCarDW
	 * when DevConfig.AutoDang is set, otherwise from getDangwei. Narrowing casts keep only the low
	 * bits, so a car speed of 200 is stored as -56.
	 */
	public void parseStatus(CarStatus cs,int x,int y){
		int signal = 0;;
		this.x = x;
		this.y = y;
		
		carAngle = (short) cs.getKsxt().getAngle();
		fxpAngle = (short) CarStatePort.getStandardfxp();
		
		if(cs.getLeftLight()){
			signal |= (1<<0);
		}
		if(cs.getRightLight()){
			signal |= (1<<1);
		}
		if(cs.getFootLock()){
			signal |= (1<<2);
		}
		if(cs.getLihe()){
			signal |= (1<<3);
		}
		if(cs.getHandLock()){
			signal |= (1<<4);
		}
		if(cs.getSafeTie()){
			signal |= (1<<5);
		}
		if(cs.isDaoDang()){
			signal |= (1<<6);
		}
		// Bit 7 reflects a stopped engine rather than a CarStatus getter.
		if(cs.getEngineSpeed() == 0){
			signal |= (1<<7);
		}
		if(cs.getFarLight()){
			signal |= (1<<8);
		}
		if(cs.getNearLight()){
			signal |= (1<<9);
		}
		if(cs.getDoor()){
			signal |= (1<<10);
		}
		if(cs.getLaba()){
			signal |= (1<<11);
		}
		if(cs.getAreaLight()){
			signal |= (1<<12);
		}
		if(cs.getFogLight()){
			signal |= (1<<13);
		}
		if(cs.getEmergencyLight()){
			signal |= (1<<14);
		}
		
		this.singal = (short) signal;
		this.carSpeed = (byte) cs.getCarSpeed();
		this.dangWei = (byte) (DevConfig.AutoDang ? cs.getCarDW() : cs.getDangwei());//是否自动获取档位
		this.engineSpeed = (short) cs.getEngineSpeed();
	}

	/**
	 * Text before the first '@' is the hex part; with no '@', the whole string is. At least 16
	 * bytes are needed, covering everything up to dangWei, and shorter data leaves every state
	 * field unchanged. Engine speed is read only when two more bytes follow; otherwise it keeps
	 * its old value.
	 */
	public void parseTraceData(String hexData){
		int pos = hexData.indexOf('@');
		String carData = hexData;
		if(pos>0){
			carData = hexData.substring(0, pos);
		}
		
		// A null result from HexUtil is treated like data that is too short.
		byte[] data = HexUtil.getBytesWithoutBlank(carData);

		if(data != null && data.length >= 16){
			int index=0;
			// The top byte needs no mask because its sign bits shift out; the short casts keep
			// angles signed, so FF FE gives -2.
			this.x = data[index++]<<24 | (data[index++]&0xFF)<<16 | (data[index++]&0xFF)<<8 | (data[index++]&0xFF);
			this.y = data[index++]<<24 | (data[index++]&0xFF)<<16 | (data[index++]&0xFF)<<8 | (data[index++]&0xFF);
			this.carAngle = (short) ( (data[index++]<<8) | (data[index++]&0xFF) );
			this.fxpAngle =  (short) ( (data[index++]<<8) | (data[index++]&0xFF) );
			// 信号位只用于解析各状态，不写回 singal
			int signal = (data[index++]<<8) | (data[index++]&0xFF);
					
			leftLight = ((signal & (1<<0)) > 0);
			rightLight = ((signal & (1<<1)) > 0);
			footLock = ((signal & (1<<2)) > 0);
			lihe = ((signal & (1<<3)) > 0);
			handLock = ((signal & (1<<4)) > 0);
			safeTie = ((signal & (1<<5)) > 0);
			daoDang = ((signal & (1<<6)) > 0);
			xihuo = ((signal & (1<<7)) > 0);
			farLight = ((signal & (1<<8)) > 0);
			nearLight = ((signal & (1<<9)) > 0);
			door = ((signal & (1<<10)) > 0);
			laba = ((signal & (1<<11)) > 0);
			areaLight = ((signal & (1<<12)) > 0);
			fogLight = ((signal & (1<<13)) > 0);
			emgLight = ((signal & (1<<14)) > 0);

			this.carSpeed = (byte) (data[index++]&0xFF);
			this.dangWei =  (byte) (data[index++]&0xFF);
			// For example, 16 bytes leave index at 16 and 16 < 15 fails; with 18 bytes, 16 < 17
			// holds and engine speed is read.
			if(index<(data.length-1)){
				this.engineSpeed = (short) ( (data[index++]<<8) | (data[index++]&0xFF) );
			}
		}
		
		// Extras are parsed only when some hex comes before the first '@', because pos must be
		// above zero.
		if(pos>0){
			String exMsgString = hexData.substring(pos);
			int ps = 0;
			pos = 0;
			// Splits at each '@' after the current one, so "@2abc@3 1 35" yields "@2abc" and then
			// "@3 1 35". An '@' inside a payload would split it too.
			while(true){
				ps = exMsgString.indexOf('@',pos+1);
				String aa = "";
				if(ps > 0){
					aa = exMsgString.substring(pos,ps);
					pos = ps;
				}else{
					if(pos == 0){
						aa = exMsgString;
					}else{
						aa = exMsgString.substring(pos);
					}
				}
				
				parseExString(aa);
				if(ps<=0) break;
			}
		}
	}

	protected void parseExString(String exString) {

		if(exString.length()>2){
			if(exString.startsWith(StartAudioTag)){
				onStartAudio(UnicodeUtil.unicodeToStr(exString.substring(StartAudioTag.length())));
			}else if(exString.startsWith(KoufenTag)){
				onKoufen(UnicodeUtil.unicodeToStr(exString.substring(KoufenTag.length())));
			}else if(exString.startsWith(DistanceTag)){
				if(exString.startsWith(HuiCheDistanceTag)){
					exString = exString.substring(HuiCheDistanceTag.length());
					try {
						onHuicheDistance(Integer.parseInt(exString));
					} catch (Exception e) {
						// 格式错误时忽略
					}
				}else if(exString.startsWith(ParkDistanceTag)){
					exString = exString.substring(ParkDistanceTag.length());
					try {
						String[] s = exString.split(" ");
						// For example, "@3 2 10 20" gives 10 and 20; a missing second number
						// throws inside the try and is ignored.
						onParkCarDistance(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
					} catch (Exception e) {
						// 格式错误时忽略
					}
				}else if(exString.startsWith(KeepLineDistanceTag)){
					exString = exString.substring(KeepLineDistanceTag.length());
					try {
						String[] s = exString.split(" ");
						onKeepLineDistance(Integer.parseInt(s[0]), Double.parseDouble(s[1]));
					} catch (Exception e) {
						// 格式错误时忽略
					}
				}
			}else if(exString.startsWith(ActionTag)){
				exString = exString.substring(ActionTag.length());
				// Only the first two space-separated parts are used. "@4 12 xyz" calls onAction
				// with 12 and the decoded "xyz", and anything after another space is dropped.
				String[] s = exString.split(" ");
				if(s.length > 1){
					onAction(Integer.parseInt(s[0]), UnicodeUtil.unicodeToStr(s[1]));
				}
			}else if(exString.startsWith(ZhongfenTag)){
				exString = exString.substring(ZhongfenTag.length());
				// For example, "@590" gives 90; a non-number throws out of this method.
				onZhongfen(Integer.parseInt(exString));
			}
		}
	}
	
	/**
	 * Each on method forwards only when a listener is set; subclasses can override them to act on
	 * messages directly.
	 */
	protected void onStartAudio(String StartAudio){
		if(traceDataListener != null){
			traceDataListener.onStartAudio(StartAudio);
		}
	}
	protected void onKoufen(String Koufei){
		if(traceDataListener != null){
			traceDataListener.onKoufen(Koufei);
		}
	}
	protected void onHuicheDistance(int HuicheDistance){
		if(traceDataListener != null){
			traceDataListener.onHuicheDistance(HuicheDistance);
		}
	}
	protected void onParkCarDistance(int ParkCarDistance1, int ParkCarDistance2){
		if(traceDataListener != null){
			traceDataListener.onParkCarDistance(ParkCarDistance1, ParkCarDistance2);
		}
	}
	public void onKeepLineDistance(int KeepLineDistance1,double KeepLineDistance2){
		if(traceDataListener != null){
			traceDataListener.onKeepLineDistance(KeepLineDistance1, KeepLineDistance2);
		}
	}
	public void onAction(int ActionCode,String ActionText){
		if(traceDataListener != null){
			traceDataListener.onAction(ActionCode,ActionText);
		}
	}
	public void onZhongfen(int Zhongfen){
		if(traceDataListener != null){
			traceDataListener.onZhongfen(Zhongfen);
		}
	}
	
	/**
	 * The add methods only store tagged strings for toString to append. Texts pass through
	 * UnicodeUtil.str2Unicode, matching the unicodeToStr call that parseExString applies.
	 */
	public void addStartAudio(String StartAudio){
		startAudio = StartAudioTag + UnicodeUtil.str2Unicode(StartAudio);
	}
	public void addKoufei(String Koufei){
		koufei = KoufenTag+UnicodeUtil.str2Unicode(Koufei);
	}
	public void addHuicheDistance(int HuicheDistance){
		huicheStr = HuiCheDistanceTag+""+HuicheDistance;
	}
	
	public void addParkCarDistance(int ParkCarDistance1, int ParkCarDistance2){
		parkCarStr = ParkDistanceTag+ParkCarDistance1+" "+ParkCarDistance2;
	}
	
	public void addKeepLineDistance(int KeepLineDistance1,double KeepLineDistance2){
		keepLineStr = KeepLineDistanceTag+KeepLineDistance1+" "+KeepLineDistance2;
	}
	public void addShangpoDistance(int Shangpo1, int Shangpo2){
		shangPoStr = HuiCheDistanceTag+Shangpo1+" "+Shangpo2;
	}
	public void addAction(int ActionCode,String ActionText){
		actionStr = ActionTag+ActionCode+" "+UnicodeUtil.str2Unicode(ActionText);
	}
	public void addZhongfen(int Zhongfen){
		ZhongfenStr = ZhongfenTag+Zhongfen;
	}
	
	/**
	 * Field hex comes first, in the order parseTraceData reads, followed by each non-empty tagged
	 * string in a fixed order. Nothing here clears the stored strings, so every later call repeats
	 * them until they are reset.
	 */
	@Override
	public String toString(){
		StringBuilder hex = new StringBuilder();
		hex.append(HexUtil.intToHex(x));
		hex.append(HexUtil.intToHex(y));
		hex.append(HexUtil.shortToHex(carAngle));
		hex.append(HexUtil.shortToHex(fxpAngle));
		hex.append(HexUtil.shortToHex(singal));
		hex.append(HexUtil.byteToHex(carSpeed));
		hex.append(HexUtil.byteToHex(dangWei));
		hex.append(HexUtil.shortToHex(engineSpeed));
		
		if((startAudio != null) && !startAudio.equals("")){
			hex.append(startAudio);
		}
		if((koufei != null) && (!koufei.equals(""))){
			hex.append(koufei);
		}
		if((huicheStr != null) && (!huicheStr.equals(""))){
			hex.append(huicheStr);
		}
		if((parkCarStr != null) && (!parkCarStr.equals(""))){
			hex.append(parkCarStr);
		}
		if((keepLineStr != null) && (!keepLineStr.equals(""))){
			hex.append(keepLineStr);
		}
		if((shangPoStr != null) && (!shangPoStr.equals(""))){
			hex.append(shangPoStr);
		}
		if((actionStr != null) && (!actionStr.equals(""))){
			hex.append(actionStr);
		}
		if((ZhongfenStr != null) && (!ZhongfenStr.equals(""))){
			hex.append(ZhongfenStr);
		}
		
		return hex.toString();
	}
}
