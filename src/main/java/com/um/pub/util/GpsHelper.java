/*
 * Computes great-circle distances in metres, compass bearings and angle gaps between GpsLocation
 * points, using WeiDu as latitude and JinDu as longitude. These combine to project a distance onto
 * a heading, to measure a sideways offset, or to move a point along its heading. The
 * distance-on-line methods call GetDistance first, and only when the result is under a radius do
 * they call getAngle and apartAngle to compare the bearing with a heading. The class has no
 * fields, and only ConvertTo2D changes its argument.
 */
package com.um.pub.util;

import com.um.pub.config.DevConfig;
import com.um.pub.data.GpsLocation;

public class GpsHelper {

    /**
     * Below the DevConfig.GpsRinPC radius, the distance is replaced by its projection onto p's own
     * heading; for example, 100 m at 60° off p.Angle gives 50 m.
     */
    public static double getDistanceOnLine(GpsLocation p,GpsLocation pt){
        double dis= GetDistance(p.WeiDu,p.JinDu,pt.WeiDu,pt.JinDu);
        if(dis< DevConfig.GpsRinPC){
            double angle= getAngle(p.WeiDu,p.JinDu , pt.WeiDu,pt.JinDu);
            double dr = apartAngle(p.Angle, angle);

            dis= Math.abs(Math.cos(Math.abs(dr)* (Math.PI / 180.0))*dis);
        }
        return dis;
    }

    /**
     * Returns the distance only when the bearing from p to pt is within 45° of pAng; otherwise it
     * returns 10000, so the target reads as far away.
     */
    public static double getDirectActionDistance(GpsLocation p, GpsLocation pt,double pAng){
        double dis = GetDistance(p.WeiDu, p.JinDu, pt.WeiDu, pt.JinDu);
        double angD = apartAngle(pAng, getAngle(p.WeiDu, p.JinDu, pt.WeiDu, pt.JinDu));
        if(angD<45){
            return dis;
        }
        else{
            return 10000;
        }
    }

    /**
     * The radius comes from rin and the bearing is compared with pt's heading. Because |cos| is at
     * most 1, dd never exceeds dis.
     */
    public static double getDistanceOnLineBasePoint(GpsLocation p,GpsLocation pt,int rin){
        double dis=Math.abs(GetDistance(p.WeiDu,p.JinDu,pt.WeiDu,pt.JinDu));
        if(dis<rin){
            double angle= getAngle(p.WeiDu,p.JinDu , pt.WeiDu,pt.JinDu);
            double dr = apartAngle(pt.Angle, angle);
            double dd= Math.abs(Math.cos(Math.abs(dr) * (Math.PI / 180.0)) * dis);
            if(dd<dis){
                dis=dd;
            }
        }

        return dis;
    }

    /**
     * This signed variant has no absolute value, so dd turns negative past 90°; for example, 100 m
     * at 120° gives -50. The raw distance is kept only at 0° or 180°.
     */
    public static double getDistanceOnLineBPValue(GpsLocation p,GpsLocation pt,int rin){
        double dis=Math.abs(GetDistance(p.WeiDu,p.JinDu,pt.WeiDu,pt.JinDu));

        if(dis<rin){
            double angle= getAngle(p.WeiDu,p.JinDu , pt.WeiDu,pt.JinDu);
            double dr = apartAngle(pt.Angle, angle);
            double dd= (Math.cos(Math.abs(dr) * (Math.PI / 180.0)) * dis);
            if(Math.abs(dd)<dis){
                dis=dd;
            }
        }

        return dis;
    }


    public static double GetDistance(double Wei1,double Jin1,double Wei2,double Jin2)
    {
        double rad1 = ConvertDegreeToRadians(Wei1);
        double rad2 = ConvertDegreeToRadians(Wei2);
        double radJin1 = ConvertDegreeToRadians(Jin1);
        double radJin2 = ConvertDegreeToRadians(Jin2);

        // 球面余弦公式，地球半径取 6371km
        double s = Math.acos(Math.min(1.0, Math.sin(rad1)*Math.sin(rad2) +
                Math.cos(rad1)*Math.cos(rad2)*Math.cos(radJin2 - radJin1)));
        // s is the central angle in radians. The min(1.0) cap above stops rounding for coinciding
        // points from pushing acos out of range, so those points give 0 m instead of NaN.
        s = s *6.371E06;
        return s;
    }

    /**
     * Gives the bearing in degrees clockwise from north, from a flat triangle whose east side is
     * the longitude gap scaled by cos(lat_b). Each quadrant adds 0, 90, 180 or 270, so the result
     * lies in [0, 360); for example, a=1, b=1 gives 45, a=0, b>0 gives 90, and a=1, b=-1 gives
     * 315.
     */
    public static double getAngle(double lat_a,double lon_a, double lat_b,double lon_b){
        double a,b,ang=-1.0;
        double temp3=Math.cos(lat_b*(Math.PI/180.0));
        a=lat_b-lat_a;//可以当作是竖直的直角边
        b=(lon_b-lon_a)*temp3;//可以当做水平的直角边，并校正距离
        boolean sufLat=a>0.0;
        boolean sufLon=b>=0.0;
        double tan;
        if(sufLat&&sufLon){//i像限
            tan=Math.atan(Math.abs(b)/Math.abs(a));
            ang= tan*(180.0/Math.PI);
            return ang;
        }
        else if(!sufLat&&b>0){//ii像限
            tan=Math.atan(Math.abs(a)/Math.abs(b));
            ang= (90+tan*(180.0/Math.PI));
            return ang;
        }
        else if(a<0.0&&b<=0){//iii像限
            tan=Math.atan(Math.abs(b)/Math.abs(a));
            ang= (180+tan*(180.0/Math.PI));
            return ang;
        }
        else if(a>=0.0&&b<0){//iv像限
            tan=Math.atan(Math.abs(a)/Math.abs(b));
            ang= (270+tan*(180.0/Math.PI));
            return ang;
        }
        // This line is reached only when a and b are both 0, meaning the points coincide.
        return ang;
    }

    private double gps2d(double lat_a, double lng_a, double lat_b, double lng_b)
    {
        double x1, x2, y1, y2;

        x1 = lat_a * Math.PI / 180;
        x2 = lat_b * Math.PI / 180;
        y1 = lng_a * Math.PI / 180;
        y2 = lng_b * Math.PI / 180;

        double t1,t2,t3;

        t1 = Math.sin(x1) * Math.sin(x2);
        t2 = Math.cos(x1) * Math.cos(x2);
        t3 = Math.cos(y2-y1);

        double t = t1 + t2 * t3;

        double d = Math.sqrt(1-t*t);

        double ret= Math.asin(Math.cos(x2)*Math.sin(y2-y1)/d);

        ret = ret * 180 / Math.PI;
        return ret;
    }

    /**
     * Scales this object's own longitude by cos(latitude) and sets is2D, so a second call scales
     * it again. Null is returned as is.
     */
    public static GpsLocation ConvertTo2D(GpsLocation gps1){
        if(gps1!=null){
            gps1.JinDu = gps1.JinDu*Math.cos(gps1.WeiDu*(Math.PI/180.0));
            gps1.is2D = true;
        }
        return gps1;
    }

    /**
     * Does the same scaling into a new object that sets only WeiDu, Angle, JinDu and is2D. Null
     * gives null.
     */
    public static GpsLocation CopyTo2D(GpsLocation gps1){
        GpsLocation gps =null;
        if(gps1!=null){
            gps = new GpsLocation();
            gps.WeiDu = gps1.WeiDu;
            gps.Angle = gps1.Angle;
            gps.JinDu = gps1.JinDu*Math.cos(gps1.WeiDu*(Math.PI/180.0));
            gps.is2D = true;
        }
        return gps;
    }

    /**
     * Returns distance times sin(bearing - targetA); for example, 100 m at bearing 90° against 60°
     * gives 50. Bearings counter-clockwise of targetA give negative values.
     */
    public static double calcPianyi(double targetA,double jd1,double wd1,double jd2,double wd2){
        double angle = getAngle(wd1,jd1,wd2,jd2);
        targetA = angle - targetA;
        double distance = GetDistance(wd1,jd1,wd2,jd2);
        return distance * Math.sin(targetA*(Math.PI/180.0));
    }

    /**
     * Moves the point delX metres along Angle, with longitude widened by 1/cos(latitude); at Angle
     * 0, 111194.9 m adds 1 to WeiDu.
     */
    public static GpsLocation MoveLocation(GpsLocation gps,double delX){
        // 每度对应的米数
        double du1 = delX/111194.9;
        double y2 = ConvertDegreeToRadians(gps.Angle);
        double temp2 = Math.cos(ConvertDegreeToRadians(gps.WeiDu));
        double temp3 = Math.sin(y2) * du1 / temp2;
        double temp4 = Math.cos(y2) * du1;

        GpsLocation newGps = new GpsLocation();
        newGps.JinDu = gps.JinDu + temp3;
        newGps.WeiDu = gps.WeiDu + temp4;
        newGps.Angle = gps.Angle;
        return newGps ;
    }

    /**
     * Index 0 holds longitude and index 1 holds latitude.
     */
    public static Double[] azimuth_offset(double lon,double lat,Integer azmith,double offset){
        Double[] xy=new Double[2];
        // A positive offset shifts the point along azmith; otherwise lon and lat return unchanged.
        // At azmith 0 sin is 0, so only lat moves: an offset of 111198.92 m adds 1.
        // 2.0015806220738243E07 / 180 is the same 111198.923 per degree.
        if(azmith!=null&&offset>0){
            xy[0]=Math.sin(azmith*Math.PI/180)*offset*180/(Math.cos((lat*Math.PI/180))*2.0015806220738243E07)+lon;
            xy[1]=lat+Math.cos(azmith*Math.PI/180)*offset/111198.9234485458;
        }
        else{
            xy[0]=lon;
            xy[1]=lat;
        }
        return xy;
    }
    private static double ConvertDegreeToRadians(double degree){
        return (Math.PI/180.0)*degree;
    }

    /**
     * The swap makes a1 non-negative, and the shorter way round the circle is kept; for example,
     * 350 and 10 give 20. Inputs within [0, 360) give results in [0, 180].
     */
    public static double apartAngle(double ag1,double ag2){
        double ang1=ag1,ang2=ag2,a1,a2,a;
        if(ang1>ang2){

        }
        else if(ang1<ang2){
            ang1=ag2;
            ang2=ag1;
        }
        else{
            return 0;
        }

        a1=ang1-ang2;
        a2=360-a1;

        if(a1<a2){a=a1;}
        else{a=a2;}
        return a;
    }
}
