package ec.mrjtoolslite.bean.login;

/**
 * Where the newer app can be downloaded, and its hash.
 */
public class UpdateGetUrlEntity {
    private String url;
    private String hash;

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }
}
