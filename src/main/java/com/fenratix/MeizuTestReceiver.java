/*
 * Subclasses the library's push receiver without adding behavior.
 */
package com.fenratix;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
