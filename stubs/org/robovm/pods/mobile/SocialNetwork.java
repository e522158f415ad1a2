// Stand-in for the RoboPods mobile plugin: where an item is shared.
package org.robovm.pods.mobile;

public enum SocialNetwork {
	Facebook, Twitter, WhatsApp, SMS, Other
}
