/*
 * Static helpers for local files and images: check external storage, delete files or directory
 * trees, sum and format sizes, and write images out as JPEG files. The image path runs scaleImage
 * → retryDecodeBitmap (subsampled decode with retries on OutOfMemoryError) → readPictureDegree and
 * rotateBitmap (EXIF orientation), and the result is written under PathHelper.getCacheDir(). The
 * two saveBitmapFile methods and savePicture write into DCIM/Camera on external storage. They then
 * send a media-scanner broadcast so the gallery lists the new file. Output files are named by the
 * current time in milliseconds, so two saves in the same millisecond and folder target the same
 * file.
 */
package com.evbelor.student.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils{

	/**
	 * 默认生成图片的宽
	 */
	public static final int DEFAULT_SCALE_WIDTH = 1080;
	/**
	 * 默认生成图片的高
	 */
	public static final int DEFAULT_SCALE_HEIGHT = 1920;
	/**
	 * 判断保存文件的地址是否可用
	 *
	 * @return
	 */
	public static boolean checkSaveLocationExists() {
		// Only MEDIA_MOUNTED counts as usable, so a read-only mount (MEDIA_MOUNTED_READ_ONLY)
		// gives false.
		String sDCardStatus = Environment.getExternalStorageState();
		boolean status;
		status = sDCardStatus.equals(Environment.MEDIA_MOUNTED);
		return status;
	}

	/**
	 * Deletes depth-first: each child is removed by recursion before the directory itself is
	 * considered. A null or empty path does nothing, and exceptions are logged rather than thrown.
	 */
	public static void deleteFolderFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if (file.isDirectory()) { // 判断是否是目录
					File files[] = file.listFiles(); // 声明目录下所有的文件 files[];
					for (int i = 0; i < files.length; i++) { // 遍历目录下所以的文件
						deleteFolderFile(files[i].getAbsolutePath()); // 把每个文件用这个方法进行迭代
					}
				}
				if (!file.isDirectory()) {
					file.delete();
				} else {
					// The directory is listed again after the recursive pass, so it is removed
					// only if every child went; otherwise it stays in place.
					if (file.listFiles().length == 0) {
						file.delete();
					}
				}
			} catch (Exception e) {
				Log.e("nsr_BaseActivity", e.getMessage());
			}
		}
	}

	/**
	 * Deletes regular files only, so a directory or a missing path returns false. Otherwise it
	 * returns the result of File.delete(), so false can also mean the delete failed. A null path
	 * throws NullPointerException at equals.
	 */
	public static boolean deleteFile(String filePath) {
		boolean flags = false;
		SecurityManager checker = new SecurityManager();
		if (!filePath.equals("")) {
			File newPath = new File(filePath);
			checker.checkDelete(newPath.toString());
			if (newPath.isFile()) {
				try {
					flags = newPath.delete();
				} catch (SecurityException e) {
					Log.e("nsr_BaseActivity", e.getMessage());
				}
			}
		}
		return flags;
	}

	/**
	 * 递归问价总数大小
	 *
	 * @param dir
	 */
	public static long getDirSize(File dir) {
		// Adds file lengths recursively, and for each subdirectory also adds that directory
		// entry's own length() before recursing into it. A null or non-directory argument gives 0.
		long size = 0;
		if (dir == null) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return 0;
		}
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				size += file.length();
			} else if (file.isDirectory()) {
				size += file.length();
				size += getDirSize(file); // 递归调用继续统计
			}
		}
		return size;
	}

	/**
	 * 格式化大小
	 *
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size) {

		// Uses 1024-based steps: under 1024 gives B, under 1024² KB, under 1024³ MB, else G. The
		// pattern #.00 keeps two decimals and drops a leading zero, e.g. 1536 gives 1.50KB, 512
		// gives 512.00B and 0 gives .00B.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}


	/**
	 * description: 生成图片
	 */
	public static String scaleImage(String path, int quality) {
		// Fits the image within the 1080 by 1920 defaults.
		return scaleImage(path,DEFAULT_SCALE_WIDTH,DEFAULT_SCALE_HEIGHT, quality);
	}


	/**
	 * description: 生成图片
	 */
	public static String scaleImage(String path, int width, int height, int quality) {
		// Returns null for an empty path or on any exception or OutOfMemoryError. Returns the
		// original path unchanged when both measured sides are under the limits, and otherwise the
		// path of a new JPEG in the cache directory. The first decode, with inJustDecodeBounds,
		// reads only the size and allocates no pixels.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);

			// originH is read from outWidth and originW from outHeight, so originH is compared
			// with width and originW with height below.
			int originH = opts.outWidth;
			int originW = opts.outHeight;

			if(originH < width && originW < height) {
				return path;
			}

			// scale comes from int division and is widened to double afterwards, so it is a whole
			// number. Example: originH 3000, originW 2000, width 1080 gives scale 3000/1080 = 2,
			// height becomes 2000/2 = 1000, and inSampleSize becomes 3.
			double scale;
			if (originH > originW) {
				scale = originH / width;
				height = (int) (originW / scale);
			} else {
				scale = originW / height;
				width = (int) (originH / scale);
			}

			opts = new BitmapFactory.Options();
			// inSampleSize is scale plus one, and the decoder rounds it down to a power of two, so
			// 3 acts as 2 and 4 stays 4.
			opts.inSampleSize = (int) scale + 1;
			opts.inJustDecodeBounds = false;
			opts.outWidth = width;
			opts.outHeight = height;

			// Allows two more attempts after OutOfMemoryError. If the bitmap is still null, the
			// later rotate or compress call throws, the catch below handles it and null is
			// returned.
			bitmap = retryDecodeBitmap(path, opts, 2);
			int degree = readPictureDegree(path);
			if (degree != 0) {
				bitmap = rotateBitmap(degree, bitmap);
			}

			File file = new File(PathHelper.getCacheDir(), System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				// path is cleared first, so if compress() returns false the method returns null;
				// only a successful compress sets the new file's path.
				path = null;

				if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
					out.flush();
					out.close();
					file.length();
					path = file.getAbsolutePath();
				}
			} finally {
				// This second close covers the exception path; closing a FileOutputStream that is
				// already closed has no effect.
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		} finally {
			// Only the file path leaves the method, so the bitmap still held here is recycled
			// whether saving succeeded or not.
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		return path;
	}

	/**
	 * Builds a rotated, filtered copy through a rotation Matrix and leaves the input bitmap
	 * unrecycled. On OutOfMemoryError it returns the input bitmap unrotated.
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		try{
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}catch(OutOfMemoryError e){
			System.gc();

		}

		return bitmap;
	}

	/**
	 * 生成指定大小的位图
	 * @param imageFilePath 文件路径
	 * @param opts
	 * @param retryTime 重试次数
	 * @return
	 */
	public static Bitmap retryDecodeBitmap(String imageFilePath, BitmapFactory.Options opts, int retryTime) {
		{
			// Retries recursively after OutOfMemoryError with the same options, calling
			// System.gc() first. With retryTime 2 that is at most three decodes, after which it
			// returns null. Other decode failures return whatever decodeFile gives, which is null
			// for an unreadable file.
			try {
				Bitmap bm = BitmapFactory.decodeFile(imageFilePath, opts);
				return bm;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				if (retryTime > 0) {
					return retryDecodeBitmap(imageFilePath, opts, retryTime - 1);
				} else {
					return null;
				}
			}
		}
	}

	/**
	 * 获取图片旋转角度
	 * @param imageFilePath
	 * @return
	 */
	public static int readPictureDegree(String imageFilePath) {
		// Maps the EXIF orientation tag to 90, 180 or 270 degrees. Normal, missing, mirrored or
		// unknown orientations, an empty path and read errors all give 0.
		int degree = 0;
		String patch = imageFilePath;
		if(!TextUtils.isEmpty(patch)){
			try {
				ExifInterface exifInterface = new ExifInterface(patch);
				int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				switch (tag) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default :
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return degree;
	}
	/**
	 * 将View生成图片存至手机目录下
	 * */
	public static String saveBitmapFile(Context context, View view){
		// Copies the drawing cache with createBitmap while the cache is still enabled, so the
		// saved image does not depend on the cache afterwards. The target path is returned even if
		// writing failed, because errors are only printed.
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		// The DCIM/Camera folder is not created here; if it is missing, createNewFile throws and
		// the error is only printed.
		String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
		String name = System.currentTimeMillis() + ".jpg";
		File file = new File(path, name);
		try {
			file.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			try {
				//压缩保存到本地
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			//发送广播,通知刷新图库的显示
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
	/**
	 * 保存截屏图片至本地
	 * */
	public static String saveBitmapFile(Context context, Bitmap bitmap){
		// Follows the same steps as the View overload. It also shows a success prompt through
		// ErrorHandler.showError, which is reached only if nothing threw before it.
		String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
		String name = System.currentTimeMillis() + ".jpg";
		File file = new File(path, name);
		try {
			file.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			try {
				//压缩保存到本地
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			//发送广播,通知刷新图库的显示
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			ErrorHandler.showError("保存成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
	/**
	 * 保存图片至相册
	 * @param context
	 * @param imgdata
	 * @param flag 1为弹出提示、0为不弹出
	 * @return
	 */
	public static String savePicture(Context context, String imgdata, int flag) {
		// Trims a data-URL style string: everything up to and including the first comma is
		// dropped. With no comma, indexOf gives -1 and the whole string is kept. Spaces then
		// become '+' and any literal "base64" text is removed.
		int index = imgdata.indexOf(",");
		imgdata = imgdata.substring(index + 1, imgdata.length());
		imgdata = imgdata.replaceAll(" ", "+");
		imgdata = imgdata.replace("base64", "");
		String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator
				+ "Camera" + File.separator;

		// Base64.decode throws IllegalArgumentException on malformed input, and because this call
		// is outside the try, that exception reaches the caller.
		byte[] buffer = Base64.decode(imgdata, Base64.DEFAULT);

		for (int i = 0; i < buffer.length; ++i) {
			if (buffer[i] < 0) {
				buffer[i] += 256;
			}
		}
		File files = new File(path, System.currentTimeMillis() + ".jpg");
		String fileName = files.toString();
		try {
			OutputStream out = new FileOutputStream(fileName);
			try {
				out.write(buffer);
				out.flush();
			} finally {
				out.close();
			}
			// The scan broadcast and the prompt run only after the write succeeded.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);// 关键代码
			intent.setData(Uri.fromFile(files));
			context.sendBroadcast(intent);
			if (flag==1){
				ErrorHandler.showError("图片已保存在相册中");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This path is returned even when the write failed.
		return files.getAbsolutePath();
	}

}
