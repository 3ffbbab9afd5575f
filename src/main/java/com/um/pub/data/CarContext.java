/*
 * Loads a vehicle outline from JSON, derives its bounds and working point lists, and renders a PNG
 * masked to the outline. Each load method parses JSON into a Car, copies body and tire points into
 * mbody and mtire (plus mbody2 and mtire2 for model type 2), pushes the horizontal-placement flag
 * to KSXTGps, then calls CarBorad to fill sbody and stire. Only loadCar and loadCarStrict store
 * the result in the static car. generateCarImg reads that field, so a load must succeed before it
 * is called. The load methods catch their exceptions rather than throwing them.
 */
package com.um.pub.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.um.pub.R;
import com.um.pub.config.DevConfig;
import com.um.pub.port.KSXTGps;
import com.um.pub.util.CacheUtil;
import com.um.pub.util.ErrorHandler;
import com.um.pub.util.MathUtil;
import com.um.pub.util.PathHelper;
import com.um.pub.util.TextReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 车体上下文，用于保存车身轮廓和轮轴
 * 
 */
public class CarContext {

	/**
	 * 车身与车轮
	 */
	public static Car car;
	public final static int LENGTH = 3;

	/**
	 * 从本地路径自动生成car
	 * @param filePath
	 */
	public static void loadCar(String filePath) {
		// Reads the whole file into one string, joining lines with no separator between them.
		TextReader tr = null;
		try {
			tr = new TextReader(filePath);
			String ln = tr.readLine();
			StringBuilder sb = new StringBuilder();
			while (ln != null) {
				sb.append(ln);
				ln = tr.readLine();
			}
			// A null parse result fails at the next dereference and lands in the catch, leaving
			// the previous car untouched.
			Car car = JSON.parseObject(sb.toString(), Car.class);
			
			// 中间点的x坐标强制取相邻两点的平均值
			if (DevConfig.carType == 1) {
				Point p1 = car.getBody().get(5);
				Point p2 = car.getBody().get(7);
				Point middleP1 = car.getBody().get(6);
				middleP1.x = (p1.x + p2.x) / 2;

				p1 = car.getBody().get(17);
				p2 = car.getBody().get(19);
				Point middleP2 = car.getBody().get(18);
				middleP2.x = (p1.x + p2.x) / 2;
			}
			
			// Bounds start at the int extremes so the first point replaces them; with an empty
			// body maxX - minX overflows to 1, so carWidth becomes 1.
			int minX = Integer.MAX_VALUE;
			int maxY = Integer.MIN_VALUE;
			int maxX = Integer.MIN_VALUE;
			for (Point p : car.getBody()) {
				// New Point objects, so later edits to body points do not reach mbody.
				car.mbody.add(new Point(p.x, p.y));
				if (p.x < minX) {
					minX = p.x;
				}
				if (p.x > maxX) {
					maxX = p.x;
				}
				if (p.y > maxY) {
					maxY = p.y;
				}
			}
			// Model type 2 has a second outline whose points widen the same bounds.
			if (car.getCarModelType() == 2) {
				for (Point p : car.getBody2()) {
					car.mbody2.add(new Point(p.x, p.y));
					if (p.x < minX) {
						minX = p.x;
					}
					if (p.x > maxX) {
						maxX = p.x;
					}
					if (p.y > maxY) {
						maxY = p.y;
					}
				}
			}
			car.setCarMinx(minX);
			car.setCarMaxY(maxY);
			// For example minX -90 and maxX 90 give a width of 180.
			int carWidth = Math.abs(maxX - minX);
			car.setCarWidth(carWidth);
			for (Point p : car.getTire()) {
				car.mtire.add(new Point(p.x, p.y));
			}
			if (car.getCarModelType() == 2) {
				for (Point p : car.getTire2()) {
					car.mtire2.add(new Point(p.x, p.y));
				}
			}
			// Assigned only after every derived value is set, so an earlier exception keeps the
			// previously loaded car.
			CarContext.car = car;
			if (car != null) {
				KSXTGps.setIsHorizontalPlace(car.isHorizontalPlace());
			} else {
				KSXTGps.setIsHorizontalPlace(false);
			}

			// Runs after the car is published, so sbody and stire are filled on the shared
			// instance.
			CarBorad(car);
        } catch (Exception e) {
        	// Outside debug mode a failure is silent; callers can tell only because car stays
        	// unchanged.
        	if(DevConfig.isDebugMode()) {
				ErrorHandler.showError("载入车身坐标失败" + e.getMessage());
			}
		} finally {
			if (tr != null) {
				try {
					tr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从本地文件读取car，加载失败返回null
	 * @param filePath
	 * @return
	 */
	public static Car readCarJsonByFile(String filePath) {
		// Same parse and averaging as loadCar, but it leaves the static car alone and does not set
		// carWidth; it still changes the KSXTGps flag globally.
		TextReader tr = null;
		try {
			tr = new TextReader(filePath);
			String ln = tr.readLine();
			StringBuilder sb = new StringBuilder();
			while (ln != null) {
				sb.append(ln);
				ln = tr.readLine();
			}
			Car car = JSON.parseObject(sb.toString(), Car.class);

			// 中间点的x坐标强制取相邻两点的平均值
			if (DevConfig.carType == 1) {
				Point p1 = car.getBody().get(5);
				Point p2 = car.getBody().get(7);
				Point middleP1 = car.getBody().get(6);
				middleP1.x = (p1.x + p2.x) / 2;

				p1 = car.getBody().get(17);
				p2 = car.getBody().get(19);
				Point middleP2 = car.getBody().get(18);
				middleP2.x = (p1.x + p2.x) / 2;
			}
			int minX = Integer.MAX_VALUE;
			int maxY = Integer.MIN_VALUE;
			for (Point p : car.getBody()) {
				car.mbody.add(new Point(p.x, p.y));
				if (p.x < minX) {
					minX = p.x;
				}
				if (p.y > maxY) {
					maxY = p.y;
				}
			}
			if (car.getCarModelType() == 2) {
				for (Point p : car.getBody2()) {
					car.mbody2.add(new Point(p.x, p.y));
					if (p.x < minX) {
						minX = p.x;
					}
					if (p.y > maxY) {
						maxY = p.y;
					}
				}
			}
			car.setCarMinx(minX);
			car.setCarMaxY(maxY);
			for (Point p : car.getTire()) {
				car.mtire.add(new Point(p.x, p.y));
			}
			if (car.getCarModelType() == 2) {
				for (Point p : car.getTire2()) {
					car.mtire2.add(new Point(p.x, p.y));
				}
			}
			if (car != null) {
				KSXTGps.setIsHorizontalPlace(car.isHorizontalPlace());
			} else {
				KSXTGps.setIsHorizontalPlace(false);
			}

			CarBorad(car);
			return car;
		} catch (Exception e) {
			if (DevConfig.isDebugMode()) {
				ErrorHandler.showError("载入车身坐标失败" + e.getMessage());
			}
		} finally {
			if (tr != null) {
				try {
					tr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception, so null means the file was missing, unreadable or
		// malformed.
		return null;
	}

	public static void loadCarStrict(String filePath) {
		// Unlike loadCar, no middle-point averaging or bounds are applied, so carMinx, carMaxY and
		// carWidth keep whatever parsing gave them, and failures are reported even outside debug
		// mode.
		TextReader tr = null;
		try {
			tr = new TextReader(filePath);
			String ln = tr.readLine();
			StringBuilder sb = new StringBuilder();
			while (ln != null) {
				sb.append(ln);
				ln = tr.readLine();
			}
			Car car = JSON.parseObject(sb.toString(), Car.class);
			for (Point p : car.getBody()) {
				car.mbody.add(new Point(p.x, p.y));
			}
			for (Point p : car.getTire()) {
				car.mtire.add(new Point(p.x, p.y));
			}
			if (car.getCarModelType() == 2) {
				for (Point p : car.getBody2()) {
					car.mbody2.add(new Point(p.x, p.y));
				}
				for (Point p : car.getTire2()) {
					car.mtire2.add(new Point(p.x, p.y));
				}
			}
			CarContext.car = car;
			if (car != null) {
				KSXTGps.setIsHorizontalPlace(car.isHorizontalPlace());
			} else {
				KSXTGps.setIsHorizontalPlace(false);
			}

			CarBorad(car);
		} catch (Exception e) {
			ErrorHandler.showError("载入车身坐标失败" + e.getMessage());
		} finally {
			if (tr != null) {
				try {
					tr.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * 从json内容解析car，加载失败返回null
	 * @param content
	 * @return
	 */
	public static Car readCarJson(String content) {
		// Same steps as readCarJsonByFile on a string already in memory; returns null after any
		// exception.
		try {
			Car car = JSON.parseObject(content, Car.class);
			
			// 中间点的x坐标强制取相邻两点的平均值
			if (DevConfig.carType == 1) {
				Point p1 = car.getBody().get(5);
				Point p2 = car.getBody().get(7);
				Point middleP1 = car.getBody().get(6);
				middleP1.x = (p1.x + p2.x) / 2;

				p1 = car.getBody().get(17);
				p2 = car.getBody().get(19);
				Point middleP2 = car.getBody().get(18);
				middleP2.x = (p1.x + p2.x) / 2;
			}
            
			int minX = Integer.MAX_VALUE;
			int maxY = Integer.MIN_VALUE;
			for (Point p : car.getBody()) {
				car.mbody.add(new Point(p.x, p.y));
				if (p.x < minX) {
					minX = p.x;
				}
				if (p.y > maxY) {
					maxY = p.y;
				}
			}
			if (car.getCarModelType() == 2) {
				for (Point p : car.getBody2()) {
					car.mbody2.add(new Point(p.x, p.y));
					if (p.x < minX) {
						minX = p.x;
					}
					if (p.y > maxY) {
						maxY = p.y;
					}
				}
			}
			car.setCarMinx(minX);
			car.setCarMaxY(maxY);
			for (Point p : car.getTire()) {
				car.mtire.add(new Point(p.x, p.y));
			}
			if (car.getCarModelType() == 2) {
				for (Point p : car.getTire2()) {
					car.mtire2.add(new Point(p.x, p.y));
				}
			}
			if (car != null) {
				KSXTGps.setIsHorizontalPlace(car.isHorizontalPlace());
			} else {
				KSXTGps.setIsHorizontalPlace(false);
			}

			CarBorad(car);

			return car;
		} catch (Exception e) {
			if(DevConfig.isDebugMode()) {
				ErrorHandler.showError("载入车身坐标失败" + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * 
	 * @param filePath
	 *            生成的文件路径
	 * @param car
	 */
	@Deprecated
	public static boolean saveCar(String filePath, Car car) {
		boolean result = false;
		FileWriter writer = null;
		try {
			writer = new FileWriter(filePath);
			String carString = JSONObject.toJSONString(car);
			writer.write(carString);
			writer.flush();
			// Set only after both write and flush succeed.
			result = true;
		} catch (Exception ex) {
			ErrorHandler.showError("保存车身坐标失败" + ex.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		// Runs whether or not the write worked and reads PathHelper.getCarPathJson(), so the saved
		// data becomes the shared car only when filePath is that path.
		CarContext.loadCar(PathHelper.getCarPathJson());
		
		return result;
	}

	/**
	 * 车体冲刷，生成sbody和stire
	 * @param car
	 *            车辆信息
	 * @param washboarding
	 *            冲刷的距离
	 */
	@Deprecated
	public static void CarWashBoard(Car car, int washboarding) {
		// A null car is ignored. The body is treated as a closed polygon whose neighbours wrap, so
		// with 24 points index 0 uses 23 and 1, and index 23 uses 22 and 0.
		if (car != null) {
			List<Point> body = car.getBody();
			List<Point> tire = car.getTire();

			List<Point> sbody = new ArrayList<Point>(body.size());
			List<Point> stire = new ArrayList<Point>(tire.size());

			// 将body和tire重新数据冲刷
			for (int i = 0; i < body.size(); i++) {
				int preIndex = i - 1;
				int nextIndex = i + 1;
				if (preIndex < 0)
					preIndex = body.size() - 1;
				if (nextIndex >= body.size())
					nextIndex = 0;

				Point prev = body.get(preIndex);
				Point curr = body.get(i);
				Point next = body.get(nextIndex);

				Point center = new Point();
				// GetCircular fills center from the three points and returns rad; washboarding
				// then takes center, the point, the distance and rad to produce the new point.
				double rad = MathUtil.GetCircular(prev, curr, next, center);
				sbody.add(MathUtil.washboarding(center, curr, washboarding, rad));
			}

			// 车轮的冲刷没有圆心点,因此设置rad=NAN
			for (int i = 0; i < tire.size(); i++) {
				stire.add(MathUtil.washboarding(null, tire.get(i), washboarding, Double.NaN));
			}
			// Replaces sbody and stire with new lists instead of editing the old ones.
			car.sbody = sbody;
			car.stire = stire;
			
			// Model type 2 runs the same pass on body2 and tire2.
			if (car.getCarModelType() == 2) {
				List<Point> body2 = car.getBody2();
				List<Point> tire2 = car.getTire2();

				List<Point> sbody2 = new ArrayList<Point>(body2.size());
				List<Point> stire2 = new ArrayList<Point>(tire2.size());

				// 将body和tire重新数据冲刷
				for (int i = 0; i < body2.size(); i++) {
					int preIndex = i - 1;
					int nextIndex = i + 1;
					if (preIndex < 0)
						preIndex = body2.size() - 1;
					if (nextIndex >= body2.size())
						nextIndex = 0;

					Point prev = body2.get(preIndex);
					Point curr = body2.get(i);
					Point next = body2.get(nextIndex);

					Point center = new Point();
					double rad = MathUtil.GetCircular(prev, curr, next, center);
					sbody2.add(MathUtil.washboarding(center, curr, washboarding, rad));
				}

				// 车轮的冲刷没有圆心点,因此设置rad=NAN
				for (int i = 0; i < tire2.size(); i++) {
					stire2.add(MathUtil.washboarding(null, tire2.get(i), washboarding, Double.NaN));
				}
				car.sbody2 = sbody2;
				car.stire2 = stire2;
			}
		}
	}
	
	public static void CarBorad(Car car) {
		if (car != null) {
			List<Point> body = car.getBody();
			List<Point> tire = car.getTire();

			// New lists holding the same Point objects as body and tire, so changing a point's
			// coordinates shows in both, while adding or removing entries does not.
			List<Point> sbody = new ArrayList<Point>(body.size());
			List<Point> stire = new ArrayList<Point>(tire.size());

			for (int i = 0; i < body.size(); i++) {
				sbody.add(body.get(i));
			}

			for (int i = 0; i < tire.size(); i++) {
				stire.add(tire.get(i));
			}
			car.sbody = sbody;
			car.stire = stire;
			
			// Only model type 2 gets sbody2 and stire2; for other types they keep their previous
			// values.
			if (car.getCarModelType() == 2) {
				List<Point> body2 = car.getBody2();
				List<Point> tire2 = car.getTire2();

				List<Point> sbody2 = new ArrayList<Point>(body2.size());
				List<Point> stire2 = new ArrayList<Point>(tire2.size());

				for (int i = 0; i < body2.size(); i++) {
					sbody2.add(body2.get(i));
				}

				for (int i = 0; i < tire2.size(); i++) {
					stire2.add(tire2.get(i));
				}
				car.sbody2 = sbody2;
				car.stire2 = stire2;
			}
		}
	}
	
	/**
	 * 根据车身轮廓生成车型png图片
	 * 
	 * @param context
	 */
	public static boolean generateCarImg(Context context) {
		// Works only on the shared car; without one, an error is shown and false is returned.
		if(car != null) {
			boolean result = false;//车型png是否生成成功
			// The cached car_image choice picks both the base drawable and whether points 6 and 18
			// are left out of the outline.
			int carShape = CacheUtil.getInstance().getInt("car_image", 0);

			List<Point> pointList = CarContext.car.getBody();
			if (carShape == 2) {// 去掉中间两点(6、18)
				// 24 is only an initial capacity; every index other than 6 and 18 is kept whatever
				// the body size.
				pointList = new ArrayList<>(24);
				for (int i = 0; i < CarContext.car.getBody().size(); i++) {
					if (i != 6 && i != 18) {
						pointList.add(CarContext.car.getBody().get(i));
					}
				}
			}

			// 根据车型选择底图，0为默认图标
			int icon = R.drawable.car_img;
			switch (carShape) {

				case 1:
					icon = R.drawable.car_image_white;
					break;
				case 2:
					icon = R.drawable.car_image_b2;
					break;
				default:
					break;
			}

			// 计算车身轮廓的最小最大坐标，用来截取图片
			Bitmap U_car_bitmap = BitmapFactory.decodeResource(context.getResources(), icon);

			// Bounds start at 1000 and -1000, so minCarX stays 1000 if every x exceeds it; an
			// empty list leaves width -2000 and takes the error branch.
			int minCarX = 1000;
			int maxCarX = -1000;
			int minCarY = 1000;
			int maxCarY = -1000;
			for (int index = 0; index < pointList.size(); index++) {
				Point p = pointList.get(index);
				if (p.x <= (minCarX)) {
					minCarX = p.x;
				}
				if (p.x >= (maxCarX)) {
					maxCarX = p.x;
				}
				if (p.y <= (minCarY)) {
					minCarY = p.y;
				}
				if (p.y >= (maxCarY)) {
					maxCarY = p.y;
				}
			}

			int bodyWidth = maxCarX - minCarX;
			int bodyHeight = maxCarY - minCarY;

			if(bodyWidth > 0 && bodyHeight > 0) {
				// One pixel per outline unit, so a 180 by 400 outline yields a 180 by 400 image.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(U_car_bitmap,
						bodyWidth, bodyHeight, true);

				int iconWidth = scaledBitmap.getWidth();
				int iconHeight = scaledBitmap.getHeight();
				// 从两侧向内把轮廓外的像素设为透明
				for (int y = 0; y < iconHeight; y++)// 车的高度
				{
					for (int x = 0; x < iconWidth; x++)// 车的宽度
					{
						// Pixel column x and row y map to outline point (x + minCarX, maxCarY -
						// y), flipping y because image rows grow downward; with minCarX -90 and
						// maxCarY 200, pixel (0,0) tests (-90, 200).
						boolean bln = MathUtil.isPointContain(new Point(x + minCarX,
								-y + maxCarY), pointList);
						if (!bln) {
							scaledBitmap.setPixel(x, y, 0x00000000);
						} else {
							// Stops at the first inside pixel, so only pixels at the row's ends
							// outside the outline are cleared and any outside gap in the middle of
							// the row stays painted.
							break;
						}
					}
					// The same scan from the right edge; a row with no inside pixel is cleared
					// twice.
					for (int x = iconWidth - 1; x >= 0; x--)// 车的宽度
					{
						boolean bln = MathUtil.isPointContain(new Point(x + minCarX,
								-y + maxCarY), pointList);
						if (!bln) {
							scaledBitmap.setPixel(x, y, 0x00000000);
						} else {
							break;
						}
					}
				}
				ErrorHandler.showError("生成车型图片成功");
				// 车型底图出图
				FileOutputStream fos = null;
				try {
					File f = new File(PathHelper.getCarImgPath());
					fos = new FileOutputStream(f);
					// PNG is lossless, so Android ignores the quality value 100.
					scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// The bounds go both to the cache and to a file as a JSON array in the order minX,
				// minY, maxX, maxY, for example [-90,-200,90,200].
				CacheUtil.getInstance().put("carMinX", minCarX);
				CacheUtil.getInstance().put("carMinY", minCarY);
				CacheUtil.getInstance().put("carMaxX", maxCarX);
				CacheUtil.getInstance().put("carMaxY", maxCarY);
				List<Integer> carSize =  new ArrayList<>();
				carSize.add(minCarX);
				carSize.add(minCarY);
				carSize.add(maxCarX);
				carSize.add(maxCarY);
				FileWriter writer = null;
				try {
					writer = new FileWriter(PathHelper.getCarSizeCache());
					writer.write(JSON.toJSONString(carSize));
					writer.flush();
					writer.close();
				}catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
					scaledBitmap.recycle();
				}
			}else {
				ErrorHandler.showError("车模宽度或高度为0，请重新下载车模" );
			}

			// The isRecycled check covers createScaledBitmap returning the source itself when the
			// size already matches, since that bitmap was recycled just above.
			if (U_car_bitmap != null && !U_car_bitmap.isRecycled()) {
				U_car_bitmap.recycle();
			}

			return result;
		}else {
			ErrorHandler.showError("未找到车身文件，请先采集车身或者下载车身" );
		}
		return false;
	}
}
