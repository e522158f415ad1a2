// Stand-in for the RoboPods ads plugin: how a banner appears and goes.
package org.robovm.pods.ads;

public enum BannerTransitionType {
	NONE, FADE
}
