/*
 * Adds four audio URLs to the base share fields: normal and low-bandwidth variants of a play URL
 * and a data URL. equals and hashCode extend the base versions, so a match needs every base field
 * and all four URLs to match. toString prints only the four URLs and leaves out the base fields.
 */
package com.calsalio.share.model;

/**
 * 音频分享的bean
 */
public class CommonShareMusic extends CommonShareBaseBean {

    private String musicUrl;//    音乐播放Url
    private String musicDataUrl;//    音乐数据播放Url
    private String musicLowBandUrl;//    音乐播放低带宽Url;
    private String musicLowBandDataUrl;//    音乐数据播放低带宽Url;

    public String getMusicLowBandUrl() {
        return musicLowBandUrl;
    }

    public void setMusicLowBandUrl(String musicLowBandUrl) {
        this.musicLowBandUrl = musicLowBandUrl;
    }

    public String getMusicLowBandDataUrl() {
        return musicLowBandDataUrl;
    }

    public void setMusicLowBandDataUrl(String musicLowBandDataUrl) {
        this.musicLowBandDataUrl = musicLowBandDataUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }

    @Override
    public String toString() {
        return "CommonShareMusic{" +
                "musicUrl='" + musicUrl + '\'' +
                ", musicDataUrl='" + musicDataUrl + '\'' +
                ", musicLowBandUrl='" + musicLowBandUrl + '\'' +
                ", musicLowBandDataUrl='" + musicLowBandDataUrl + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Delegating first makes the base fields, including the listener and bitmap, part of the
        // comparison before any URL is checked.
        if (!super.equals(o)) return false;

        CommonShareMusic that = (CommonShareMusic) o;

        if (musicUrl != null ? !musicUrl.equals(that.musicUrl) : that.musicUrl != null)
            return false;
        if (musicDataUrl != null ? !musicDataUrl.equals(that.musicDataUrl) : that.musicDataUrl != null)
            return false;
        if (musicLowBandUrl != null ? !musicLowBandUrl.equals(that.musicLowBandUrl) : that.musicLowBandUrl != null)
            return false;
        // Null-safe like the others: two null low-band data URLs count as equal.
        return !(musicLowBandDataUrl != null ? !musicLowBandDataUrl.equals(that.musicLowBandDataUrl) : that.musicLowBandDataUrl != null);

    }

    @Override
    public int hashCode() {
        // Seeding with the base hash keeps the hash consistent with equals, which also includes
        // the base fields; each URL then adds through the 31 multiplier, with null adding 0.
        int result = super.hashCode();
        result = 31 * result + (musicUrl != null ? musicUrl.hashCode() : 0);
        result = 31 * result + (musicDataUrl != null ? musicDataUrl.hashCode() : 0);
        result = 31 * result + (musicLowBandUrl != null ? musicLowBandUrl.hashCode() : 0);
        result = 31 * result + (musicLowBandDataUrl != null ? musicLowBandDataUrl.hashCode() : 0);
        return result;
    }
}
