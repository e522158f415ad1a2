// Stand-in for the RoboPods ads plugin: where a banner sits.
package org.robovm.pods.ads;

public enum BannerPosition {
	Top, Bottom
}
