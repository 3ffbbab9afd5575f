/*
 * Reads an installed package's signing certificates through PackageManager and turns one of them
 * into a lowercase hex digest. getSingInfo calls getSignatures and then passes a signature to
 * getSignatureString when the type is "SHA1". checkIsSameSig walks the installed packages and
 * compares the digest of com.android.settings against a stored constant. Failures give null or a
 * fallback string instead of throwing.
 */
package com.um.pub.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppInfoUtils {
	   public static final String SHA1 = "SHA1";
	    private static final String appConfig2_0SHA1 = "f1a54a3f024a8d1b74d1ff1f74d3be66ed79312e";
	    /**
	     * Stored in uppercase and lowercased at the comparison, because getSignatureString emits
	     * lowercase hex.
	     */
	    private static final String appConfig2_2SHA1 = "409D305D6BB9D9108C48179E5E05641CA29B9CD0";
	 
	 
	    /**
	     * 获取签名信息  
	     * @param context Context
	     * @param packageName 包名
	     * @param type 签名类型，仅支持SHA1
	     * @return 签名  
	     */
	    public static String getSingInfo(Context context, String packageName, String type){
	        Signature[] signatures = getSignatures(context, packageName);
	        if(null == signatures || signatures.length <= 0 )
	            return null;
	 
	        // Returns on the first iteration, so only signatures[0] is digested, and any type
	        // other than "SHA1" falls through to null.
	        for(Signature signature : signatures){
	            if(SHA1.equals(type)){
	                return getSignatureString(signature, SHA1);
	            }
	        }
	 
	        return null;
	    }
	 
	    public static Signature[] getSignatures(Context context, String packageName){
	        PackageManager packageManager = context.getPackageManager();
	        PackageInfo packageInfo = null;
	        try {
	            //最后一个参数是GET_SIGNATURES（签名信息）
	            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	            // A package that is not installed yields null, and getSingInfo passes that null
	            // on.
	            return null;
	        }
	 
	        //存放的是签名信息
	        Signature[] signatures = packageInfo.signatures;
	        return signatures;
	    }
	 
	    /**
	     * 获取签名的校验值
	     * @param signature  签名对象
	     * @param type 摘要算法，如SHA1
	     * @return 结果
	     */
	    public static String getSignatureString(Signature signature, String type){  
	        byte[] hexBytes = signature.toByteArray();
	        // Stays "error!" when the algorithm is unavailable, so the result never matches a real
	        // hex digest.
	        String fingerPrint = "error!";
	        try {
	            MessageDigest digest = MessageDigest.getInstance(type);
	            if(null != digest){
	                byte[] digestBytes = digest.digest(hexBytes);
	                StringBuilder sb = new StringBuilder();
	                for(byte digestByte : digestBytes){
	                    // ORing with 0x100 forces three hex digits so that substring(1, 3) keeps a
	                    // leading zero, e.g. byte 0x0A gives 0x10a, then "10a", then "0a".
	                    sb.append((Integer.toHexString((digestByte & 0xFF) | 0x100)).substring(1, 3));
	                }
	                fingerPrint = sb.toString();
	            }
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        }
	 
	        return fingerPrint;
	    }
	 
	    /*
	    * 返回true表示是安全的  返回false表示不安全
	    */
	    private boolean checkIsSameSig(Context context){
	        PackageManager pm = context.getPackageManager();
	        // Flags 0 load no signatures here, so each package is queried again inside
	        // getSingInfo.
	        List<PackageInfo> packages = pm.getInstalledPackages(0);
	        if(packages != null){
	        	  for(int i = 0; i < packages.size(); i ++) {
	 	            PackageInfo pi = packages.get(i);
	 	            String appName = pi.packageName;
	 	            String sig_str = getSingInfo(context.getApplicationContext(),pi.packageName,SHA1);
	 	            // Only the settings package is checked; a match returns true, and otherwise
	 	            // the loop ends with false.
	 	            if(appName.equals("com.android.settings"))
	 	               {
	 	            	   if(sig_str.equals(appConfig2_2SHA1.toLowerCase()))
	                         return true;
	 	               }
	 	        }
	        }
	      
            return false ;
	    }
}
