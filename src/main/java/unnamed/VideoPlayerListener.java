package unnamed;

/** What {@link PlayerManager} tells the screen: the media is ready, and where playback is. */
public interface VideoPlayerListener {

    /** The media is prepared; its duration is known from now on. */
    void onPrepared();

    /** The playback position in ms, about twice a second while playing and once at the end. */
    void onProgressUpdate(long position);
}
