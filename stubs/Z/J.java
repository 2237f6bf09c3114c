// Stand-in for the media player's event listener: the events that are delivered to it.
package Z;

import java.util.List;

public interface J {
    default void onMediaMetadataChanged(A_2 mediaMetadata) {}

    default void onAudioAttributesChanged(d_2 audioAttributes) {}

    default void onCues(b0.c_2 cueGroup) {}

    default void onMetadata(C_2 metadata) {}

    default void onCues(List cues) {}
}
