/*
 * Static geometry helpers for Android screen points and a GPS position type. They compute angle
 * differences on a 0–360° circle, distances and rounded lengths, bearings with screen y growing
 * downward, points pulled back along or pushed past a segment, a circle through three points, a
 * polygon containment test, and a flat-earth step of a GpsLocation along its heading. No mutable
 * state is shared. MoveLocation relies on the meters-per-degree constant and the private radian
 * helper, and getExtendPoint relies on the Point distance overload.
 */
package com.um.pub.util;

import android.graphics.Point;
import android.graphics.PointF;

import com.um.pub.data.GpsLocation;

import java.util.ArrayList;
import java.util.List;

public class MathUtil {
	/**
	 * 获得从角度 angle1 到角度 angle2 的变化量,角度范围 0-360°
	 */
	public static double OffsetAngle(double angle1, double angle2) {
		// Gives the signed shortest turn: 350→20 is -330, whose magnitude exceeds 180, so the
		// offset is 30 and the sign flips to +30; 20→350 gives -30.
		double result = angle2 - angle1;
		if (Math.abs(result) > 180) {// 如从350度到20度
			double offset = 360 - Math.abs(result);
			if (result < 0) {
				result = offset;
			} else {
				result = 0 - offset;
			}
		}
		return result;
	}

	public static double getDistance(Point p1, Point p2) {// 获取两点之间的距离
		// The long cast makes each squared difference multiply in long arithmetic, so large
		// coordinates do not overflow int before the square root.
		return Math.sqrt((long) (p2.x - p1.x) * (p2.x - p1.x)
				+ (long) (p2.y - p1.y) * (p2.y - p1.y));
	}

	public static double getDistance(float x1, float y1, float x2, float y2) {// 获取两点之间的距离
		float dx = x2 - x1;
		float dy = y2 - y1;
		return Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	/**
	 * 获取两点之间的角度,转换成GPS角度,坐标系 顺时针0度开始
	 */
	public static float getGpsAngle(PointF p1, PointF p2) {
		// atan yields -90..90; adding 180 when dx<0 and then 90 maps the result into 0..360. For
		// example, p2 straight above p1 on screen gives -Infinity, atan -90, and a final 0.
		// Coincident points divide 0 by 0 and yield NaN.
		double dx = p1.x - p2.x;
		float angle = (float) (Math.atan((p2.y - p1.y) / dx) * 180 / Math.PI);
		if (dx < 0) {
			angle += 180;
		}
		angle += 90;// y轴是倒的
		return angle;
	}

	public static float getGpsAngle(Point p1, Point p2) {
		// dx is a double, so the int y-difference is divided in double, and equal x values give
		// ±Infinity rather than an integer divide error.
		double dx = p1.x - p2.x;
		float angle = (float) (Math.atan((p2.y - p1.y) / dx) * 180 / Math.PI);
		if (dx < 0) {
			angle += 180;
		}
		angle += 90;// y轴是倒的
		return angle;
	}

	// 得到两个gps角度的绝对值偏差计算
	public static double absOffAngle(double angle1, double angle2) {
		// Returns the unsigned shortest gap: 350 and 20 give 360-330 = 30; the sign flipping
		// inside the branch is cancelled by the final Math.abs.
		double result = angle2 - angle1;
		if (Math.abs(result) > 180) {// 如从350度到20度
			result = 360 - Math.abs(result);
			if (result < 0) {
				result = Math.abs(result);
			} else {
				result = 0 - Math.abs(result);
			}
			return Math.abs(result);
		} else {
			return Math.abs(result);
		}
	}

	public static int getLineLength(Point pt1, Point pt2) {
		int a = 0;
		int b = 0;
		a = (pt2.x - pt1.x);
		b = (pt2.y - pt1.y);
		// Adding 0.5 before truncating rounds the non-negative length to the nearest int: a 3,4
		// offset gives 5.
		return (int) (Math.sqrt((long) a * a + (long) b * b) + 0.5);
	}

	/**
	 * 洗盘函数,弹出之后的点
	 * 
	 * @param start
	 *            线段起始点
	 * @param end
	 *            线段终点
	 * @param length
	 *            弹出长度
	 * @param L
	 *            线段长度(start-end)
	 * @return
	 */
	public static Point washboarding(Point start, Point end, int length,
			double L) {
		Point point = new Point();
		// With a NaN length, end shifts horizontally by length, toward smaller x when end.x is
		// positive and otherwise toward larger x.
		if (Double.isNaN(L)) {
			if (end.x > 0) {
				point.set(end.x - length, end.y);
			} else {
				point.set(end.x + length, end.y);
			}
		} else {
			int a = Math.abs(end.x - start.x);
			int b = Math.abs(end.y - start.y);
			int l_a = (end.x - start.x);
			int l_b = (end.y - start.y);
			// These are the unit-direction magnitudes; the point moves from end back toward start
			// by length, truncated. Start (0,0), end (30,40), L 50 and length 10 give (24,32).
			double v_a = a / L;
			double v_b = b / L;
			int fix_a = (int) (l_a >= 0 ? end.x - length * v_a : end.x
					+ length * v_a);
			int fix_b = (int) (l_b >= 0 ? end.y - length * v_b : end.y
					+ length * v_b);
			point.set(fix_a, fix_b);
		}
		return point;
	}

	/** 求圆心以及半径,传入3个点坐标,圆心写入R,返回半径 **/
	public static double GetCircular(Point p1, Point p2, Point p3, Point R) {
		double r = 0;
		float a = 0, b = 0, c = 0, dx = 0, dy = 0, e = 0, ox = 0, oy = 0;
		// Each point pair gives a perpendicular-bisector equation: a·ox+b·oy=c and dx·ox+dy·oy=e.
		// Both are solved by Cramer's rule with det; collinear points make det zero and the center
		// infinite or NaN. The squares in c and e are computed in int.
		a = 2 * (p2.x - p1.x);
		b = 2 * (p2.y - p1.y);
		c = p2.x * p2.x + p2.y * p2.y - p1.x * p1.x - p1.y * p1.y;
		dx = 2 * (p3.x - p2.x);
		dy = 2 * (p3.y - p2.y);
		e = p3.x * p3.x + p3.y * p3.y - p2.x * p2.x - p2.y * p2.y;
		float det = b * dx - dy * a;
		ox = (b * e - dy * c) / det;
		oy = (dx * c - a * e) / det;

		// The radius is measured from p1 using the unrounded center; only the center written into
		// R is truncated to int.
		r = Math.sqrt((double) (ox - p1.x) * (ox - p1.x) + (double) (oy - p1.y) * (oy - p1.y));
		R.set((int) ox, (int) oy);
		return r;

	}

	// 获取两点所在直线,与地理上相同坐标系方位角(顺时针)对应的角度
	public static double getAngle(Point p1, Point p2) {
		double dx = p2.x - p1.x;
		// The result lies in 0..360: p2 to the right of p1 gives 0+90 = 90, and p2 to the left
		// gives 0+180+90 = 270. atan goes through float, so precision is float.
		double angle = (float) (Math.atan((p1.y - p2.y) / dx) * 180 / Math.PI);
		if (dx < 0) {
			angle += 180;
		}
		angle += 90;// y轴是倒的
		return angle;
	}

	public static double Degree2Radians(double d) {
		return d * (Math.PI / 180.0);
	}

	public static double Radians2Degree(double r) {
		return r * (180.0 / Math.PI);
	}

	public static boolean isPointContain(Point testPoint, List<Point> testPointList) {
		if (testPointList.size() < 3) {
			return false;
		}

		int recMinX = testPointList.get(0).x;
		int recMaxX = testPointList.get(0).x;
		int recMinY = testPointList.get(0).y;
		int recMaxY = testPointList.get(0).y;
		for (Point point : testPointList) {
			if (point.x < recMinX) {
				recMinX = point.x;
			} else if (point.x > recMaxX) {
				recMaxX = point.x;
			}

			if (point.y < recMinY) {
				recMinY = point.y;
			} else if (point.y > recMaxY) {
				recMaxY = point.y;
			}
		}

		// Only points strictly inside the bounding box go on; points on the box edge, and lists
		// with under three vertices, return false.
		if (testPoint.x > recMinX && testPoint.x < recMaxX && testPoint.y > recMinY
				&& testPoint.y < recMaxY) {
			ArrayList<Integer> westList = new ArrayList<Integer>();
			ArrayList<Integer> heghtList = new ArrayList<Integer>();
			// Each edge, with the last closing to the first, adds where it crosses the horizontal
			// line through testPoint (half-open in y) and the vertical line (half-open in x).
			// Horizontal edges add nothing to the x list and vertical edges nothing to the y list.
			for (int j = 0; j < testPointList.size(); j++) {
				Point xst = testPointList.get(j);
				Point xen = j < testPointList.size() - 1 ? testPointList.get(j + 1) : testPointList
						.get(0);

				int minX = 0, minY = 0, maxX = 0, maxY = 0;
				if (xst.x < xen.x) {
					minX = xst.x;
					maxX = xen.x;
				} else {
					minX = xen.x;
					maxX = xst.x;
				}
				if (xst.y < xen.y) {
					minY = xst.y;
					maxY = xen.y;
				} else {
					minY = xen.y;
					maxY = xst.y;
				}

				if (minY <= testPoint.y && testPoint.y < maxY) {
					if (xst.x == xen.x) {
						westList.add(xst.x);
					} else if (xst.y == xen.y) {
					} else {
						int x = (int) (((xen.x - xst.x) / (float) (xen.y - xst.y))
								* (testPoint.y - xst.y) + xst.x);
						westList.add(x);
					}
				}
				if (minX <= testPoint.x && testPoint.x < maxX) {
					if (xst.y == xen.y) {
						heghtList.add(xst.y);
					} else if (xst.x == xen.x) {
					} else {
						int y = (int) (((xen.y - xst.y) / (float) (xen.x - xst.x))
								* (testPoint.x - xst.x) + xst.y);
						heghtList.add(y);
					}
				}
			}

			boolean rightBig = false;
			boolean rightSmall = false;
			boolean upBig = false;
			boolean upSmall = false;
			for (int nx : westList) {
				if (testPoint.x < nx) {
					rightBig = true;
				} else if (testPoint.x > nx) {
					rightSmall = true;
				}
			}
			for (int ny : heghtList) {
				if (testPoint.y < ny) {
					upBig = true;
				} else if (testPoint.y > ny) {
					upSmall = true;
				}
			}
			// True requires crossings on both the left and right and both above and below; a
			// crossing exactly at testPoint counts for neither side.
			if (rightBig && rightSmall && upBig && upSmall) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回distance(m)以后该GpsLocation的坐标
	 * @param pG
	 * @param distance
	 * @return
	 */
	public static GpsLocation MoveLocation(GpsLocation pG, double distance) {
		double anglechange = 0; // 旋转角度
		// step is distance in degrees. With the heading taken clockwise from north, sin gives the
		// longitude part, stretched by 1/cos(latitude), and cos gives the latitude part. Angle 90
		// and 111194.9 m add about 1/cos(lat) degrees of longitude.
		double step = distance / earth_R; // 求旋转弧度
		anglechange = ConvertDegreeToRadians(pG.Angle);// 移动方向取当前角度
		double alternateW = Math.cos(ConvertDegreeToRadians(pG.WeiDu));
		double yy = Math.sin(anglechange) * step / alternateW;// 经度
		double xx = Math.cos(anglechange) * step;// 纬度

		GpsLocation newLocation = new GpsLocation();
		newLocation.JinDu = pG.JinDu + yy;
		newLocation.WeiDu = pG.WeiDu + xx;
		newLocation.Angle = pG.Angle;

		return newLocation;
	}
	private static double earth_R = 111194.9;// 赤道处一经度对应的米数

	private static double ConvertDegreeToRadians(double degrees) {
		return (Math.PI / 180) * degrees;
	}

	/**
	 * 获取线段start-end 在end延伸的出线段上,距end为length的点。
	 * 
	 * @param start
	 * @param end
	 * @param length
	 * @return
	 */
	public static Point getExtendPoint(Point start, Point end, double length) {
		int dx = end.x - start.x;
		int dy = end.y - start.y;
		// The length is rounded to int first. From (0,0) to (3,4) with length 5, the result is
		// (6,8); negative offsets truncate toward zero after the +0.5.
		double cache = (int) (MathUtil.getDistance(start, end) + 0.5);
		dx = (int) (1 * dx / cache * length + 0.5);
		dy = (int) (length * (1 * dy / cache) + 0.5);
		return new Point(end.x + dx, end.y + dy);
	}

	// 获取底部自由绿化带, 倒退距离
	public static double getBackR(double angle, double distance) {
		if (angle != 0 && distance > 0) {
			// angle is in degrees: 45° and distance 10 give 10. A zero angle or non-positive
			// distance returns 0.
			return distance / Math.tan(angle / 180.0 * Math.PI);
		}
		return 0;
	}
	
	/**
	 * 四舍五入
	 * @param d
	 * @return
	 */
	public static int doubleToIntRoundHalf(double d) {
		if (d > 0) {
			// (d*10+5)/10 equals d+0.5, and the negative branch subtracts 0.5, so the cast rounds
			// half away from zero: 2.5→3, -2.5→-3, 2.4→2.
			d =(d * 10 + 5)/10;
		} else if (d < 0) {
			d = (d * 10 - 5)/10;
		} else {
			return 0;
		}
		return (int) d;
	}
	
	public static int floatToIntRoundHalf(float d) {
		// Same rounding as the double version, but computed in float precision.
		if (d > 0) {
			d =(d * 10 + 5)/10;
		} else if (d < 0) {
			d = (d * 10 - 5)/10;
		} else {
			return 0;
		}
		return (int) d;
	}
	
}
