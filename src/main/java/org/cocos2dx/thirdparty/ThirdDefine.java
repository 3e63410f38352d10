/*
 * Holds the fields that ThirdParty.targetShare reads to choose a share target and build its
 * content.
 */
package org.cocos2dx.thirdparty;

public class ThirdDefine {
	/** What shareToTarget shares. */
	public static class ShareParam {
		public int nTarget;
		public String sTitle;
		public String sContent;
		public String sTargetURL;
		public String sMedia;
		public boolean bImageOnly;
	}
}
