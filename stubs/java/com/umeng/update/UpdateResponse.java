// Stand-in for Umeng's UpdateResponse (com.umeng.update): the version the update descriptor names.
package com.umeng.update;

public class UpdateResponse {
	final int versionCode;
	final String versionName;
	final String notes;

	UpdateResponse(int versionCode, String versionName, String notes) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.notes = notes;
	}
}
