// Stand-in for the RoboPods ads plugin: the ad networks the app names.
package org.robovm.pods.ads;

public enum AdsNetwork {
	AdMob, Tapjoy
}
