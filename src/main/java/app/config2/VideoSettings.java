/*
 * Holds video playback flags whose field names differ from their JSON keys autoplay, loop and
 * controls; setters let code change each flag after parsing.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoSettings {
	/**
	 * Primitive booleans, so any key missing from the JSON leaves that flag false rather than
	 * null.
	 */
	@SerializedName("autoplay")
	@Expose
	private boolean autoPlayVideo;

	@SerializedName("loop")
	@Expose
	private boolean loop;

	@SerializedName("controls")
	@Expose
	private boolean showVideoControls;

	public boolean getAutoPlayVideo() {
		return autoPlayVideo;
	}

	public boolean getLoop() {
		return loop;
	}

	public boolean getShowVideoControls() {
		return showVideoControls;
	}

	public void setAutoPlayVideo(boolean autoPlayVideo) {
		this.autoPlayVideo = autoPlayVideo;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void setShowVideoControls(boolean showVideoControls) {
		this.showVideoControls = showVideoControls;
	}
}
