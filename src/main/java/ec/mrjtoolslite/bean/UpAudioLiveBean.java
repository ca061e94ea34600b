package ec.mrjtoolslite.bean;

/**
 * What JS gives the live voice view to upload a recording with: UpAudioBean's fields, read from
 * the view's "params" JSON.
 */
public class UpAudioLiveBean extends UpAudioBean {
    private UpAudioLiveBean() {
        super(null, null, null, null, null);
    }
}
