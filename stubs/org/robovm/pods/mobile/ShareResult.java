// Stand-in for the RoboPods mobile plugin: how a share ended.
package org.robovm.pods.mobile;

public enum ShareResult {
	Done, Cancelled, Failed
}
