/*
 * Converts a Creator message into a player-side VideoCreator. String fields are copied as they
 * are, and each missing numeric or boolean field is replaced with a default.
 */
package app.ads;

import com.dayuwuxian.em.api.proto.Creator;
import com.alvatix.exoplayer.impl.VideoCreator;

public final class CreatorMapper {

    public static final VideoCreator toVideoCreator(final Creator $receiver) {
        VideoCreator videoCreator = new VideoCreator();
        Long id = $receiver.id;
        // A null id stays null instead of becoming the text "null"; otherwise the number becomes
        // its decimal string, so 42L gives "42".
        videoCreator.setId(id != null ? String.valueOf(id.longValue()) : null);
        videoCreator.setAvatar($receiver.avatar);
        videoCreator.setNickname($receiver.nickname);
        videoCreator.setDescription($receiver.description);
        Long playCount = $receiver.playCount;
        // Missing counts become 0, and a missing followed flag becomes false, so the setters never
        // get a null for these fields.
        videoCreator.setPlayCount(playCount != null ? playCount.longValue() : 0);
        Long followerCount = $receiver.follower_count;
        videoCreator.setFollowerCount(followerCount != null ? followerCount.longValue() : 0);
        Long videoCount = $receiver.videoCount;
        videoCreator.setVideoCount(videoCount != null ? videoCount.longValue() : 0);
        Boolean followed = $receiver.followed;
        videoCreator.setFollowed(followed != null ? followed.booleanValue() : false);
        videoCreator.setRecommendedTag($receiver.recommendedTag);
        return videoCreator;
    }
}
