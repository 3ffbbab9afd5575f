/*
 * Holds twenty distinct integer status codes between 701 and 721, plus public mutable fields that
 * group one device's data lists, car model and a K2 flag. Nothing here fills the fields; any
 * caller assigns and reads them directly.
 */
package com.um.pub.config;

import com.um.pub.data.ConfigInfo;
import com.um.pub.data.KaoChangInfo;
import com.um.pub.data.UidName;

import java.util.List;

public class MyDeviceData {
	/**
	 * Declaration order is not numeric order: DOWNLOAD_VENUE is 720 while DOWNLOAD_KC_FINISHED is
	 * 710. Match codes by constant name, not by position.
	 */
	public final static int PACKAGE = 701;
	public final static int UPLOAD = 702;
	public final static int BACKUP_SUCCESS = 703;
	public final static int BACKUP_FAILED = 704;

	public final static int DOWNLOAD = 705;
	public final static int DOWNLOAD_FAILED = 706;
	public final static int DOWNLOAD_VENUE=720;
	public final static int DOWNLOAD_VENUE_FAILED=721;
	public final static int DOWNLOAD_KC_FINISHED=710;
	
	public final static int AUTO_TTS_AUDIO = 713; // 下载完科目语音后，主动交给语音合成成声音
	
	
	public final static int RECOVER = 708;
	public final static int RECOVER_SUCCESS = 709;
	public final static int DECOMPRESS_KC_SUCCESS=712;
	public final static int DECOMPRESS_KC_FAIL=711;
	public final static int RECOVER_DGPS_MAP = 714;
	public final static int RECOVER_CAR_MODEL = 715;
	public final static int SAVE_CAR_FAILED = 717;
	public final static int DOWNLOAD_CAR_FAILED = 716;
	public final static int RECOVER_VENUE = 719;	
	public final static int RECOVER_MAP_LINE = 718;
	

	  /**
	   * These fields have no initializer, so each reference stays null until assigned. Readers
	   * must null-check before iterating.
	   */
	  public  UidName CarModelName;
	  public  List<String> GpsMapList;
	  public  List<String> DgpsLineList;	  
	  public  List<String> K2VenueList;	  
	  public  List<ConfigInfo> devConfigJson;
	  public  List<ConfigInfo> sigConfigJson;
	  public  List<KaoChangInfo> KaoChangelist;
	  /**
	   * Defaults to false until set.
	   */
	  public  boolean isK2;	
		

}
