/*
 * Stand-in for the UMeng update SDK's UpdateResponse (SDK not available).
 */
package com.umeng.update;

/**
 * A newer version offered by the update check: its name, what changed and where to get it.
 */
public class UpdateResponse {
	public String version;
	public String updateLog;
	public String path;
}
