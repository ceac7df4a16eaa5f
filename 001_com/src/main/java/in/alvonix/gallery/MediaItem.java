/*
 * Pairs a full-size URI with a thumbnail URI, built either from a local file path and row id or
 * from two remote URLs.
 */
package in.alvonix.gallery;

/**
 * Holds the two URIs for one picture.
 */
public class MediaItem {
    private String uri;
    private String thumbUri;

    public static MediaItem createLocal(String uri, long id) {
        MediaItem item = new MediaItem();
        item.uri = "file://" + uri;
        item.thumbUri = "thumb://gallery/" + id;
        return item;
    }

    public static MediaItem createRemote(String uri, String thumbUri) {
        MediaItem item = new MediaItem();
        item.uri = uri;
        item.thumbUri = thumbUri;
        return item;
    }

    public String getUri() {
        return uri;
    }

    public String getThumbUri() {
        return thumbUri;
    }
}
