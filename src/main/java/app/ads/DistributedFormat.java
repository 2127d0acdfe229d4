/*
 * Immutable record of a single format, built from a video id, URLs, alias, max age, tag, quality,
 * MIME type and codec id. Gson's SerializedName maps each field to a JSON key of the same name.
 * equals and hashCode both use all nine fields, so records that are equal also hash alike.
 */
package app.ads;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public final class DistributedFormat {

    @SerializedName("videoId")
    private final String videoId;

    @SerializedName("videoUrl")
    private final String videoUrl;

    @SerializedName("alias")
    private final String alias;

    @SerializedName("fileUrl")
    private final String fileUrl;

    @SerializedName("maxAge")
    private final long maxAge;

    @SerializedName("tag")
    private final String tag;

    @SerializedName("qualityId")
    private final int qualityId;

    @SerializedName("mime")
    private final String mime;

    @SerializedName("codecId")
    private final int codecId;

    public DistributedFormat(
        String videoId,
        String videoUrl,
        String alias,
        String fileUrl,
        long maxAge,
        String tag,
        int qualityId,
        String mime,
        int codecId) {
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        this.alias = alias;
        this.fileUrl = fileUrl;
        this.maxAge = maxAge;
        this.tag = tag;
        this.qualityId = qualityId;
        this.mime = mime;
        this.codecId = codecId;
    }

    /**
     * Identity short-circuits to true; otherwise every field must match, with Objects.equals
     * treating two null strings as equal.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof DistributedFormat) {
                DistributedFormat other = (DistributedFormat) o;
                if (Objects.equals(this.videoId, other.videoId) && Objects
                    .equals(this.videoUrl, other.videoUrl) && Objects
                    .equals(this.alias, other.alias) && Objects
                    .equals(this.fileUrl, other.fileUrl) && this.maxAge == other.maxAge && Objects
                    .equals(this.tag, other.tag) && this.qualityId == other.qualityId && Objects
                    .equals(this.mime, other.mime) && this.codecId == other.codecId) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the fields in declaration order with a multiplier of 31; a null string adds 0. The
     * long maxAge is folded as its high half XOR its low half, so maxAge 1L<<32 gives
     * (int)0x100000001 = 1. maxAge is added without a multiply after it, which still matches
     * equals because the same fields take part.
     */
    public int hashCode() {
        String value = this.videoId;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.videoUrl;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.alias;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.fileUrl;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        long age = this.maxAge;
        result = result + (int) (age ^ age >>> 32);
        value = this.tag;
        result = ((result * 31 + (value != null ? value.hashCode() : 0)) * 31 + this.qualityId) * 31;
        value = this.mime;
        return (result + (value != null ? value.hashCode() : 0)) * 31 + this.codecId;
    }

    /**
     * Prints all nine fields, including both URLs.
     */
    public String toString() {
        return "DistributedFormat(videoId=" + this.videoId + ", videoUrl=" + this.videoUrl + ", alias=" + this.alias
            + ", fileUrl=" + this.fileUrl + ", maxAge=" + this.maxAge + ", tag=" + this.tag + ", qualityId="
            + this.qualityId + ", mime=" + this.mime + ", codecId=" + this.codecId + ")";
    }
}
