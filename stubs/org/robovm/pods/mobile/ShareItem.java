// Stand-in for the RoboPods mobile plugin: the text and link to share. No share sheet shows an image,
// so its address is not kept.
package org.robovm.pods.mobile;

public class ShareItem {
	private String subject, message, url;

	public ShareItem setSubject(String subject) {
		this.subject = subject;
		return this;
	}

	public ShareItem setMessage(String message) {
		this.message = message;
		return this;
	}

	public ShareItem setUrl(String url) {
		this.url = url;
		return this;
	}

	public ShareItem setImageUrl(String imageUrl) {
		return this;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}
}
