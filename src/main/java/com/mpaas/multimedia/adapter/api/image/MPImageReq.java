package com.mpaas.multimedia.adapter.api.image;

/**
 * This class defines a image request
 */
public class MPImageReq {
    /**
     * The load type is set by whichever source setter runs last, and it decides how the uri is
     * derived.
     */
    public enum LoadType {
        URL, // from web
        CLOUD_ID, // from Cloud
        RES_ID, // from resources
        ASSETS, // from assets folder
        BYTES // from bytes array
    }

    private String cloudId;
    private String url;
    private String assetPath;
    private int resId;
    private byte[] bytes;
    /**
     * Derived by setLoadType; a later setUri call overrides it until the next source setter runs.
     */
    private String uri;
    private LoadType loadType;

    public String getCloudId() {
        return cloudId;
    }

    /**
     * set cloud ID to request cloud image
     *
     * @param cloudId
     *         the cloud ID
     */
    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
        setLoadType(LoadType.CLOUD_ID);
    }

    public String getUrl() {
        return url;
    }

    /**
     * set URL to request web image
     *
     * @param url
     *         the URL of web image
     */
    public void setUrl(String url) {
        this.url = url;
        setLoadType(LoadType.URL);
    }

    public String getAssetPath() {
        return assetPath;
    }

    /**
     * set asset path for local image
     *
     * @param assetPath
     *         asset path
     */
    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
        setLoadType(LoadType.ASSETS);
    }

    public int getResId() {
        return resId;
    }

    /**
     * set resource id
     *
     * @param resId
     *         resource ID
     */
    public void setResId(int resId) {
        this.resId = resId;
        setLoadType(LoadType.RES_ID);
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * set byte stream of the image
     *
     * @param bytes
     *         byte stream of the image
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        setLoadType(LoadType.BYTES);
    }

    public LoadType getLoadType() {
        return loadType;
    }

    /**
     * URI computed from the load type
     */
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setLoadType(LoadType loadType) {
        this.loadType = loadType;
        // calculate URI
        switch (loadType) {
            case ASSETS:
                uri = "file:///[asset]/" + assetPath;
                break;
            case RES_ID:
                uri = "res://drawable/" + resId;
                break;
            // Bytes have no uri, so the previous uri value stays in place.
            case BYTES:
                break;
            case URL:
                uri = url;
                break;
            case CLOUD_ID:
            // CLOUD_ID and any unmatched type fall back to the cloud id.
            default:
                uri = cloudId;
                break;
        }
    }
}
