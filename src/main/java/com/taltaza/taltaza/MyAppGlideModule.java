package com.taltaza.taltaza;

import unnamed.ia;
import unnamed.zg;

/**
 * Empty body; every behavior here comes from zg and the ia annotation.
 */
@ia
public class MyAppGlideModule extends zg {
}
