package com.taltaza.taltaza.bean.live;

/**
 * A bookable time period of a room; no field is read in the app.
 */
public class SelectedTimePeriodBean {
}
