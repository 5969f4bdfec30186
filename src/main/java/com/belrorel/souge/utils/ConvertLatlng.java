/*
 * Converts coordinates between decimal degrees and degrees-minutes-seconds, given as three
 * numbers, a double array or a string marked with °, ′ and ″. The sign of the whole value is
 * carried by the degrees. getdPoint supplies the fractional parts used to split a value into
 * minutes and seconds.
 */
package com.belrorel.souge.utils;

import java.math.BigDecimal;

public class ConvertLatlng {
    /**
     *
     * @param degrees 度
     * @param minutes 分
     * @param seconds 秒
     * @return 十进制
     */
    public static double convertToDecimal(double degrees, double minutes, double seconds) {
        // Only the sign of degrees counts; minutes and seconds are taken as magnitudes. For
        // example, -30, 15, 36 gives -(30 + (15 + 0.6)/60) = -30.26. A degrees value of -0.0 is
        // not below zero, so it yields a positive result.
        double d;
        if (degrees < 0 )
            d = -(Math.abs(degrees) + (Math.abs(minutes)+Math.abs(seconds)/60)/60);
        else
            d = Math.abs(degrees) + (Math.abs(minutes)+Math.abs(seconds)/60)/60;
        return d;
    }
    /**
     *
     * @param dms 度分秒字符串格式
     * @return 十进制
     */
    public static double convertToDecimalByString(String dms) {
        // Each part ends at its mark, so all three marks must be present and in order, or
        // substring throws. Here minutes and seconds keep their own signs.
        double degrees = Double.parseDouble(dms.substring(0,dms.indexOf("°")));
        double minutes = Double.parseDouble(dms.substring(dms.indexOf("°")+1,dms.indexOf("′")));
        double seconds = Double.parseDouble(dms.substring(dms.indexOf("′")+1,dms.indexOf("″")));
        double d;
        // Double.compare also treats "-0" degrees as negative
        if (Double.compare(degrees, 0.0) < 0)
            d= -(Math.abs(degrees) + (minutes + seconds/60)/60);
        else
            d= Math.abs(degrees) + (minutes + seconds/60)/60;
        return d;
    }
    /**
     *
     * @param value 十进制
     * @return 度分秒字符串格式
     */
    public static String convertToDMSString(double value) {
        // For example, 30.26 splits into 30 degrees, 15 minutes and about 36 seconds, with float
        // rounding carried over from getdPoint.
        int degrees = (int) Math.floor(Math.abs(value));
        int minutes = (int) Math.floor(getdPoint(Math.abs(value)) * 60);
        double seconds = getdPoint(getdPoint(Math.abs(value)) * 60) * 60;
        if (value<0)
            return new StringBuilder().append("-").append(degrees).append("°").append(minutes).append("′").append(seconds).append("″").toString();
        else
            return new StringBuilder().append(degrees).append("°").append(minutes).append("′").append(seconds).append("″").toString();
    }
    /**
     *
     * @param value 十进制
     * @return  度分秒符串double数组格式
     */
    public static double[] convertToDMSDouble(double value) {
        double [] dms = new double[3];
        int degrees = (int) Math.floor(Math.abs(value));
        int minutes = (int) Math.floor(getdPoint(Math.abs(value)) * 60);
        double seconds = getdPoint(getdPoint(Math.abs(value)) * 60) * 60;
        if (value<0) {
            // All three parts take the sign, whereas the string form has one leading minus.
            dms[0]=-degrees;
            dms[1]=-minutes;
            dms[2]=-seconds;
        }else {
            dms[0]=degrees;
            dms[1]=minutes;
            dms[2]=seconds;
        }
        return dms;
    }
    /**
     *
     * @param value 十进制
     * @return  float类型的十进制小数
     */
    public static double getdPoint(double value) {
        // Subtracts the integer part using BigDecimal built from the decimal text, then narrows
        // the result to float. The int cast truncates toward zero, so -1.25 gives -0.25, and NaN
        // or infinity makes BigDecimal throw.
        String dsource = Double.toString(value);
        BigDecimal a1 = new BigDecimal(dsource);
        String s2 = Integer.toString((int) value);
        BigDecimal a2 = new BigDecimal(s2);
        return a1.subtract(a2).floatValue();
    }
}
