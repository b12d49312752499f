package com.taltaza.taltaza.pay

/**
 * EventBus event posted when a WeChat payment succeeded. Declares no members.
 */
class WXPayBus
