/*
 * Integer codes for how a call or message is charged: free voice or live, voice per minute, live
 * per minute, or free message pack.
 */
package com.taltaza.taltaza.config;

public class ValidatorStaticVariable {
    /**
     *   语音 直播 free
     */
    public static final int validator0 = 0;

    /**
     *  语音按分钟扣费
     */
    public static final int validator1 = 1;

    /**
     *  直播按分钟扣费
     */
    public static final int validator2 = 2;

    /**
     *   消息包 free
     */
    public static final int validator3 = 3;
}
