/*
 * Stand-in for AndroidAutoSize's ExternalAdaptManager (me.jessyan.autosize.external), which the
 * registry does not serve: the holder of per-library adaptation rules. This app only fetches it and
 * registers no rules, so it carries none.
 */
package me.jessyan.autosize.external;

public class ExternalAdaptManager {
}
