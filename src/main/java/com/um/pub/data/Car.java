/*
 * Places a vehicle outline on screen from its standard-position points (sbody, stire). It tilts
 * those points by a pitch angle, rotates them by a heading and shifts them to a position, writing
 * the results into the m-prefixed lists. Move is the main entry. On its first call it builds the
 * steering end-point lists. It turns the front tire end points by CarStatePort.tireAngle, giving
 * the other front wheel an angle derived from track and wheelbase, and it places the radar and
 * headlamp points. When carModelType is 2, a second unit uses the fields ending in 2 and is moved
 * by the eight-argument Move. adjustTire, resetTire and setInnerTire edit the tire lists, and
 * CalcCirclePoint derives a turning centre from them.
 */
package com.um.pub.data;

import android.graphics.Point;

import com.alibaba.fastjson.annotation.JSONField;
import com.um.pub.port.CarStatePort;
import com.um.pub.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class Car {
	/**
	 * Tire dimensions are static, so setTireSize changes them for every Car at once. Move
	 * subtracts tireWidth / 10 from the front track when it derives the second front wheel's
	 * steering angle; this is integer division, so the default 205 gives 20.
	 */
	@JSONField(serialize = false)
	public static int tireWidth = 205;// 轮宽mm

	@JSONField(serialize = false)
	public static int tireFlat = 55;// 扁平比

	@JSONField(serialize = false)
	public static int tireSize = 16;// 内径

	/**
	 * Static and shared by all instances. Move sets it to 10 whenever it builds the steering
	 * end-point lists, and uses it as the half length of each drawn tire segment along y.
	 */
	@JSONField(serialize = false)
	public static int tireRadius = 0;// 车轮半径

	/**
	 * Index of the rear point in the body outlines, read by getBackPoint, getCarAxis and their
	 * trailer counterparts. Move also reads sbody index 12 for the rear radar, so every body
	 * outline needs at least 13 points.
	 */
	@JSONField(serialize = false)
	public final int CarBackIndex = 12;
	// 旋转角度
	@JSONField(serialize = false)
	public float mangle = 0.0f;

	/**
	 * Rounded left and top from the last Move call.
	 */
	@JSONField(serialize = false)
	public Point mPoint = new Point(0, 0); // 移动的点

	/**
	 * Transformed body outline written by Move. Move only overwrites existing entries, so this
	 * list must already hold as many points as sbody before the first call.
	 */
	@JSONField(serialize = false)
	public List<Point> mbody = new ArrayList<Point>();

	/**
	 * Transformed tire centres from Move, index-aligned with stire, and preallocated to at least
	 * its size. CalcTireCenter also divides by this list's size.
	 */
	@JSONField(serialize = false)
	public List<Point> mtire = new ArrayList<Point>();
	
	public List<Integer> radarMap;

	/**
	 * Standard-position steering end points, filled once by Move while the list is empty. Each
	 * wheel gets two points at y plus and minus tireRadius, in the order left front, right front,
	 * left back, right back. Later changes to stire don't rebuild it.
	 */
	@JSONField(serialize = false)
	public List<Point> turnTireList = new ArrayList<Point>(8);

	/**
	 * The same eight points as turnTireList after Move's tilt, rotation and translation.
	 * Coordinates are truncated by an int cast rather than rounded.
	 */
	@JSONField(serialize = false)
	public List<Point> mturnTireList = new ArrayList<Point>(8);

	/**
	 * Six drawn tire points after steering. Entries 0 and 1 are the left front end points turned
	 * about mtire[0]; 2 and 3 copy mtire[1] and mtire[2]; 4 and 5 are the right front end points
	 * turned about mtire[3].
	 */
	@JSONField(serialize = false)
	public List<Point> mAngTire = new ArrayList<Point>();
	/**
	 * Body outline in the standard position that Move transforms. Point 0 is the head and also
	 * feeds mDiff and the front radar.
	 */
	@JSONField(serialize = false)
	public List<Point> sbody = new ArrayList<Point>();

	/**
	 * Tire centres in the standard position. Move reads indices 0 to 3 as left front, left back,
	 * right back and right front, and steering treats 0 and 3 as the front pair.
	 */
	@JSONField(serialize = false)
	public List<Point> stire = new ArrayList<Point>();

	/**
	 * clone hands this list object to the copy instead of copying its points, so edits through
	 * either car show in both.
	 */
	private List<Point> body = new ArrayList<Point>();

	/**
	 * Wheel points edited by adjustTire, resetTire and setInnerTire and read by CalcCirclePoint.
	 * The list holds four outer points in the stire order, or eight once setInnerTire adds the
	 * inner point of wheel i at index i + 4.
	 */
	private List<Point> tire = new ArrayList<Point>();

	private String carPlate = "渝AXXXXX";

	// 车轮线高度
	private int carWireHeight = 150;

	// 车匹配的俯仰角
	private Float pitch = null;

	/**
	 * Value 2 switches on the trailer branches in the eight-argument Move, resetTire, adjustTire,
	 * setInnerTire and clone. The four-argument Move ignores it.
	 */
	private int carModelType;//车辆类型，2：铰接车

	/**
	 * Set by CalcCirclePoint and rounded half up. It is 0 after any call whose angle lies within
	 * plus or minus 2.
	 */
	public int backTurnRadius;

	public int frontTurnRadius;

	// 车的中心点
	@JSONField(serialize = false)
	public Point mtireCenter = new Point();

	private String CarNo = "";

	// 是否水平放置
	private boolean isHorizontalPlace;

	// 上坡俯仰角距离
	@JSONField(serialize = false)
	private Integer shangpoDistance = null;

	// 上坡俯仰角
	@JSONField(serialize = false)
	private Float shangpoPitch = null;

	// 是否上坡动作
	@JSONField(serialize = false)
	private boolean isShangPoAction = false;

	@JSONField(serialize = false)
	private int carMinx = 0;

	@JSONField(serialize = false)
	private int carMaxY = 0;

	/**
	 * Running total of the adjustTire shifts for this wheel; null means the wheel was never
	 * adjusted. resetTire undoes the shift and stores 0, and the three fields below follow the
	 * same rule.
	 */
	private Integer leftFrontDiff = null; // 调整轮胎位置差

	private Integer leftBackDiff = null;// 调整轮胎位置差

	private Integer rightFrontDiff = null;// 调整轮胎位置差

	private Integer rightBackDiff = null;// 调整轮胎位置差

	private int carType= 0;		//车辆类型

	private String car3DName = "桑塔纳";  //车3D模型名称
	
	// 车宽
	@JSONField(serialize = false)
	private int carWidth = 0;

	// 左大灯
	@JSONField(serialize = false)
	private Point leftHead = null;

	// 右大灯
	@JSONField(serialize = false)
	private Point rightHead = null;

	// 当前位置下的左大灯
	@JSONField(serialize = false)
	public Point mLeftHead = null;

	// 当前位置下的右大灯
	@JSONField(serialize = false)
	public Point mRightHead = null;

	// 标准车旋转中心点
	public Point circlePoint = null;

	// 后轮对中距离
	private Integer backDistance = null;

	// 前轮对中距离
	private Integer frontDistance = null;

	// 车辆型号
	private String carModel = null;

	// 当前位置下的前雷达
	@JSONField(serialize = false)
	public Point mRadarPointF = new Point();

	// 当前位置下的后雷达
	@JSONField(serialize = false)
	public Point mRadarPointB = new Point();

	// 俯仰引起的车头偏移量
	@JSONField(serialize = false)
	public double mDiff = 0;
	// ************************************铰接车属性******************************************************

	@JSONField(serialize = false)
	public float mangle2 = 0.0f;

	/**
	 * Trailer counterpart of mPoint, set only by the eight-argument Move when carModelType is 2.
	 */
	@JSONField(serialize = false)
	public Point mPoint2 = new Point(0, 0); // 移动的点

	/**
	 * Trailer outline written by the eight-argument Move; like mbody, it must be preallocated to
	 * the size of sbody2.
	 */
	@JSONField(serialize = false)
	public List<Point> mbody2 = new ArrayList<Point>();

	/**
	 * Trailer tire centres, index-aligned with stire2 and preallocated to its size.
	 */
	@JSONField(serialize = false)
	public List<Point> mtire2 = new ArrayList<Point>();
	
	/**
	 * Trailer standard outline; getBackPoint2 and getCarAxis2 read index 12 of its transformed
	 * copy, so it needs at least 13 points.
	 */
	@JSONField(serialize = false)
	public List<Point> sbody2 = new ArrayList<Point>();

	/**
	 * Trailer tire centres in the standard position, in the same four-wheel order as stire.
	 */
	@JSONField(serialize = false)
	public List<Point> stire2 = new ArrayList<Point>();
	
	// 车转换点标准位置
	private Point mainPoint2 = new Point();
		
	private List<Point> body2 = new ArrayList<Point>();

	/**
	 * Edited together with tire by resetTire, adjustTire and setInnerTire whenever carModelType is
	 * 2.
	 */
	private List<Point> tire2 = new ArrayList<Point>();

	@JSONField(serialize = false)
	private int carMinx2 = 0;

	@JSONField(serialize = false)
	private int carMaxY2 = 0;

	// 车宽
	@JSONField(serialize = false)
	private int carWidth2 = 0;

	// 俯仰引起的车头偏移量
	@JSONField(serialize = false)
	public double mDiff2 = 0;

	// 转向轮
	@JSONField(serialize = false)
	public List<Point> turnTireList2 = new ArrayList<Point>(8);

	/**
	 * Trailer steering lists, built once and filled like mturnTireList and mAngTire.
	 */
	@JSONField(serialize = false)
	public List<Point> mturnTireList2 = new ArrayList<Point>(8);

	@JSONField(serialize = false)
	public List<Point> mAngTire2 = new ArrayList<Point>();
	
	// 车匹配的俯仰角
	private Float pitch2 = null;

	public int getCarModelType() {
		return carModelType;
	}

	public void setCarModelType(int carModelType) {
		this.carModelType = carModelType;
	}

	public int getCarMinx() {
		return carMinx;
	}

	public void setCarMinx(int carMinx) {
		this.carMinx = carMinx;
	}

	public int getCarWidth() {
		return carWidth;
	}

	public void setCarWidth(int carWidth) {
		this.carWidth = carWidth;
	}

	public int getCarMaxY() {
		return carMaxY;
	}

	public void setCarMaxY(int carMaxY) {
		this.carMaxY = carMaxY;
	}

	public String getCarNo() {
		return CarNo;
	}

	public void setCarNo(String carNo) {
		CarNo = carNo;
	}

	public List<Point> getBody() {
		return body;
	}

	public void setBody(List<Point> body) {
		this.body = body;
	}

	public List<Point> getTire() {
		return tire;
	}

	public void setTire(List<Point> tire) {
		this.tire = tire;
	}

	public String getCarPlate() {
		return carPlate;
	}

	public void setCarPlate(String carPlate) {
		this.carPlate = carPlate;
	}

	public int getCarWireHeight() {
		return carWireHeight;
	}

	public void setCarWireHeight(int carWireHeight) {
		this.carWireHeight = carWireHeight;
	}

	public Float getPitch() {
		return pitch;
	}

	public void setPitch(Float pitch) {
		this.pitch = pitch;
	}

	public boolean isHorizontalPlace() {
		return isHorizontalPlace;
	}

	public void setHorizontalPlace(boolean isHorizontalPlace) {
		this.isHorizontalPlace = isHorizontalPlace;
	}

	public void setShangpoDistance(Integer shangpoDistance) {
		this.shangpoDistance = shangpoDistance;

	}

	/**
	 * Turning the action off also clears shangpoPitch, so the next Move falls back to the pitch
	 * passed in. shangpoDistance is kept.
	 */
	public void setShangPoAction(boolean isShangPoAction) {
		this.isShangPoAction = isShangPoAction;

		if (!isShangPoAction) {
			this.shangpoPitch = null;
		}

	}

	public Float getShangpoPitch() {
		return shangpoPitch;
	}

	public void setShangpoPitch(Float shangpoPitch) {
		this.shangpoPitch = shangpoPitch;
	}

	public String getCar3DName() {
		return car3DName;
	}

	public void setCar3DName(String car3dName) {
		car3DName = car3dName;
	}

	public Point getLeftHead() {
		return leftHead;
	}

	public void setLeftHead(Point leftHead) {
		this.leftHead = leftHead;
	}

	public Point getRightHead() {
		return rightHead;
	}

	public void setRightHead(Point rightHead) {
		this.rightHead = rightHead;
	}

	/**
	 * Writes mbody, mtire, mturnTireList, mAngTire, mtireCenter, mDiff, both radar points and,
	 * when set, the headlamps. Each standard point has its y scaled by cos(pitch) and shifted by
	 * dbZ, then is rotated by the heading and moved to (left, top). It needs sbody with at least
	 * 13 points, stire with at least 4, and mbody and mtire already sized to match.
	 */
	public void Move(double left, double top, float angle, float pitchAngle) {
		mangle = angle;
		int carWire = 0;
		int tmp = carWireHeight - carWire;
		double dbZ = 0;
		// Picks the effective pitch. With the action on and the car not horizontal, shangpoPitch
		// replaces the input; otherwise the stored pitch is subtracted from it, and dbZ is
		// carWireHeight times the sine of the result. Example: input 5, pitch 2, carWireHeight 150
		// gives 3 degrees and dbZ of about 150 × 0.0523 ≈ 7.85. With the action off the pitch is
		// forced to 0 and dbZ stays 0.
		if (isShangPoAction) {
			if (isHorizontalPlace) {
				if (shangpoPitch == null) {
					// Horizontal placement without shangpoPitch. A positive distance becomes a
					// pure shift with no tilt. A null or non-positive distance leaves dbZ at 0 and
					// the input pitch in force.
					if (shangpoDistance != null && shangpoDistance > 0) {
						dbZ = shangpoDistance;
						pitchAngle = 0;
					}
				} else {
					pitchAngle = shangpoPitch;
					dbZ = tmp * Math.sin(Math.toRadians(pitchAngle));
				}

			} else {
				if (shangpoPitch == null) {
					if (pitch != null) {
						pitchAngle -= pitch;
					}
				} else {
					pitchAngle = shangpoPitch;
				}
				dbZ = tmp * Math.sin(Math.toRadians(pitchAngle));
			}
		} else {
			pitchAngle = 0;
		}
		// attr2 compresses every standard y, and mDiff records how far the head point moves.
		// Example: at 10 degrees attr1 ≈ 0.0152, so sbody[0].y = -400 gives mDiff ≈ -6.08 + dbZ.
		double attr1 = 1 - Math.cos(Math.toRadians(pitchAngle));
		double attr2 = Math.cos(Math.toRadians(pitchAngle));
		mDiff = (attr1 * sbody.get(0).y + dbZ);
		mPoint.x = (int) Math.round(left);
		mPoint.y = (int) Math.round(top);
		double ang = angle;
		// Each point maps as x' = x·cos + y·sin + left and y' = y·cos − x·sin + top. With cos_val
		// 0 and sin_val 1, the point (10, 0) lands at (left, top − 10).
		double cos_val = Math.cos(MathUtil.Degree2Radians(ang));
		double sin_val = Math.sin(MathUtil.Degree2Radians(ang));
		for (int i = 0; i < sbody.size(); i++) { // 设置车身的移动状态
			double x = sbody.get(i).x, y = sbody.get(i).y * attr2 + dbZ;
			mbody.get(i).x = (int) Math.round(x * cos_val + y * sin_val + left);
			mbody.get(i).y = (int) Math.round(y * cos_val - x * sin_val + top);
		}

		// Runs only while turnTireList is empty, so the three lists are built once from that
		// call's stire. The last two mAngTire entries are only starting values, because every call
		// overwrites all six.
		if (turnTireList.size() == 0) {
			tireRadius = 10;// 轮胎半径
			Point p1 = stire.get(0);// 左前轮
			Point p4 = stire.get(3);// 右前轮
			Point p2 = stire.get(1);// 左后轮
			Point p3 = stire.get(2);// 右后轮

			turnTireList.add(new Point(p1.x, p1.y + tireRadius));
			turnTireList.add(new Point(p1.x, p1.y - tireRadius));
			turnTireList.add(new Point(p4.x, p4.y - tireRadius));
			turnTireList.add(new Point(p4.x, p4.y + tireRadius));

			turnTireList.add(new Point(p2.x, p2.y + tireRadius));
			turnTireList.add(new Point(p2.x, p2.y - tireRadius));
			turnTireList.add(new Point(p3.x, p3.y - tireRadius));
			turnTireList.add(new Point(p3.x, p3.y + tireRadius));

			mturnTireList.add(new Point(p1.x, p1.y + tireRadius));
			mturnTireList.add(new Point(p1.x, p1.y - tireRadius));
			mturnTireList.add(new Point(p4.x, p4.y - tireRadius));
			mturnTireList.add(new Point(p4.x, p4.y + tireRadius));

			mturnTireList.add(new Point(p2.x, p2.y + tireRadius));
			mturnTireList.add(new Point(p2.x, p2.y - tireRadius));
			mturnTireList.add(new Point(p3.x, p3.y - tireRadius));
			mturnTireList.add(new Point(p3.x, p3.y + tireRadius));

			mAngTire.add(new Point(p1.x, p1.y + tireRadius));
			mAngTire.add(new Point(p1.x, p1.y - tireRadius));
			mAngTire.add(new Point(p4.x, p4.y - tireRadius));
			mAngTire.add(new Point(p4.x, p4.y + tireRadius));

			mAngTire.add(new Point(p4.x, p4.y + tireRadius));
			mAngTire.add(new Point(p4.x, p4.y + tireRadius));
		}

		double tempx = 0, tempy = 0;
		// Besides writing mtire, the sums collect the unrounded coordinates whose mean becomes
		// mtireCenter.
		for (int nc = 0; nc < stire.size(); nc++) { // 设置车身上轮胎的移动状态
			double x = stire.get(nc).x, y = stire.get(nc).y * attr2 + dbZ;

			double x1 = x * cos_val + y * sin_val + left;
			double y1 = y * cos_val - x * sin_val + top;

			tempy += y1;
			mtire.get(nc).x = (int) Math.round(x1); // 这里要画成旋转，平移之后的状态
			mtire.get(nc).y = (int) Math.round(y1);
			tempx += x1;
		}

		for (int nc = 0; nc < turnTireList.size(); nc++) { // 设置车身上轮胎的移动状态
			double x = turnTireList.get(nc).x, y = turnTireList.get(nc).y * attr2 + dbZ;
			double x1 = x * cos_val + y * sin_val + left;
			double y1 = y * cos_val - x * sin_val + top;

			mturnTireList.get(nc).x = (int) x1; // 这里要画成旋转，平移之后的状态
			mturnTireList.get(nc).y = (int) y1;
		}
		// 将转向轮的端点绕前轮中心按转向角旋转
		Point p1 = mtire.get(0);
		Point p2 = mtire.get(1);
		Point p3 = mtire.get(2);
		Point p4 = mtire.get(3);

		Point pp1 = mturnTireList.get(0);
		Point pp2 = mturnTireList.get(1);
		Point pp3 = mturnTireList.get(2);
		Point pp4 = mturnTireList.get(3);

		// aa is the front track less tireWidth / 10, and bb is the distance from left front to
		// left back. Example: 160 and 260 with the default tire width give aa 140 and bb 260.
		int aa = (int) MathUtil.getDistance(stire.get(0), stire.get(3)) - tireWidth / 10;
		int bb = (int) MathUtil.getDistance(stire.get(0), stire.get(1));

		double startangle = CarStatePort.tireAngle;
		// 另一侧前轮的转角
		double endangle = CarStatePort.tireAngle;
		double leftCos, leftSin, rightCos, rightSin;
		// For a positive angle the left front wheel turns by it, and the right by atan(1 /
		// (cot(angle) + aa / bb)). Example: 30 degrees with aa / bb ≈ 0.538 gives 1.732 + 0.538 =
		// 2.270, so about 23.8 degrees. A negative angle mirrors this: the right wheel takes the
		// full angle and the left the reduced one. Zero leaves both wheels unturned.
		if (startangle > 0) {
			// 根据转向几何计算另一侧前轮的转角
			endangle = Math.toDegrees(Math.atan(1 / (1 / Math.tan(MathUtil.Degree2Radians(startangle)) + aa / 1.0 / bb)));
			leftCos = Math.cos(MathUtil.Degree2Radians(-startangle));
			leftSin = Math.sin(MathUtil.Degree2Radians(-startangle));

			rightCos = Math.cos(MathUtil.Degree2Radians(-endangle));
			rightSin = Math.sin(MathUtil.Degree2Radians(-endangle));
		} else if (startangle == 0) {
			endangle = CarStatePort.tireAngle;

			leftCos = Math.cos(MathUtil.Degree2Radians(-startangle));
			leftSin = Math.sin(MathUtil.Degree2Radians(-startangle));

			rightCos = Math.cos(MathUtil.Degree2Radians(-endangle));
			rightSin = Math.sin(MathUtil.Degree2Radians(-endangle));
		} else {
			endangle = -Math.toDegrees(Math.atan(1 / (1 / Math.tan(MathUtil.Degree2Radians(-startangle)) + aa / 1.0 / bb)));

			leftCos = Math.cos(MathUtil.Degree2Radians(-endangle));
			leftSin = Math.sin(MathUtil.Degree2Radians(-endangle));

			rightCos = Math.cos(MathUtil.Degree2Radians(-startangle));
			rightSin = Math.sin(MathUtil.Degree2Radians(-startangle));
		}

		// 角度控制轮胎
		double x = (pp1.x - p1.x) * leftCos + (pp1.y - p1.y) * leftSin + p1.x;
		double y = (pp1.y - p1.y) * leftCos - (pp1.x - p1.x) * leftSin + p1.y;
		mAngTire.get(0).set((int) x, (int) y);

		x = (pp2.x - p1.x) * leftCos + (pp2.y - p1.y) * leftSin + p1.x;
		y = (pp2.y - p1.y) * leftCos - (pp2.x - p1.x) * leftSin + p1.y;
		mAngTire.get(1).set((int) x, (int) y);

		// Rear wheels are not steered, so these entries take the transformed centres unchanged.
		mAngTire.get(2).set((int) (p2.x), (int) (p2.y));

		mAngTire.get(3).set((int) (p3.x), (int) (p3.y));

		x = (pp3.x - p4.x) * rightCos + (pp3.y - p4.y) * rightSin + p4.x;
		y = (pp3.y - p4.y) * rightCos - (pp3.x - p4.x) * rightSin + p4.y;
		mAngTire.get(4).set((int) x, (int) y);

		x = (pp4.x - p4.x) * rightCos + (pp4.y - p4.y) * rightSin + p4.x;
		y = (pp4.y - p4.y) * rightCos - (pp4.x - p4.x) * rightSin + p4.y;
		mAngTire.get(5).set((int) x, (int) y);

		// Averages the unrounded sums over mtire.size(), so mtire must be non-empty.
		mtireCenter.x = (int) Math.round(tempx / mtire.size()); // 车的中心点
		mtireCenter.y = (int) Math.round(tempy / mtire.size());

		// The front radar sits 142 units before sbody[0] in y before rotation. It takes the raw y
		// without attr2 scaling but adds dbZ.
		double startx = sbody.get(0).x, startY = sbody.get(0).y - 142 + dbZ;  //前雷达位置
		x = startx * cos_val + startY * sin_val + left;
		y = startY * cos_val - startx * sin_val + top;// 顺时针
		mRadarPointF.x = (int) x;
		mRadarPointF.y = (int) y;

		// The rear radar sits 142 units beyond sbody[12], the same index as CarBackIndex, with the
		// same unscaled y plus dbZ.
		startx = sbody.get(12).x;
		startY = sbody.get(12).y + 142 + dbZ;  //后雷达位置
		x = startx * cos_val + startY * sin_val + left;
		y = startY * cos_val - startx * sin_val + top;// 顺时针
		mRadarPointB.x = (int) x;
		mRadarPointB.y = (int) y;

		// Headlamps are tilted, rotated and moved like the body. When leftHead or rightHead is
		// set, mLeftHead or mRightHead must already be a Point, since only its fields are written.
		if (leftHead != null) {
			double leftx = leftHead.x * 1.0, lefty = leftHead.y * attr2 + dbZ;
			double lx = leftx * cos_val + lefty * sin_val + left;
			double ly = lefty * cos_val - leftx * sin_val + top;// 顺时针
			mLeftHead.x = (int) lx;
			mLeftHead.y = (int) ly;
		}

		if (rightHead != null) {
			double rightx = rightHead.x * 1.0, righty = rightHead.y * attr2 + dbZ;
			double rx = rightx * cos_val + righty * sin_val + left;
			double ry = righty * cos_val - rightx * sin_val + top;// 顺时针
			mRightHead.x = (int) rx;
			mRightHead.y = (int) ry;
		}
	}
	
	/**
	 * Returns the mean of the transformed tire centres, using the same pitch rules and rotation as
	 * Move, without writing mtire or any other output; it does set mangle. The sum runs over stire
	 * but is divided by mtire.size(), so both lists must have the same non-empty length.
	 */
	public Point CalcTireCenter(double left, double top, float angle, float pitchAngle) {
		Point addP = new Point();
		mangle = angle;
		int carWire = 0;
		int tmp = carWireHeight - carWire;
		double dbZ = 0;
		if (isShangPoAction) {
			if (isHorizontalPlace) {
				if (shangpoPitch == null) {
					if (shangpoDistance != null && shangpoDistance > 0) {
						dbZ = shangpoDistance;
						pitchAngle = 0;
					}
				} else {
					pitchAngle = shangpoPitch;
					dbZ = tmp * Math.sin(Math.toRadians(pitchAngle));
				}

			} else {
				if (shangpoPitch == null) {
					if (pitch != null) {
						pitchAngle -= pitch;
					}
				} else {
					pitchAngle = shangpoPitch;
				}
				dbZ = tmp * Math.sin(Math.toRadians(pitchAngle));
			}
		} else {
			pitchAngle = 0;
		}
		double attr2 = Math.cos(Math.toRadians(pitchAngle));
		double ang = angle;
		double cos_val = Math.cos(MathUtil.Degree2Radians(ang));
		double sin_val = Math.sin(MathUtil.Degree2Radians(ang));
		double tempx = 0, tempy = 0;
		for (int nc = 0; nc < stire.size(); nc++) { // 设置车身上轮胎的移动状态
			double x = stire.get(nc).x, y = stire.get(nc).y * attr2 + dbZ;

			double x1 = x * cos_val + y * sin_val + left;
			double y1 = y * cos_val - x * sin_val + top;

			tempx += x1;
			tempy += y1;
		}
		
		addP.x = (int) Math.round(tempx / mtire.size());
		addP.y = (int) Math.round(tempy / mtire.size());
		return addP;
	}
	
	/**
	 * The first part repeats the four-argument Move for the leading unit. Only when carModelType
	 * is 2 does it also place the second unit from left2, top2 and angle2 into the trailer fields.
	 * For other types the extra arguments are ignored.
	 */
	public void Move(double left, double top, float angle, float pitchAngle,double left2, double top2, float angle2, float pitchAngle2) {
		mangle = angle;
		int carWire = 0;
		int tmp = carWireHeight - carWire;
		double dbZ = 0;
		if (isShangPoAction) {
			if (isHorizontalPlace) {
				if (shangpoPitch == null) {
					if (shangpoDistance != null && shangpoDistance > 0) {
						dbZ = shangpoDistance;
						pitchAngle = 0;
					}
				} else {
					pitchAngle = shangpoPitch;
					dbZ = tmp * Math.sin(Math.toRadians(pitchAngle));
				}

			} else {
				if (shangpoPitch == null) {
					if (pitch != null) {
						pitchAngle -= pitch;
					}
				} else {
					pitchAngle = shangpoPitch;
				}
				dbZ = tmp * Math.sin(Math.toRadians(pitchAngle));
			}
		} else {
			pitchAngle = 0;
		}
		double attr1 = 1 - Math.cos(Math.toRadians(pitchAngle));
		double attr2 = Math.cos(Math.toRadians(pitchAngle));
		mDiff = (attr1 * sbody.get(0).y + dbZ);
		mPoint.x = (int) Math.round(left);
		mPoint.y = (int) Math.round(top);
		double ang = angle;
		double cos_val = Math.cos(MathUtil.Degree2Radians(ang));
		double sin_val = Math.sin(MathUtil.Degree2Radians(ang));
		for (int i = 0; i < sbody.size(); i++) { // 设置车身的移动状态
			double x = sbody.get(i).x, y = sbody.get(i).y * attr2 + dbZ;
			mbody.get(i).x = (int) Math.round(x * cos_val + y * sin_val + left);
			mbody.get(i).y = (int) Math.round(y * cos_val - x * sin_val + top);
		}

		if (turnTireList.size() == 0) {
			tireRadius = 10;// 轮胎半径
			Point p1 = stire.get(0);// 左前轮
			Point p4 = stire.get(3);// 右前轮
			Point p2 = stire.get(1);// 左后轮
			Point p3 = stire.get(2);// 右后轮

			turnTireList.add(new Point(p1.x, p1.y + tireRadius));
			turnTireList.add(new Point(p1.x, p1.y - tireRadius));
			turnTireList.add(new Point(p4.x, p4.y - tireRadius));
			turnTireList.add(new Point(p4.x, p4.y + tireRadius));

			turnTireList.add(new Point(p2.x, p2.y + tireRadius));
			turnTireList.add(new Point(p2.x, p2.y - tireRadius));
			turnTireList.add(new Point(p3.x, p3.y - tireRadius));
			turnTireList.add(new Point(p3.x, p3.y + tireRadius));

			mturnTireList.add(new Point(p1.x, p1.y + tireRadius));
			mturnTireList.add(new Point(p1.x, p1.y - tireRadius));
			mturnTireList.add(new Point(p4.x, p4.y - tireRadius));
			mturnTireList.add(new Point(p4.x, p4.y + tireRadius));

			mturnTireList.add(new Point(p2.x, p2.y + tireRadius));
			mturnTireList.add(new Point(p2.x, p2.y - tireRadius));
			mturnTireList.add(new Point(p3.x, p3.y - tireRadius));
			mturnTireList.add(new Point(p3.x, p3.y + tireRadius));

			mAngTire.add(new Point(p1.x, p1.y + tireRadius));
			mAngTire.add(new Point(p1.x, p1.y - tireRadius));
			mAngTire.add(new Point(p4.x, p4.y - tireRadius));
			mAngTire.add(new Point(p4.x, p4.y + tireRadius));

			mAngTire.add(new Point(p4.x, p4.y + tireRadius));
			mAngTire.add(new Point(p4.x, p4.y + tireRadius));
		}

		double tempx = 0, tempy = 0;
		for (int nc = 0; nc < stire.size(); nc++) { // 设置车身上轮胎的移动状态
			double x = stire.get(nc).x, y = stire.get(nc).y * attr2 + dbZ;

			double x1 = x * cos_val + y * sin_val + left;
			double y1 = y * cos_val - x * sin_val + top;

			tempy += y1;
			mtire.get(nc).x = (int) Math.round(x1); // 这里要画成旋转，平移之后的状态
			mtire.get(nc).y = (int) Math.round(y1);
			tempx += x1;
		}

		for (int nc = 0; nc < turnTireList.size(); nc++) { // 设置车身上轮胎的移动状态
			double x = turnTireList.get(nc).x, y = turnTireList.get(nc).y * attr2 + dbZ;
			double x1 = x * cos_val + y * sin_val + left;
			double y1 = y * cos_val - x * sin_val + top;

			mturnTireList.get(nc).x = (int) x1; // 这里要画成旋转，平移之后的状态
			mturnTireList.get(nc).y = (int) y1;
		}
		// 将转向轮的端点绕前轮中心按转向角旋转
		Point p1 = mtire.get(0);
		Point p2 = mtire.get(1);
		Point p3 = mtire.get(2);
		Point p4 = mtire.get(3);

		Point pp1 = mturnTireList.get(0);
		Point pp2 = mturnTireList.get(1);
		Point pp3 = mturnTireList.get(2);
		Point pp4 = mturnTireList.get(3);

		int aa = (int) MathUtil.getDistance(stire.get(0), stire.get(3)) - tireWidth / 10;
		int bb = (int) MathUtil.getDistance(stire.get(0), stire.get(1));

		double startangle = CarStatePort.tireAngle;
		// 另一侧前轮的转角
		double endangle = CarStatePort.tireAngle;
		double leftCos, leftSin, rightCos, rightSin;
		if (startangle > 0) {
			// 根据转向几何计算另一侧前轮的转角
			endangle = Math.toDegrees(Math.atan(1 / (1 / Math.tan(MathUtil.Degree2Radians(startangle)) + aa / 1.0 / bb)));
			leftCos = Math.cos(MathUtil.Degree2Radians(-startangle));
			leftSin = Math.sin(MathUtil.Degree2Radians(-startangle));

			rightCos = Math.cos(MathUtil.Degree2Radians(-endangle));
			rightSin = Math.sin(MathUtil.Degree2Radians(-endangle));
		} else if (startangle == 0) {
			endangle = CarStatePort.tireAngle;

			leftCos = Math.cos(MathUtil.Degree2Radians(-startangle));
			leftSin = Math.sin(MathUtil.Degree2Radians(-startangle));

			rightCos = Math.cos(MathUtil.Degree2Radians(-endangle));
			rightSin = Math.sin(MathUtil.Degree2Radians(-endangle));
		} else {
			endangle = -Math.toDegrees(Math.atan(1 / (1 / Math.tan(MathUtil.Degree2Radians(-startangle)) + aa / 1.0 / bb)));

			leftCos = Math.cos(MathUtil.Degree2Radians(-endangle));
			leftSin = Math.sin(MathUtil.Degree2Radians(-endangle));

			rightCos = Math.cos(MathUtil.Degree2Radians(-startangle));
			rightSin = Math.sin(MathUtil.Degree2Radians(-startangle));
		}

		// 角度控制轮胎
		double x = (pp1.x - p1.x) * leftCos + (pp1.y - p1.y) * leftSin + p1.x;
		double y = (pp1.y - p1.y) * leftCos - (pp1.x - p1.x) * leftSin + p1.y;
		mAngTire.get(0).set((int) x, (int) y);

		x = (pp2.x - p1.x) * leftCos + (pp2.y - p1.y) * leftSin + p1.x;
		y = (pp2.y - p1.y) * leftCos - (pp2.x - p1.x) * leftSin + p1.y;
		mAngTire.get(1).set((int) x, (int) y);

		mAngTire.get(2).set((int) (p2.x), (int) (p2.y));

		mAngTire.get(3).set((int) (p3.x), (int) (p3.y));

		x = (pp3.x - p4.x) * rightCos + (pp3.y - p4.y) * rightSin + p4.x;
		y = (pp3.y - p4.y) * rightCos - (pp3.x - p4.x) * rightSin + p4.y;
		mAngTire.get(4).set((int) x, (int) y);

		x = (pp4.x - p4.x) * rightCos + (pp4.y - p4.y) * rightSin + p4.x;
		y = (pp4.y - p4.y) * rightCos - (pp4.x - p4.x) * rightSin + p4.y;
		mAngTire.get(5).set((int) x, (int) y);

		mtireCenter.x = (int) Math.round(tempx / mtire.size()); // 车的中心点
		mtireCenter.y = (int) Math.round(tempy / mtire.size());

		double startx = sbody.get(0).x, startY = sbody.get(0).y - 142 + dbZ;  //前雷达位置
		x = startx * cos_val + startY * sin_val + left;
		y = startY * cos_val - startx * sin_val + top;// 顺时针
		mRadarPointF.x = (int) x;
		mRadarPointF.y = (int) y;

		startx = sbody.get(12).x;
		startY = sbody.get(12).y + 142 + dbZ;  //后雷达位置
		x = startx * cos_val + startY * sin_val + left;
		y = startY * cos_val - startx * sin_val + top;// 顺时针
		mRadarPointB.x = (int) x;
		mRadarPointB.y = (int) y;

		// dbZ2 is chosen on its own. With the car not horizontal, shangpoPitch wins; otherwise
		// pitchAngle2 less pitch2 is used when pitch2 is set, and pitchAngle2 alone when it is
		// not. Example: 4 minus 1 with height 150 gives 150 × sin 3° ≈ 7.85. Horizontal placement
		// follows the tractor's rules, and with the action off dbZ2 stays 0.
		if(carModelType==2) {
			
			mangle2 = angle2;
			int carWire2 = 0;
			int tmp2 = carWireHeight - carWire2;
			double dbZ2 = 0;
			if (isShangPoAction) {
				if (isHorizontalPlace) {
					if (shangpoPitch == null) {
						if (shangpoDistance != null && shangpoDistance > 0) {
							dbZ2 = shangpoDistance;
						}
					} else {
						dbZ2 = tmp2 * Math.sin(Math.toRadians(shangpoPitch));
					}

				} else {
					if (shangpoPitch == null) {
						if (pitch2 != null) {
							dbZ2 = tmp2 * Math.sin(Math.toRadians(pitchAngle2 - pitch2));
						} else {
							dbZ2 = tmp2 * Math.sin(Math.toRadians(pitchAngle2));
						}
					} else {
						dbZ2 = tmp2 * Math.sin(Math.toRadians(shangpoPitch));
					}

				}
			}
			// 挂车沿用牵引车的俯仰角计算车身投影
			double attr21 = 1 - Math.cos(Math.toRadians(pitchAngle));
			double attr22 = Math.cos(Math.toRadians(pitchAngle));
			// mDiff2 combines the tractor's adjusted pitch, through attr21, with the trailer's own
			// dbZ2 and head point.
			mDiff2 = (attr21 * sbody2.get(0).y + dbZ2);
			mPoint2.x = (int) Math.round(left2);
			mPoint2.y = (int) Math.round(top2);
			double ang2 = angle2;
			double cos_val2 = Math.cos(MathUtil.Degree2Radians(ang2));
			double sin_val2 = Math.sin(MathUtil.Degree2Radians(ang2));
			for (int i = 0; i < sbody2.size(); i++) { // 设置车身的移动状态
				double x2 = sbody2.get(i).x, y2 = sbody2.get(i).y * attr22 + dbZ2;
				mbody2.get(i).x = (int) (Math.round(x2 * cos_val2 + y2 * sin_val2 + left2));
				mbody2.get(i).y = (int) (Math.round(y2 * cos_val2 - x2 * sin_val2 + top2));
			}

			// Builds the trailer steering lists once, like the tractor's, and rewrites the shared
			// static tireRadius as well.
			if (turnTireList2.size() == 0) {
				tireRadius = 10;// 轮胎半径
				Point p1_2 = stire2.get(0);// 左前轮
				Point p4_2 = stire2.get(3);// 右前轮
				Point p2_2 = stire2.get(1);// 左后轮
				Point p3_2 = stire2.get(2);// 右后轮

				turnTireList2.add(new Point(p1_2.x, p1_2.y + tireRadius));
				turnTireList2.add(new Point(p1_2.x, p1_2.y - tireRadius));
				turnTireList2.add(new Point(p4_2.x, p4_2.y - tireRadius));
				turnTireList2.add(new Point(p4_2.x, p4_2.y + tireRadius));

				turnTireList2.add(new Point(p2_2.x, p2_2.y + tireRadius));
				turnTireList2.add(new Point(p2_2.x, p2_2.y - tireRadius));
				turnTireList2.add(new Point(p3_2.x, p3_2.y - tireRadius));
				turnTireList2.add(new Point(p3_2.x, p3_2.y + tireRadius));

				mturnTireList2.add(new Point(p1_2.x, p1_2.y + tireRadius));
				mturnTireList2.add(new Point(p1_2.x, p1_2.y - tireRadius));
				mturnTireList2.add(new Point(p4_2.x, p4_2.y - tireRadius));
				mturnTireList2.add(new Point(p4_2.x, p4_2.y + tireRadius));

				mturnTireList2.add(new Point(p2_2.x, p2_2.y + tireRadius));
				mturnTireList2.add(new Point(p2_2.x, p2_2.y - tireRadius));
				mturnTireList2.add(new Point(p3_2.x, p3_2.y - tireRadius));
				mturnTireList2.add(new Point(p3_2.x, p3_2.y + tireRadius));

				mAngTire2.add(new Point(p1_2.x, p1_2.y + tireRadius));
				mAngTire2.add(new Point(p1_2.x, p1_2.y - tireRadius));
				mAngTire2.add(new Point(p4_2.x, p4_2.y - tireRadius));
				mAngTire2.add(new Point(p4_2.x, p4_2.y + tireRadius));

				mAngTire2.add(new Point(p4_2.x, p4_2.y + tireRadius));
				mAngTire2.add(new Point(p4_2.x, p4_2.y + tireRadius));
			}

			for (int nc = 0; nc < stire2.size(); nc++) { // 设置车身上轮胎的移动状态
				double x2 = stire2.get(nc).x, y2 = stire2.get(nc).y * attr22 + dbZ2;

				double x12 = x2 * cos_val2 + y2 * sin_val2 + left2;
				double y12 = y2 * cos_val2 - x2 * sin_val2 + top2;

				mtire2.get(nc).x = (int) Math.round(x12); // 这里要画成旋转，平移之后的状态
				mtire2.get(nc).y = (int) Math.round(y12);
			}

			for (int nc = 0; nc < turnTireList2.size(); nc++) { // 设置车身上轮胎的移动状态
				double x3 = turnTireList2.get(nc).x, y3 = turnTireList2.get(nc).y * attr22 + dbZ2;
				double x13 = x3 * cos_val2 + y3 * sin_val2 + left2;
				double y13 = y3 * cos_val2 - x3 * sin_val2 + top2;

				mturnTireList2.get(nc).x = (int) x13; // 这里要画成旋转，平移之后的状态
				mturnTireList2.get(nc).y = (int) y13;
			}
			// 将转向轮的端点绕前轮中心按转向角旋转
			Point p1_2 = mtire2.get(0);
			Point p2_2 = mtire2.get(1);
			Point p3_2 = mtire2.get(2);
			Point p4_2 = mtire2.get(3);

			Point pp1_2 = mturnTireList2.get(0);
			Point pp2_2 = mturnTireList2.get(1);
			Point pp3_2 = mturnTireList2.get(2);
			Point pp4_2 = mturnTireList2.get(3);

			// The trailer steers by the same CarStatePort.tireAngle and formula, but with its
			// track and wheelbase from stire2. No centre point is computed for it.
			int aa_2 = (int) MathUtil.getDistance(stire2.get(0), stire2.get(3)) - tireWidth / 10;
			int bb_2 = (int) MathUtil.getDistance(stire2.get(0), stire2.get(1));

			double startangle_2 = CarStatePort.tireAngle;
			// 另一侧前轮的转角
			double endangle_2 = CarStatePort.tireAngle;
			double leftCos2, leftSin2, rightCos2, rightSin2;
			if (startangle_2 > 0) {
				// 根据转向几何计算另一侧前轮的转角
				endangle_2 = Math.toDegrees(Math.atan(1 / (1 / Math.tan(MathUtil.Degree2Radians(startangle_2)) + aa_2 / 1.0 / bb_2)));
				leftCos2 = Math.cos(MathUtil.Degree2Radians(-startangle_2));
				leftSin2 = Math.sin(MathUtil.Degree2Radians(-startangle_2));

				rightCos2 = Math.cos(MathUtil.Degree2Radians(-endangle_2));
				rightSin2 = Math.sin(MathUtil.Degree2Radians(-endangle_2));
			} else if (startangle_2 == 0) {
				endangle_2 = CarStatePort.tireAngle;
				leftCos2 = Math.cos(MathUtil.Degree2Radians(-startangle_2));
				leftSin2 = Math.sin(MathUtil.Degree2Radians(-startangle_2));

				rightCos2 = Math.cos(MathUtil.Degree2Radians(-endangle_2));
				rightSin2 = Math.sin(MathUtil.Degree2Radians(-endangle_2));
			} else {
				endangle_2 = -Math.toDegrees(Math.atan(1 / (1 / Math.tan(MathUtil.Degree2Radians(-startangle_2)) + aa_2 / 1.0 / bb_2)));

				leftCos2 = Math.cos(MathUtil.Degree2Radians(-endangle_2));
				leftSin2 = Math.sin(MathUtil.Degree2Radians(-endangle_2));

				rightCos2 = Math.cos(MathUtil.Degree2Radians(-startangle_2));
				rightSin2 = Math.sin(MathUtil.Degree2Radians(-startangle_2));
			}

			// 角度控制轮胎
			double x11_2 = (pp1_2.x - p1_2.x) * leftCos2 + (pp1_2.y - p1_2.y) * leftSin2 + p1_2.x;
			double y11_2 = (pp1_2.y - p1_2.y) * leftCos2 - (pp1_2.x - p1_2.x) * leftSin2 + p1_2.y;
			mAngTire2.get(0).set((int) x11_2, (int) y11_2);

			double x12_2 = (pp2_2.x - p1_2.x) * leftCos2 + (pp2_2.y - p1_2.y) * leftSin2 + p1_2.x;
			double y12_2 = (pp2_2.y - p1_2.y) * leftCos2 - (pp2_2.x - p1_2.x) * leftSin2 + p1_2.y;
			mAngTire2.get(1).set((int) x12_2, (int) y12_2);

			mAngTire2.get(2).set((int) (p2_2.x), (int) (p2_2.y));

			mAngTire2.get(3).set((int) (p3_2.x), (int) (p3_2.y));

			double x13_2 = (pp3_2.x - p4_2.x) * rightCos2 + (pp3_2.y - p4_2.y) * rightSin2 + p4_2.x;
			double y13_2 = (pp3_2.y - p4_2.y) * rightCos2 - (pp3_2.x - p4_2.x) * rightSin2 + p4_2.y;
			mAngTire2.get(4).set((int) x13_2, (int) y13_2);

			double x14_2 = (pp4_2.x - p4_2.x) * rightCos2 + (pp4_2.y - p4_2.y) * rightSin2 + p4_2.x;
			double y14_2 = (pp4_2.y - p4_2.y) * rightCos2 - (pp4_2.x - p4_2.x) * rightSin2 + p4_2.y;
			mAngTire2.get(5).set((int) x14_2, (int) y14_2);
		}
	}

	/**
	 * Read from mbody, so the point reflects the last Move. Before any Move it is whatever mbody
	 * was preloaded with.
	 */
	@JSONField(serialize = false)
	public Point getBackPoint() {
		return mbody.get(CarBackIndex);
	}

	@JSONField(serialize = false)
	public Point getHeadPoint() {
		return mbody.get(0);
	}

	/**
	 * Axis from the transformed head point, mbody[0], to the back point at CarBackIndex, as left
	 * by the last Move.
	 */
	@JSONField(serialize = false)
	public Line getCarAxis() {
		return new Line(mbody.get(0), mbody.get(CarBackIndex));
	}

	public Integer getBackDistance() {
		return backDistance;
	}

	public void setBackDistance(Integer backDistance) {
		this.backDistance = backDistance;
	}

	public Integer getFrontDistance() {
		return frontDistance;
	}

	public void setFrontDistance(Integer frontDistance) {
		this.frontDistance = frontDistance;
	}

	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public Integer getLeftFrontDiff() {
		return leftFrontDiff;
	}

	public void setLeftFrontDiff(Integer leftFrontDiff) {
		this.leftFrontDiff = leftFrontDiff;
	}

	public Integer getLeftBackDiff() {
		return leftBackDiff;
	}

	public void setLeftBackDiff(Integer leftBackDiff) {
		this.leftBackDiff = leftBackDiff;
	}

	public Integer getRightFrontDiff() {
		return rightFrontDiff;
	}

	public void setRightFrontDiff(Integer rightFrontDiff) {
		this.rightFrontDiff = rightFrontDiff;
	}

	public Integer getRightBackDiff() {
		return rightBackDiff;
	}

	public void setRightBackDiff(Integer rightBackDiff) {
		this.rightBackDiff = rightBackDiff;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	/**
	 * True only when carModel, frontDistance and backDistance are all non-null.
	 */
	@JSONField(serialize = false)
	public boolean isCarModel() {
		return carModel != null && frontDistance != null && backDistance != null;
	}

	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Moves the tires back by the stored diffs, with the opposite signs to adjustTire: left wheels
	 * by -diff, right wheels by +diff. Each diff is read once at the start, a null diff counting
	 * as 0, and the field is set to 0 as it is applied. In an eight-point list, index i
	 * + 4 is the inner tire of wheel i.
	 */
	@JSONField(serialize = false)
	public void resetTire() {
		// Capturing the diffs into locals matters because the loop stores 0 in a field at its
		// first matching index. The inner point at i + 4 and the trailer list still need the
		// original amount.
		int lf = leftFrontDiff == null ? 0 : leftFrontDiff;
		int lb = leftBackDiff == null ? 0 : leftBackDiff;
		int rb = rightBackDiff == null ? 0 : rightBackDiff;
		int rf = rightFrontDiff == null ? 0 : rightFrontDiff;
		// Example: leftFrontDiff 5 on an eight-point list moves tire[0].x and tire[4].x by −5
		// each. Lists of any other size than 4 or 8 are left alone, and their diffs are not
		// zeroed.
		for (int i = 0; i < tire.size(); i++) {
			Point p = tire.get(i);
			if (tire.size() == 4) {
				if (i == 0) {
					p.x -= lf;
					leftFrontDiff = 0;
				}
				if (i == 1) {
					p.x -= lb;
					leftBackDiff = 0;
				}
				if (i == 2) {
					p.x += rb;
					rightBackDiff = 0;
				}
				if (i == 3) {
					p.x += rf;
					rightFrontDiff = 0;
				}
			} else if (tire.size() == 8) {
				if (i == 0 || i == 4) {
					p.x -= lf;
					leftFrontDiff = 0;
				}

				if (i == 1 || i == 5) {
					p.x -= lb;
					leftBackDiff = 0;
				}

				if (i == 2 || i == 6) {
					p.x += rb;
					rightBackDiff = 0;
				}

				if (i == 3 || i == 7) {
					p.x += rf;
					rightFrontDiff = 0;
				}
			}
		}

		// The trailer list gets the same captured amounts, and only when carModelType is 2 and
		// tire2 is non-empty.
		if(carModelType==2) {
			if (tire2.size() > 0) {
				for (int i = 0; i < tire2.size(); i++) {
					Point p = tire2.get(i);
					if (tire2.size() == 4) {
						if (i == 0) {
							p.x -= lf;
							leftFrontDiff = 0;
						}
						if (i == 1) {
							p.x -= lb;
							leftBackDiff = 0;
						}
						if (i == 2) {
							p.x += rb;
							rightBackDiff = 0;
						}
						if (i == 3) {
							p.x += rf;
							rightFrontDiff = 0;
						}
					} else if (tire2.size() == 8) {
						if (i == 0 || i == 4) {
							p.x -= lf;
							leftFrontDiff = 0;
						}

						if (i == 1 || i == 5) {
							p.x -= lb;
							leftBackDiff = 0;
						}

						if (i == 2 || i == 6) {
							p.x += rb;
							rightBackDiff = 0;
						}

						if (i == 3 || i == 7) {
							p.x += rf;
							rightFrontDiff = 0;
						}
					}
				}
			}
		}
	
	}

	/**
	 * 微调轮胎
	 * 
	 * @param val
	 *            调整的差值
	 * @param wheel
	 *            0表示左前，1表示左后，2表示右后，3表示右前，-1表示全部
	 */
	@JSONField(serialize = false)
	public void adjustTire(int val, int wheel) {
		// With wheel -1, every diff grows by val, a null diff starting at val. Left points (0, 1
		// and inner 4, 5) gain val in x, and right points (2, 3, 6, 7) lose it. Example: val 3
		// from null moves tire[0].x by +3 and tire[2].x by −3 and sets each diff to 3. A later
		// resetTire subtracts 3 on the left and adds 3 on the right, restoring the points.
		if (wheel == -1) {
			if (leftFrontDiff == null) {
				leftFrontDiff = val;
			} else {
				leftFrontDiff += val;
			}

			if (leftBackDiff == null) {
				leftBackDiff = val;
			} else {
				leftBackDiff += val;
			}

			if (rightBackDiff == null) {
				rightBackDiff = val;
			} else {
				rightBackDiff += val;
			}

			if (rightFrontDiff == null) {
				rightFrontDiff = val;
			} else {
				rightFrontDiff += val;
			}

			for (int i = 0; i < tire.size(); i++) {
				Point p = tire.get(i);

				if (tire.size() == 4) {
					if (i == 0 || i == 1) {
						p.x += val;
					}

					if (i == 2 || i == 3) {
						p.x -= val;
					}
				} else if (tire.size() == 8) {
					if (i == 0 || i == 1 || i == 4 || i == 5) {
						p.x += val;
					}

					if (i == 2 || i == 3 || i == 6 || i == 7) {
						p.x -= val;
					}
				}
			}
			
			if(carModelType==2) {
				if (tire2.size() > 0) {
					for (int i = 0; i < tire2.size(); i++) {
						Point p = tire2.get(i);

						if (tire2.size() == 4) {
							if (i == 0 || i == 1) {
								p.x += val;
							}

							if (i == 2 || i == 3) {
								p.x -= val;
							}
						} else if (tire2.size() == 8) {
							if (i == 0 || i == 1 || i == 4 || i == 5) {
								p.x += val;
							}

							if (i == 2 || i == 3 || i == 6 || i == 7) {
								p.x -= val;
							}
						}
					}
				}
			}
			
			
		} else {
			// A single wheel from 0 to 3 is handled only when its index lies inside the tire list.
			// Its diff grows by val, and its point moves: left wheels gain val in x, right wheels
			// lose it. In an eight-point list the inner point at wheel + 4 moves with it.
			if (wheel < tire.size()) {
				if (wheel == 0) {
					if (leftFrontDiff == null) {
						leftFrontDiff = val;
					} else {
						leftFrontDiff += val;
					}
				} else if (wheel == 1) {
					if (leftBackDiff == null) {
						leftBackDiff = val;
					} else {
						leftBackDiff += val;
					}
				} else if (wheel == 2) {
					if (rightBackDiff == null) {
						rightBackDiff = val;
					} else {
						rightBackDiff += val;
					}
				} else if (wheel == 3) {
					if (rightFrontDiff == null) {
						rightFrontDiff = val;
					} else {
						rightFrontDiff += val;
					}
				}

				if (tire.size() == 4) {
					Point p = tire.get(wheel);
					if (wheel == 0 || wheel == 1) {
						p.x += val;
					}

					if (wheel == 2 || wheel == 3) {
						p.x -= val;
					}
				} else if (tire.size() == 8) {
					Point p = tire.get(wheel);
					Point rightPoint = tire.get(wheel + 4);
					if (wheel == 0 || wheel == 1) {
						p.x += val;
						rightPoint.x += val;
					}

					if (wheel == 2 || wheel == 3) {
						p.x -= val;
						rightPoint.x -= val;
					}
				}
			}
			

			// The diff is accumulated here only when the index lies outside the tractor list, so a
			// wheel already counted above is not counted twice. The trailer points still move.
			if(carModelType==2) {
				if (tire2.size() > 0 && wheel < tire2.size()) {
					if (wheel >= tire.size()) {
					if (wheel == 0) {
						if (leftFrontDiff == null) {
							leftFrontDiff = val;
						} else {
							leftFrontDiff += val;
						}
					} else if (wheel == 1) {
						if (leftBackDiff == null) {
							leftBackDiff = val;
						} else {
							leftBackDiff += val;
						}
					} else if (wheel == 2) {
						if (rightBackDiff == null) {
							rightBackDiff = val;
						} else {
							rightBackDiff += val;
						}
					} else if (wheel == 3) {
						if (rightFrontDiff == null) {
							rightFrontDiff = val;
						} else {
							rightFrontDiff += val;
						}
					}
		
					}
					if (tire2.size() == 4) {
						Point p = tire2.get(wheel);
						if (wheel == 0 || wheel == 1) {
							p.x += val;
						}
		
						if (wheel == 2 || wheel == 3) {
							p.x -= val;
						}
					} else if (tire2.size() == 8) {
						Point p = tire2.get(wheel);
						Point rightPoint = tire2.get(wheel + 4);
						if (wheel == 0 || wheel == 1) {
							p.x += val;
							rightPoint.x += val;
						}
		
						if (wheel == 2 || wheel == 3) {
							p.x -= val;
							rightPoint.x -= val;
						}
					}
				}
			}
		}

	}

	/**
	 * 设置内轮
	 * 
	 * @param front
	 *            前轮内外轮间距
	 * @param width
	 *            后轮内外轮间距
	 */
	@JSONField(serialize = false)
	public void setInnerTire(int front, int width) {
		// With four points, appends one inner point per wheel: left wheels at x + offset, right
		// wheels at x − offset, using front for wheels 0 and 3 and width for 1 and 2. Example:
		// tire[0] = (−80, 120) with front 20 gives tire[4] = (−60, 120). With eight points,
		// indices 4 to 7 are recomputed from 0 to 3, so repeat calls don't drift. Other sizes are
		// left unchanged.
		if (tire.size() == 4) {
			tire.add(new Point(tire.get(0).x + front, tire.get(0).y));
			tire.add(new Point(tire.get(1).x + width, tire.get(1).y));
			tire.add(new Point(tire.get(2).x - width, tire.get(2).y));
			tire.add(new Point(tire.get(3).x - front, tire.get(3).y));
		} else if (tire.size() == 8) {
			tire.set(4, new Point(tire.get(0).x + front, tire.get(0).y));
			tire.set(5, new Point(tire.get(1).x + width, tire.get(1).y));
			tire.set(6, new Point(tire.get(2).x - width, tire.get(2).y));
			tire.set(7, new Point(tire.get(3).x - front, tire.get(3).y));
		}

		if(carModelType==2) {
			if (tire != null && tire2.size() > 0) {
				if (tire2.size() == 4) {
					tire2.add(new Point(tire2.get(0).x + front, tire2.get(0).y));
					tire2.add(new Point(tire2.get(1).x + width, tire2.get(1).y));
					tire2.add(new Point(tire2.get(2).x - width, tire2.get(2).y));
					tire2.add(new Point(tire2.get(3).x - front, tire2.get(3).y));
				} else if (tire2.size() == 8) {
					tire2.set(4, new Point(tire2.get(0).x + front, tire2.get(0).y));
					tire2.set(5, new Point(tire2.get(1).x + width, tire2.get(1).y));
					tire2.set(6, new Point(tire2.get(2).x - width, tire2.get(2).y));
					tire2.set(7, new Point(tire2.get(3).x - front, tire2.get(3).y));
				}
			}
		}
		
	}

	/**
	 * 计算出车转弯的中心点
	 * 
	 * @param angle  前后轮方向改变的角度值
	 * @return 转弯中心点，半径保存在frontTurnRadius,backTurnRadius
	 */
	public Point CalcCirclePoint(double angle) {

		// len is the distance from tire[0] to tire[1]. The back radius comes from
		// MathUtil.getBackR with |angle| and len, rounded half up, so 123.6 gives 124. Above 2,
		// the centre comes from MathUtil.getExtendPoint on tire[2] then tire[1], and the front
		// radius is its distance to tire[0]. Below −2, the order is reversed and tire[3] is used.
		// Otherwise the method returns null with both radii 0.
		double len = MathUtil.getDistance(tire.get(0), tire.get(1));// 轴距
		double backTurnRadius2; // 后轮的转弯半径
		double frontTurnRadius2;// 前轮的转弯半径
		Point OPoint = null;

		backTurnRadius2 = MathUtil.getBackR(Math.abs(angle), len);
		backTurnRadius = (int) (backTurnRadius2 + 0.5);

		if (angle > 2) {
			OPoint = MathUtil.getExtendPoint(tire.get(2), tire.get(1), backTurnRadius2);
			frontTurnRadius2 =MathUtil.getDistance(OPoint, tire.get(0));
			frontTurnRadius = (int) (frontTurnRadius2 + 0.5);
		} else if (angle < -2) {
			OPoint = MathUtil.getExtendPoint(tire.get(1), tire.get(2), backTurnRadius2);
			frontTurnRadius2 = MathUtil.getDistance(OPoint, tire.get(3));
			frontTurnRadius = (int) (frontTurnRadius2 + 0.5);
		} else {
			frontTurnRadius = 0;
			backTurnRadius = 0;
		}

		return OPoint;
	}

	@Override
	public Car clone() {
		// Transformed and standard point lists are copied point by point, but body, tire, body2
		// and tire2 are the same list objects. Fields not assigned here keep their defaults in the
		// copy: carModelType stays 0, the steering and headlamp fields are empty or null, and the
		// diffs are null. The trailer fields are copied only when this car's carModelType is 2.
		Car car = new Car();

		car.backDistance = backDistance;

		car.mangle = mangle;
		car.mPoint = new Point(mPoint);

		for (Point point : mbody) {
			car.mbody.add(new Point(point));
		}

		for (Point point : mtire) {
			car.mtire.add(new Point(point));
		}

		for (Point point : sbody) {
			car.sbody.add(new Point(point));
		}

		for (Point point : stire) {
			car.stire.add(new Point(point));
		}

		car.body = this.getBody();
		car.tire = this.getTire();

		car.carPlate = this.getCarPlate();
		car.carWireHeight = this.getCarWireHeight();
		car.pitch = this.getPitch();
		car.pitch2 = this.getPitch2();

		car.mtireCenter = new Point(mtireCenter);
		car.CarNo = this.getCarNo();

		car.isHorizontalPlace = this.isHorizontalPlace();

		if(carModelType==2) {
			car.mangle2 = mangle2;
			car.mPoint2 = new Point(mPoint2);
			for (Point point : mbody2) {
				car.mbody2.add(new Point(point));
			}

			for (Point point : mtire2) {
				car.mtire2.add(new Point(point));
			}

			for (Point point : sbody2) {
				car.sbody2.add(new Point(point));
			}

			for (Point point : stire2) {
				car.stire2.add(new Point(point));
			}

			car.body2 = this.getBody2();
			car.tire2 = this.getTire2();
		}
		

		return car;
	}

	/**
	 * 根据轮胎型号设置宽高，用于绘制轮胎
	 * 
	 * @param tireWidth
	 *            宽度
	 * @param tireFlat
	 *            扁平比
	 * @param tireSize
	 *            直径
	 */
	public static void setTireSize(int tireWidth, int tireFlat, int tireSize) {
		// Static, so the new sizes apply to every Car. tireWidth feeds the aa term that Move uses
		// for the second front wheel's angle.
		Car.tireWidth = tireWidth;
		Car.tireFlat = tireFlat;
		Car.tireSize = tireSize;
	}

	
	public float getMangle2() {
		return mangle2;
	}

	public void setMangle2(float mangle2) {
		this.mangle2 = mangle2;
	}

	public Point getmPoint2() {
		return mPoint2;
	}

	public void setmPoint2(Point mPoint2) {
		this.mPoint2 = mPoint2;
	}

	public List<Point> getMbody2() {
		return mbody2;
	}

	public void setMbody2(List<Point> mbody2) {
		this.mbody2 = mbody2;
	}

	public List<Point> getMtire2() {
		return mtire2;
	}

	public void setMtire2(List<Point> mtire2) {
		this.mtire2 = mtire2;
	}

	public List<Point> getMtire() {
		return mtire;
	}

	public void setMtire(List<Point> mtire) {
		this.mtire = mtire;
	}


	public List<Point> getSbody2() {
		return sbody2;
	}

	public List<Point> getStire2() {
		return stire2;
	}

	public void setStire2(List<Point> stire2) {
		this.stire2 = stire2;
	}

	public void setSbody2(List<Point> sbody2) {
		this.sbody2 = sbody2;
	}

	public List<Point> getBody2() {
		return body2;
	}

	public void setBody2(List<Point> body2) {
		this.body2 = body2;
	}

	public List<Point> getTire2() {
		return tire2;
	}

	public void setTire2(List<Point> tire2) {
		this.tire2 = tire2;
	}

	public int getCarMinx2() {
		return carMinx2;
	}

	public void setCarMinx2(int carMinx2) {
		this.carMinx2 = carMinx2;
	}

	public int getCarMaxY2() {
		return carMaxY2;
	}

	public void setCarMaxY2(int carMaxY2) {
		this.carMaxY2 = carMaxY2;
	}

	public int getCarWidth2() {
		return carWidth2;
	}

	public void setCarWidth2(int carWidth2) {
		this.carWidth2 = carWidth2;
	}

	@JSONField(serialize = false)
	public Point getBackPoint2() {
		return mbody2.get(CarBackIndex);
	}

	@JSONField(serialize = false)
	public Point getHeadPoint2() {
		return mbody2.get(0);
	}

	@JSONField(serialize = false)
	public Line getCarAxis2() {
		return new Line(mbody2.get(0), mbody2.get(CarBackIndex));
	}

	public List<Point> getTurnTireList2() {
		return turnTireList2;
	}

	public void setTurnTireList2(List<Point> turnTireList2) {
		this.turnTireList2 = turnTireList2;
	}

	public List<Point> getMturnTireList2() {
		return mturnTireList2;
	}

	public void setMturnTireList2(List<Point> mturnTireList2) {
		this.mturnTireList2 = mturnTireList2;
	}

	public List<Point> getmAngTire2() {
		return mAngTire2;
	}

	public void setmAngTire2(List<Point> mAngTire2) {
		this.mAngTire2 = mAngTire2;
	}


	public Float getPitch2() {
		return this.pitch2;
	}

	public void setPitch2(Float pitch) {
		this.pitch2 = pitch;
	}

	public Point getMainPoint2() {
		return mainPoint2;
	}

	public void setMainPoint2(Point mainPoint2) {
		this.mainPoint2 = mainPoint2;
	}
}
