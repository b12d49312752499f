/*
 * Converts between fen (hundredths of a yuan) and yuan using BigDecimal, and always truncates
 * toward zero instead of rounding. fenToYuanStr builds on fenToYuan to give a string with two
 * decimal places.
 */
package com.taltaza.taltaza.utils;

import java.math.BigDecimal;

/**
 * @Description: 资金工具
 */
public class FundUtil {

    /**
     * 分转元
     * @param fen
     * @return
     */
    public static double fenToYuan(Long fen){
        // The value is truncated to two places: 199 gives 1.99 and -5 gives -0.05. A null fen
        // turns into the text "null", and BigDecimal rejects that with NumberFormatException.
        BigDecimal yuan = new BigDecimal("" + fen).divide(new BigDecimal("100"), 2, BigDecimal.ROUND_DOWN);
        return yuan.doubleValue();
    }

    public static String fenToYuanStr(Long fen){
        String f = "" + fenToYuan(fen);
        String substring = f.substring(f.lastIndexOf("."));
        int length = substring.length();
        // Pads a one-digit fraction: 150 gives "1.5", which becomes "1.50", and 100 gives "1.0",
        // which becomes "1.00".
        if(length == 2){
            return f + "0";
        }
        return f;
    }

    /**
     *
     * 精确小数点位数(不含错误校验)
     *
     * @param source 原数据值
     * @param point 小数点位数
     * @return 精确后的数值
     */
    public static Double getDoublePlace(Double source, int point) {
        if(source == null){
            return source;
        }
        BigDecimal origin = new BigDecimal("" + source);
        // ROUND_DOWN truncates, so 3.789 with point 2 gives 3.78.
        BigDecimal value = origin.setScale(point, BigDecimal.ROUND_DOWN);
        return value.doubleValue();
    }

    public static void main(String[] args) {
        System.out.println(fenToYuanStr(1L));
    }

    /**
     * 元转分
     * @param yuan
     * @return
     */
    public static int yuanToFen(BigDecimal yuan) {
        if (yuan == null){
            return 0;
        }
        // intValue drops the fraction and wraps silently outside int range; 12.345 yuan gives
        // 1234.
        return yuan.multiply(new BigDecimal("100")).intValue();
    }

    /**
     * 元转分
     * @param yuan
     * @return
     */
    public static int yuanToFen(Object yuan) {
        if (yuan == null){
            return 0;
        }
        // toString must print a plain decimal, or the BigDecimal constructor throws
        // NumberFormatException.
        return new BigDecimal(yuan.toString()).multiply(new BigDecimal("100")).intValue();
    }
}
