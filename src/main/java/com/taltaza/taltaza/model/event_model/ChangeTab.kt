package com.taltaza.taltaza.model.event_model

/**
 * Asks the main screen to switch its bottom tab to position (0 is home).
 */
class ChangeTab(val position: Int)
