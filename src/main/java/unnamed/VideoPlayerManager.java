package unnamed;

/**
 * The name SingleVideoActivity drives the player by. It is the same player as
 * {@link PlayerManager}: {@code VideoPlayerManager.getInstance()} is PlayerManager's and returns
 * the one shared instance, so the screen's controls and BaseVideoPlayView's surface meet on it.
 */
public final class VideoPlayerManager extends PlayerManager {

    private VideoPlayerManager() {
    }
}
