/*
 * Builds and reads the car-state frames and tagged text messages that TraceData defines, working
 * on byte arrays rather than hex text. setCarStatus packs a CarStatus and a position into a
 * 19-byte buffer. setTextMessage and the add overrides switch to text mode. getBufferData then
 * returns either the text followed by 0x7E, or the buffer passed through EscapeComm. decodeData
 * goes the other way: it fills the inherited fields from a received state frame, or hands '@' text
 * to parseExString so the listener is called. StringTypeMsg is shared by all of these and decides
 * which form is produced.
 */
package com.um.pub.data;

import com.um.pub.comm.EscapeComm;
import com.um.pub.config.DevConfig;
import com.um.pub.port.CarStatePort;
import com.um.pub.port.CarStatus;
import com.um.pub.util.ErrorHandler;
import com.um.pub.util.HexUtil;
import com.um.unity.util.UnicodeUtil;

public class HexTraceData extends TraceData {
	/**
	 * True selects the text form in getBufferData and genString. setTextMessage and genBufferData
	 * set it; in this class only decodeData clears it, and only for arrays longer than two bytes.
	 */
	boolean StringTypeMsg = false;
	String textMsg;
	
	public HexTraceData() {
		super();
	}

	public HexTraceData(TraceDataListener tl) {
		super(tl);
	}
	
	
	final int BUFF_LEN = 256;//轨迹数据Byte数组的长度
	/**
	 * Holds the binary form; idx counts the valid leading bytes, so getBufferData and genString
	 * read only the first idx bytes.
	 */
	byte[] buff = new byte[BUFF_LEN];
	int idx =0;
	/**
	 * Two cases return the single byte 0x7E, so neither gives an empty array: text mode with no
	 * message, and binary mode with idx at 0. Text is turned into bytes with the platform default
	 * charset before the 0x7E is appended.
	 */
	public byte[] getBufferData(){
		if(StringTypeMsg){
			if(textMsg == null) return new byte[]{0x7E};
			byte[] tdata = textMsg.getBytes();
			byte[] ret = new byte[tdata.length+1];
			for(int i=0; i<tdata.length; i++){
				ret[i] = tdata[i];
			}
			ret[tdata.length] = 0x7E;
			return ret;
		}else if(idx>0){
			return new EscapeComm().encodeBytes(buff,0,idx);
		}
		return new byte[]{0x7E};
	}
	
	/**
	 * Sets the same fields as parseStatus and also writes the frame: type 0, then x and y as four
	 * big-endian bytes each, carAngle, fxpAngle and the signal word as two each, speed and gear as
	 * one each, and engine speed as two, 19 bytes in all. For example, x = 0x01020304 is stored as
	 * 01 02 03 04. StringTypeMsg is left as it is, so getBufferData returns this frame only while
	 * text mode is off.
	 */
	public void setCarStatus(CarStatus cs,int x,int y){
		int signal = 0;;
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
		// Bit 7 comes from a zero engine speed rather than a CarStatus flag; decodeData reads it
		// back into xihuo.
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
		this.x = x;
		this.y = y;
		// Only bits 0-14 are used, so the short keeps every flag; for example, left light plus
		// safe tie with the engine running gives 0x0021.
		singal = (short) signal;
		carSpeed = (byte) cs.getCarSpeed();
		dangWei = (byte) (DevConfig.AutoDang ? cs.getCarDW() : cs.getDangwei());//是否自动获取档位
		engineSpeed  = (short) cs.getEngineSpeed();
		carAngle = (short) cs.getKsxt().getAngle();
		fxpAngle = (short) CarStatePort.getStandardfxp();
		
		// Resetting idx makes the new frame overwrite any earlier frame or text bytes.
		idx=0;
		buff[idx++] = CarStateType;
		
		//坐标信息
		buff[idx++] = (byte) (x>>24);
		buff[idx++] = (byte) (x>>16);
		buff[idx++] = (byte) (x>>8);
		buff[idx++] = (byte) (x);
		buff[idx++] = (byte) (y>>24);
		buff[idx++] = (byte) (y>>16);
		buff[idx++] = (byte) (y>>8);
		buff[idx++] = (byte) (y);
		
		//车辆参数信息
		buff[idx++] = (byte) (carAngle>>8);
		buff[idx++] = (byte) (carAngle);
		buff[idx++] = (byte) (fxpAngle>>8);
		buff[idx++] = (byte) (fxpAngle);
		buff[idx++] = (byte) (singal >> 8);
		buff[idx++] = (byte) (singal);
		buff[idx++] = carSpeed;
		buff[idx++] = dangWei;
		buff[idx++] = (byte) (engineSpeed >> 8);
		buff[idx++] = (byte) (engineSpeed);
	}
	
	/**
	 * Arrays of two bytes or fewer change no state at all. A type-0 array shorter than 19 bytes
	 * matches neither branch, so only StringTypeMsg is cleared. Masking each byte with 0xFF before
	 * shifting keeps sign extension out, and the short casts restore signed angles; for example,
	 * bytes FF FE give carAngle -2.
	 */
	public void decodeData(byte[] data){
		if(data.length > 2){
			StringTypeMsg = false;
			if(data[0] == CarStateType && data.length >= 19){
				x = ((data[1]&0xFF)<<24) | ((data[2]&0xFF)<<16) | ((data[3]&0xFF)<<8)| ((data[4]&0xFF)<<0);
				y = ((data[5]&0xFF)<<24) | ((data[6]&0xFF)<<16) | ((data[7]&0xFF)<<8)| ((data[8]&0xFF)<<0);

				carAngle = (short) (((data[9]&0xFF)<<8)| ((data[10]&0xFF)<<0));
				fxpAngle = (short) (((data[11]&0xFF)<<8)| ((data[12]&0xFF)<<0));
				
				singal = (short) (((data[13]&0xFF)<<8)| ((data[14]&0xFF)<<0));

				leftLight	= ((singal & (1<<0)) > 0);
				rightLight	= ((singal & (1<<1)) > 0);
				footLock	= ((singal & (1<<2)) > 0);
				lihe		= ((singal & (1<<3)) > 0);
				handLock	= ((singal & (1<<4)) > 0);
				safeTie		= ((singal & (1<<5)) > 0);
				daoDang     = ((singal & (1<<6)) > 0);
				xihuo       = ((singal & (1<<7)) > 0);
				farLight    = ((singal & (1<<8)) > 0);
				nearLight   = ((singal & (1<<9)) > 0);
				door        = ((singal & (1<<10)) > 0);
				laba        = ((singal & (1<<11)) > 0);
				areaLight   = ((singal & (1<<12)) > 0);
				fogLight    = ((singal & (1<<13)) > 0);
				emgLight	= ((singal & (1<<14)) > 0);
				carSpeed = (byte) (data[15]&0xFF);
				dangWei = (byte) (data[16]&0xFF);
				engineSpeed = (short) (((data[17]&0xFF)<<8)| ((data[18]&0xFF)<<0));
				
				return;
			}else if(data[0] == StringType){
				try {
					// The whole array, leading '@' included, becomes a default-charset string,
					// because every tag parseExString matches begins with '@'. Number errors in
					// its Action and Zhongfen cases are not caught inside it, so they end up in
					// this catch.
					String data2 = new String(data);
					parseExString(data2);
				} catch (Exception e) {
					ErrorHandler.showError("解析消息错误--");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes '@' followed by the string's bytes only when the bytes fit, that is when there are
	 * fewer than 254 of them; longer input leaves idx at 0.
	 */
	public void genBufferData(String str){
		StringTypeMsg = true;
		idx=0;
		try {
			byte[] dd = str.getBytes();
			if(dd.length<BUFF_LEN-2){
				buff[idx++] = StringType;
				for(int i=0; i<dd.length; i++){
					buff[idx++] = dd[i];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call replaces the previous message, so getBufferData sends only the most recent add
	 * call; a null message yields just 0x7E there.
	 */
	public void setTextMessage(String textMsg) {
		this.textMsg = textMsg;
		StringTypeMsg = true;
	}

	/**
	 * Builds the same tagged string as the base class, then makes it the current text message.
	 */
	@Override
	public void addStartAudio(String StartAudio) {
		startAudio = StartAudioTag + UnicodeUtil.str2Unicode(StartAudio);
		setTextMessage(startAudio);
	}

	@Override
	public void addKoufei(String Koufei) {
		koufei = KoufenTag + UnicodeUtil.str2Unicode(Koufei);
		setTextMessage(koufei);
	}

	@Override
	public void addHuicheDistance(int HuicheDistance) {
		huicheStr = HuiCheDistanceTag+""+HuicheDistance;
		setTextMessage(huicheStr);
	}

	@Override
	public void addParkCarDistance(int ParkCarDistance1, int ParkCarDistance2) {
		parkCarStr = ParkDistanceTag+ParkCarDistance1+" "+ParkCarDistance2;
		setTextMessage(parkCarStr);
	}

	@Override
	public void addKeepLineDistance(int KeepLineDistance1,
			double KeepLineDistance2) {
		keepLineStr = KeepLineDistanceTag+KeepLineDistance1+" "+KeepLineDistance2;
		setTextMessage(keepLineStr);
	}

	@Override
	public void addShangpoDistance(int Shangpo1, int Shangpo2) {
		shangPoStr = HuiCheDistanceTag+Shangpo1+" "+Shangpo2;
		setTextMessage(shangPoStr);
	}

	@Override
	public void addAction(int ActionCode, String ActionText) {
		actionStr = ActionTag+ActionCode+" "+UnicodeUtil.str2Unicode(ActionText);
		setTextMessage(actionStr);
	}

	@Override
	public void addZhongfen(int Zhongfen) {
		ZhongfenStr = ZhongfenTag+Zhongfen;
		setTextMessage(ZhongfenStr);
	}
	
	/**
	 * In text mode returns textMsg as it is, which may be null; otherwise returns HexUtil's hex
	 * text of the first idx buffer bytes, such as the 19-byte state frame.
	 */
	public String genString(){
		if(StringTypeMsg){
			return textMsg;
		}else{
			return HexUtil.getHEXWithoutBlank(buff, idx);
		}
	}

}
