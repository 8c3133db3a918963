package cn.sharesdk.framework;

/**
 * Stand-in for the sharing SDK's Platform (a share target) and its ShareParams.
 */
public class Platform {

	private String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {

		private String text;

		public void setText(String text) {
			this.text = text;
		}
	}
}
